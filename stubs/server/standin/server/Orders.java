// Stand-in server's handlers for the shop's orders: lists, details, dispatch, grabbing, cancelling, reviews.
package standin.server;

import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabOrderComment;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Orders {

	/** An order as the screens read it: with its pattern, material, customer, employee and shop (none for no shop). */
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
		order.setShop(Store.copy(shop));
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

	/** Minutes an order takes: its material's time, else its pattern's. */
	static int takeTime(Store store, TabOrder order) {
		TabManicurePattern pattern = store.pattern(order.getPatternId());
		for (DictMaterial material : pattern.getMaterials()) {
			if (material.getMaterialId().equals(order.getMaterialid()) && material.getTakeTime() != null) {
				return material.getTakeTime();
			}
		}
		return pattern.getTakeTime() == null ? 0 : pattern.getTakeTime();
	}

	/** Whether the employee holds another unfinished order (A, R, F, S) overlapping the given minutes from start. */
	static boolean busy(Store store, String employeeId, String orderId, Date start, int minutes) {
		long from = start.getTime();
		for (TabOrder other : store.orders) {
			if (employeeId.equals(other.getEmployeeId()) && !other.getOrderId().equals(orderId) && inStatus(other, "A,R,F,S")) {
				long otherFrom = other.getOrderDate().getTime();
				if (otherFrom < from + minutes * 60000L && from < otherFrom + takeTime(store, other) * 60000L) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean assigned(TabOrder order) {
		return order.getEmployeeId() != null && !order.getEmployeeId().isEmpty();
	}

	/** The shop lets an order go: it returns to the open pool. */
	static void release(TabOrder order) {
		order.setStatus("D");
		order.setShopId(null);
		order.setEmployeeId(null);
	}

	/** The shop's employees, each marked busy or not for the slot (start hour, minutes). */
	public static BusinessEntity QueryFreeEmployee(Store store, BusinessEntity request) throws ParseException {
		String shopId = Server.arg(request, 0, TabShop.class).getShopId();
		Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Server.arg(request, 1, String.class));
		int minutes = Integer.parseInt(Server.arg(request, 2, String.class));
		List<TabEmployee> rows = new ArrayList<TabEmployee>();
		for (TabEmployee employee : store.employees) {
			if (shopId.equals(employee.getShopId())) {
				TabEmployee row = Store.copy(employee);
				row.setUser(person(store.user(employee.getUserId())));
				row.setIsBusy(busy(store, employee.getEmployeeId(), null, start, minutes) ? "Y" : "N");
				rows.add(row);
			}
		}
		return Server.reply(request, "QueryFreeEmployeedone",
				page(rows, Server.arg(request, 5, Integer.class), Server.arg(request, 6, Integer.class)).toArray());
	}

	/**
	 * Gives an order to an employee: dispatched to another one (A, they must confirm), to oneself (method assignSelf,
	 * F) or, approving the employee who took it (method argeeAssignOrderEmployee), F.
	 */
	public static BusinessEntity AssignOrderEmployee(Store store, BusinessEntity request) {
		TabOrder sent = Server.arg(request, 0, TabOrder.class);
		TabOrder order = store.order(sent.getOrderId());
		if ("C".equals(order.getStatus())) {
			return Server.reply(request, "cancel");
		}
		if (busy(store, sent.getEmployeeId(), order.getOrderId(), order.getOrderDate(), takeTime(store, order))) {
			return Server.reply(request, "AssignOrderEmployeebusy");
		}
		order.setEmployeeId(sent.getEmployeeId());
		order.setStatus(request.getMethod() == null ? "A" : "F");
		return Server.reply(request, "AssignOrderEmployeedone");
	}

	/** The shop gives up an order no employee holds yet. */
	public static BusinessEntity CancelUnassignOrder(Store store, BusinessEntity request) {
		TabOrder order = store.order(Server.arg(request, 0, TabOrder.class).getOrderId());
		if (!"R".equals(order.getStatus()) || assigned(order)) {
			return Server.reply(request, "CancelUnassignOrdererror");
		}
		release(order);
		return Server.reply(request, "CancelUnassignOrderdone");
	}

	/** The shop cancels an order given to one of its employees (A, or R taken by the employee). */
	public static BusinessEntity CancelUndoneOrder(Store store, BusinessEntity request) {
		TabOrder order = store.order(Server.arg(request, 0, String.class));
		if (!inStatus(order, "A,R") || !order.getShopId().equals(Server.arg(request, 1, String.class))
				|| !order.getEmployeeId().equals(Server.arg(request, 2, String.class))) {
			return Server.reply(request, "CancelUndoneOrdererror");
		}
		release(order);
		return Server.reply(request, "CancelUndoneOrderdone");
	}

	/** The open pool for the shop's type: jsons[0] is the newest open order ("null" when none), then a page of rows, or the rows newer than the one sent. */
	public static BusinessEntity QueryRobOrder(Store store, BusinessEntity request) {
		TabOrder since = Server.arg(request, 0, TabOrder.class);
		boolean bodyShop = "2".equals(Server.arg(request, 4, String.class));
		TabOrder newest = null;
		List<TabOrder> rows = new ArrayList<TabOrder>();
		for (TabOrder order : store.orders) {
			if ("D".equals(order.getStatus()) && order.getShopId() == null
					&& ("2".equals(order.getType()) || "B".equals(order.getType())) == bodyShop) {
				if (newest == null || newest.getOrderId().compareTo(order.getOrderId()) < 0) {
					newest = order;
				}
				if (since == null || since.getOrderId().compareTo(order.getOrderId()) < 0) {
					rows.add(order);
				}
			}
		}
		sort(rows, Server.arg(request, 1, String.class));
		List<Object> jsons = new ArrayList<Object>();
		jsons.add(newest == null ? "null" : view(store, newest));
		for (TabOrder row : page(rows, Server.arg(request, 2, Integer.class), Server.arg(request, 3, Integer.class))) {
			jsons.add(view(store, row));
		}
		return Server.reply(request, "QueryRobOrderdone", jsons.toArray());
	}

	/** The shop grabs an open order: robD, or robA (another shop has it), robC (cancelled), robT (expired). */
	public static BusinessEntity RobOrder(Store store, BusinessEntity request) {
		TabOrder sent = Server.arg(request, 0, TabOrder.class);
		TabOrder order = store.order(sent.getOrderId());
		if ("C".equals(order.getStatus()) || "T".equals(order.getStatus())) {
			return Server.reply(request, "rob" + order.getStatus());
		}
		if (!"D".equals(order.getStatus()) || order.getShopId() != null) {
			return Server.reply(request, "robA");
		}
		order.setShopId(sent.getShopId());
		order.setStatus("R");
		return Server.reply(request, "robD");
	}

	public static BusinessEntity QueryOrderStatus(Store store, BusinessEntity request) {
		return Server.reply(request, "QueryOrderStatusdone", Store.copy(store.order(Server.arg(request, 0, TabOrder.class).getOrderId())));
	}

	/** The employee reviews the customer of a finished order (K): then W, or O when the customer has reviewed too. */
	public static BusinessEntity CommentOrder(Store store, BusinessEntity request) {
		TabOrderComment comment = Server.arg(request, 0, TabOrderComment.class);
		TabOrder order = store.order(comment.getOrderId());
		if (!"K".equals(order.getStatus())) {
			return Server.reply(request, "CommentOrdererror");
		}
		order.setEmployeeComment(comment);
		order.setIsemployeecommnet("Y");
		order.setStatus("Y".equals(order.getIscustomercomment()) ? "O" : "W");
		return Server.reply(request, "CommentOrderdone");
	}

	/**
	 * The customer's app places an order for a pattern: booked with an employee it waits for them (A), with a shop it
	 * waits there to be dispatched (R), without one it goes to the open pool (D). Every order id, seeded or new, pool or
	 * shop, is one sequence ("o" and three digits) that compares as text in the order the orders were made, as the
	 * newest-order checks of the grab and on-duty screens need.
	 */
	public static TabOrder newOrder(String userId, String patternId, String shopId, String employeeId, String address, Date orderDate) {
		Store store = Server.store();
		synchronized (store) {
			TabManicurePattern pattern = store.pattern(patternId);
			TabOrder order = new TabOrder();
			order.setOrderId(String.format("o%03d", store.orders.size() + 1));
			order.setShopId(shopId);
			order.setUserId(userId);
			order.setPatternId(patternId);
			order.setEmployeeId(employeeId);
			order.setStatus(shopId == null ? "D" : employeeId == null ? "R" : "A");
			order.setType("B".equals(pattern.getTypeId()) || "A".equals(pattern.getTypeId()) ? "2" : "1");
			order.setAddress(address);
			order.setColor("N");
			order.setPayment("1");
			order.setIscustomercomment("N");
			order.setIsemployeecommnet("N");
			order.setAmount(pattern.getPrice());
			order.setRealPrice(pattern.getPrice());
			order.setOrderDate(orderDate);
			if (!pattern.getMaterials().isEmpty()) {
				order.setMaterialid(pattern.getMaterials().get(0).getMaterialId());
			}
			store.orders.add(order);
			return Store.copy(order);
		}
	}

	/** The customer cancels the order; the server tells the shop's app (push `cancel`). */
	public static void cancel(String orderId) {
		Server.push("cancel", change(orderId, "C"));
	}

	/** The customer confirms that the service has started (S); the server tells the app (push `StartOrderdone`). */
	public static void startOrder(String orderId) {
		Server.push("StartOrderdone", change(orderId, "S"));
	}

	/** The service is done: the order waits for the employee's review (K). */
	public static void finishOrder(String orderId) {
		Store store = Server.store();
		synchronized (store) {
			store.order(orderId).setFinishDate(new Date());
			change(orderId, "K");
		}
	}

	private static TabOrder change(String orderId, String status) {
		Store store = Server.store();
		synchronized (store) {
			TabOrder order = store.order(orderId);
			order.setStatus(status);
			return view(store, order);
		}
	}
}
