// Stand-in server's handlers for a shop's staff: the list, adding, editing and removing employees, their works and positions.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabRole;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;

import java.util.ArrayList;
import java.util.List;

public class Staff {

	/** An employee as the screens read it: with the user's name, phone and avatar. */
	static TabEmployee view(Store store, TabEmployee stored) {
		TabEmployee employee = Store.copy(stored);
		employee.setUser(Orders.person(store.user(employee.getUserId())));
		return employee;
	}

	static List<TabEmployee> ofShop(Store store, String shopId) {
		List<TabEmployee> staff = new ArrayList<TabEmployee>();
		for (TabEmployee employee : store.employees) {
			if (shopId != null && shopId.equals(employee.getShopId())) {
				staff.add(view(store, employee));
			}
		}
		return staff;
	}

	public static BusinessEntity QueryEmployee(Store store, BusinessEntity request) {
		List<TabEmployee> staff = ofShop(store, Server.arg(request, 0, TabEmployee.class).getShopId());
		return Server.reply(request, "QueryEmployeedone",
				Orders.page(staff, Server.arg(request, 1, Integer.class), Server.arg(request, 2, Integer.class)).toArray());
	}

	/**
	 * Adds an employee (no employeeId: a new user with the sent phone, an employee's role by the
	 * shop's type) or updates the sent fields of one; a phone that another user has is refused.
	 */
	public static BusinessEntity UpdateEmployeeInfo(Store store, BusinessEntity request) {
		TabEmployee sent = Server.arg(request, 0, TabEmployee.class);
		TabUser sentUser = Server.arg(request, 1, TabUser.class);
		TabUser holder = store.userByPhone(sentUser.getUsername());
		if (holder != null && !holder.getUserId().equals(sentUser.getUserId())) {
			return Server.reply(request, "UpdateEmployeeInfoduplicate");
		}
		sent.setUser(null);
		if (sent.getEmployeeId() == null) {
			boolean beauty = "2".equals(Server.arg(request, 2, String.class));
			TabRole role = new TabRole();
			role.setRoleId(beauty ? "B" : "1");
			role.setRoleName(beauty ? "美容师" : "美甲师");
			role.setStatus("O");
			sentUser.setUserId(store.id("u"));
			sentUser.setStatus("O");
			sentUser.setRoles(new ArrayList<TabRole>());
			sentUser.getRoles().add(role);
			store.users.add(sentUser);
			sent.setEmployeeId(store.id("e"));
			sent.setUserId(sentUser.getUserId());
			sent.setIsBusy("N");
			sent.setOrderAmount(0);
			sent.setPunctual(5f);
			sent.setCommunication(5f);
			sent.setProfession(5f);
			store.employees.add(sent);
		} else {
			TabUser user = store.user(sentUser.getUserId());
			store.users.set(store.users.indexOf(user), Store.merge(user, sentUser));
			TabEmployee employee = store.employee(sent.getEmployeeId());
			store.employees.set(store.employees.indexOf(employee), Store.merge(employee, sent));
		}
		return Server.reply(request, "UpdateEmployeeInfodone");
	}

	/** Takes the user's employee record out of its shop (orders keep pointing at it). */
	public static BusinessEntity DeleteEmployee(Store store, BusinessEntity request) {
		store.employeeOfUser(Server.arg(request, 0, TabUser.class).getUserId()).setShopId(null);
		return Server.reply(request, "UpdateEmployeeInfodone");
	}

	/** An employee's works: the patterns of the orders they have served, newest first. */
	public static BusinessEntity QueryManicuristPattern(Store store, BusinessEntity request) {
		String employeeId = Server.arg(request, 0, TabEmployee.class).getEmployeeId();
		List<TabOrder> served = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if (employeeId.equals(order.getEmployeeId()) && Orders.inStatus(order, "W,K,O")) {
				served.add(order);
			}
		}
		Orders.sort(served, "");
		List<String> seen = new ArrayList<String>();
		List<TabManicurePattern> works = new ArrayList<TabManicurePattern>();
		for (TabOrder order : served) {
			TabManicurePattern pattern = store.pattern(order.getPatternId());
			if (pattern != null && !seen.contains(pattern.getPatternId())) {
				seen.add(pattern.getPatternId());
				works.add(Store.copy(pattern));
			}
		}
		return Server.reply(request, "QueryManicuristPatterndone",
				Orders.page(works, Server.arg(request, 1, Integer.class), Server.arg(request, 2, Integer.class)).toArray());
	}

	public static BusinessEntity QueryEmployeeLocation(Store store, BusinessEntity request) {
		TabEmployee employee = store.employee(Server.arg(request, 0, TabEmployee.class).getEmployeeId());
		return Server.reply(request, "QueryEmployeeLocationdone", view(store, employee));
	}

	public static BusinessEntity QueryShopEmployeeLocation(Store store, BusinessEntity request) {
		return Server.reply(request, "QueryShopEmployeeLocationdone",
				ofShop(store, Server.arg(request, 0, TabShop.class).getShopId()).toArray());
	}
}
