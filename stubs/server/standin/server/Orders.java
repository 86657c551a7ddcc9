// Stand-in server's handlers for the shop's orders: lists, details, dispatch, grabbing, cancelling, reviews.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Orders {

	/** An order as the screens read it: with its pattern, material, customer, employee and shop. */
	public static TabOrder view(Store store, TabOrder stored) {
		TabOrder order = Store.copy(stored);
		TabManicurePattern pattern = store.pattern(order.getPatternId());
		if (pattern != null) {
			order.setPattern(Store.copy(pattern));
			for (DictMaterial material : pattern.getMaterials()) {
				if (material.getMaterialId().equals(order.getMaterialid())) {
					order.setMaterial(Store.copy(material));
				}
			}
		}
		order.setUser(person(store.user(order.getUserId())));
		if (order.getEmployeeId() != null) {
			TabEmployee employee = Store.copy(store.employee(order.getEmployeeId()));
			employee.setUser(person(store.user(employee.getUserId())));
			order.setEmployee(employee);
		}
		TabShop shop = order.getShopId() == null ? null : store.shop(order.getShopId());
		order.setShop(shop == null ? new TabShop() : Store.copy(shop));
		return order;
	}

	/** A user as others see them, without their roles, shop or employee record. */
	static TabUser person(TabUser stored) {
		TabUser user = new TabUser();
		user.setUserId(stored.getUserId());
		user.setUsername(stored.getUsername());
		user.setNickname(stored.getNickname());
		user.setHeadimgurl(stored.getHeadimgurl());
		user.setLevel(stored.getLevel());
		return user;
	}

	/** Whether the order's status is in a comma list; an empty list takes every status. */
	static boolean inStatus(TabOrder order, String statuses) {
		return statuses == null || statuses.isEmpty() || Arrays.asList(statuses.split(",")).contains(order.getStatus());
	}

	/** Sorts by a key such as "order_date desc" or " real_price asc"; no key means the newest order first. */
	static void sort(List<TabOrder> orders, String key) {
		String[] parts = key == null || key.trim().isEmpty() ? new String[] { "order_date", "desc" } : key.trim().split("\\s+");
		Comparator<TabOrder> comparator = parts[0].equals("real_price")
				? Comparator.comparing(TabOrder::getRealPrice)
				: Comparator.comparing(TabOrder::getOrderDate);
		Collections.sort(orders, parts.length > 1 && parts[1].equals("desc") ? comparator.reversed() : comparator);
	}

	/** The rows of a 1-based page. */
	static <T> List<T> page(List<T> rows, int page, int pageSize) {
		int from = Math.min((page - 1) * pageSize, rows.size());
		return new ArrayList<T>(rows.subList(from, Math.min(from + pageSize, rows.size())));
	}

	static BusinessEntity list(Store store, BusinessEntity request, String code, List<TabOrder> rows, String order, int page, int pageSize) {
		sort(rows, order);
		List<Object> views = new ArrayList<Object>();
		for (TabOrder row : page(rows, page, pageSize)) {
			views.add(view(store, row));
		}
		return Server.reply(request, code, views.toArray());
	}

	/** The shop's orders; isNew keeps those still waiting to be dispatched or confirmed (R and A). */
	public static BusinessEntity queryShopOrders(Store store, BusinessEntity request) {
		String shopId = Server.arg(request, 0, String.class);
		String status = Server.arg(request, 2, String.class);
		boolean isNew = Server.arg(request, 3, Boolean.class);
		List<TabOrder> rows = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if (shopId.equals(order.getShopId()) && inStatus(order, isNew ? "R,A" : status)) {
				rows.add(order);
			}
		}
		return list(store, request, "queryShopOrdersdone", rows, Server.arg(request, 1, String.class),
				Server.arg(request, 4, Integer.class), Server.arg(request, 5, Integer.class));
	}

	/** An employee's orders: by id with status and sort, or (queryOrderByEmployee) all of a TabEmployee's. */
	public static BusinessEntity QueryEmployeeOrders(Store store, BusinessEntity request) {
		boolean byRecord = "queryOrderByEmployee".equals(request.getMethod());
		String employeeId = byRecord ? Server.arg(request, 0, TabEmployee.class).getEmployeeId() : Server.arg(request, 0, String.class);
		String status = byRecord ? "" : Server.arg(request, 2, String.class);
		List<TabOrder> rows = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if (employeeId.equals(order.getEmployeeId()) && inStatus(order, status)) {
				rows.add(order);
			}
		}
		int paging = byRecord ? 1 : 3;
		return list(store, request, "QueryEmployeeOrdersdone", rows, byRecord ? "" : Server.arg(request, 1, String.class),
				Server.arg(request, paging, Integer.class), Server.arg(request, paging + 1, Integer.class));
	}

	public static BusinessEntity QueryOrderDetail(Store store, BusinessEntity request) {
		TabOrder order = store.order(Server.arg(request, 0, String.class));
		return order == null ? Server.reply(request, "QueryOrderDetailerror") : Server.reply(request, "QueryOrderDetaildone", view(store, order));
	}
}
