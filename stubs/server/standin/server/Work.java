// Stand-in server's handlers for an employee's work: on and off duty, the orders assigned to them, accepting one.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabOrder;

import java.util.ArrayList;
import java.util.List;

public class Work {

	public static BusinessEntity StartWork(Store store, BusinessEntity request) {
		store.working.add(Server.arg(request, 0, TabEmployee.class).getEmployeeId());
		return Server.reply(request, "StartWorkdone");
	}

	public static BusinessEntity EndWork(Store store, BusinessEntity request) {
		store.working.remove(Server.arg(request, 0, TabEmployee.class).getEmployeeId());
		return Server.reply(request, "EndWorkdone");
	}

	/**
	 * jsons[0] is the newest order (greatest id) ever assigned to the employee, then the orders waiting
	 * for them to accept (A), newest first: a page of them, or, when the request names an order, all
	 * that are newer than it.
	 */
	public static BusinessEntity QueryAssignOrder(Store store, BusinessEntity request) {
		TabOrder asked = Server.arg(request, 0, TabOrder.class);
		TabOrder newest = null;
		List<TabOrder> rows = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if (asked.getEmployeeId().equals(order.getEmployeeId())) {
				if (newest == null || newest.getOrderId().compareTo(order.getOrderId()) < 0) {
					newest = order;
				}
				if ("A".equals(order.getStatus())
						&& (asked.getOrderId() == null || asked.getOrderId().compareTo(order.getOrderId()) < 0)) {
					rows.add(order);
				}
			}
		}
		Orders.sort(rows, "");
		if (asked.getOrderId() == null) {
			rows = Orders.page(rows, Server.arg(request, 1, Integer.class), Server.arg(request, 2, Integer.class));
		}
		List<Object> jsons = new ArrayList<Object>();
		jsons.add(newest == null ? "null" : Orders.view(store, newest));
		for (TabOrder row : rows) {
			jsons.add(Orders.view(store, row));
		}
		return Server.reply(request, "QueryAssignOrderdone", jsons.toArray());
	}

	/** The employee accepts an assigned order (A → F); an error when it is no longer waiting, as when the customer withdrew it. */
	public static BusinessEntity ConfirmAssignOrder(Store store, BusinessEntity request) {
		TabOrder order = store.order(Server.arg(request, 0, TabOrder.class).getOrderId());
		if (order == null || !"A".equals(order.getStatus())) {
			return Server.reply(request, "ConfirmAssignOrdererror");
		}
		order.setStatus("F");
		return Server.reply(request, "ConfirmAssignOrderdone");
	}
}
