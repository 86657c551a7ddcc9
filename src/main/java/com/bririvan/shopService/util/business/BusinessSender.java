/*
 * Turns each business call into one line of JSON sent through TcpClient.sendMsg, which also
 * connects if needed. send builds a BusinessEntity from a code, an optional method, a mark and a
 * page. It appends the JSON of each argument in order and then serializes the whole entity.
 * Replies are routed in TcpClientHandler by code and mark. Calls without a mark parameter send
 * null, and deletePattern sends the fixed 10.
 */
package com.bririvan.shopService.util.business;

import com.bririvan.shopService.util.TcpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.DictLabel;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabOrderComment;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;
import com.mq.db.module.TabUserCoupon;
import com.mq.db.module.TabVersion;

import java.util.List;

/**
 * 业务请求：每个请求是一个 BusinessEntity，jsons 依次是各参数的 json
 */
public class BusinessSender {
	/**
	 * Writes dates as yyyy-MM-dd HH:mm:ss, the same pattern TcpClient uses to parse replies.
	 */
	private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Each argument becomes its own JSON text: a String id u1 is stored as "u1" with quotes, an
	 * int 2 as 2 and a null as null, so every argument keeps its slot and the order of args is the
	 * order of jsons.
	 */
	private static void send(String code, String method, String mark, int page, Object... args) {
		BusinessEntity entity = new BusinessEntity();
		entity.setCode(code);
		entity.setMethod(method);
		entity.setMark(mark);
		entity.setPage(page);
		for (Object arg : args) {
			entity.addJson(gson.toJson(arg));
		}
		// The entity is serialized again, so jsons travels as an array of strings that themselves
		// contain JSON.
		TcpClient.sendMsg(gson.toJson(entity));
	}

	/* ==================================用户================================== */
	public static void checkVersion(TabVersion tabVersion, String mark) {
		send("CheckVersion", null, mark, 0, tabVersion);
	}

	public static void Regist(String username, String mark) {
		send("Regist", null, mark, 0, username);
	}

	public static void loadUserInfo(String userId, String mark) {
		send("UserInfo", null, mark, 0, userId);
	}

	public static void updateUserInfo(TabUser tabUser, String mark) {
		// Uses the same code as loadUserInfo; only the method updateUserInfo sets the two apart.
		send("UserInfo", "updateUserInfo", mark, 0, tabUser);
	}

	public static void sendFeedback(String userId, String content) {
		// Sends a null mark and two parameters, the user id first and then the content.
		send("SendFeedback", null, null, 0, userId, content);
	}

	public static void loadADS(String mark) {
		// Takes no arguments, so jsons stays empty.
		send("LoadHomeAds", null, mark, 0);
	}

	public static void loadNews(String mark) {
		send("LoadNews", null, mark, 0);
	}

	/* ==================================店铺================================== */
	public static void validCircle(String cityName) {
		send("ValidCircle", null, null, 0, cityName);
	}

	public static void loadCircle(DictCircle dictCircle, String mark) {
		send("LoadCircle", null, mark, 0, dictCircle);
	}

	public static void FillRegistInfo(TabShop tabShop, String mark) {
		send("FillRegistInfo", null, mark, 0, tabShop);
	}

	public static void setShopCircle(List<DictCircle> circles, TabShop tabShop, String mark) {
		// The circle list goes as one JSON array, followed by the shop.
		send("SetShopCircle", null, mark, 0, circles, tabShop);
	}

	public static void queryShopInfo(String shopId, String mark) {
		send("QueryShopInfo", null, mark, 0, shopId);
	}

	public static void saveShopMaterial(TabShop tabShop, String mark) {
		send("SaveShopMaterial", null, mark, 0, tabShop);
	}

	public static void queryShopAmount(TabShop tabShop, String mark) {
		send("QueryShopAmount", null, mark, 0, tabShop);
	}

	public static void queryEmployeeAmount(TabEmployee tabEmployee, String mark) {
		send("QueryEmployeeAmount", null, mark, 0, tabEmployee);
	}

	public static void queryShopCoupon(TabUserCoupon tabUserCoupon) {
		send("QueryShopCoupon", null, null, 0, tabUserCoupon);
	}

	/* ==================================款式================================== */
	public static void queryPatterns(String order, DictLabel label, int page, int pageSize, String mark) {
		// page is sent twice, in the entity's page field and as a parameter; with order hot, page
		// 2 and pageSize 10, jsons holds the quoted hot, the label object, 2 and 10.
		send("QueryPatternsNew", null, mark, page, order, label, page, pageSize);
	}

	public static void queryPatternByShop(String shopId, String order, String status, int page, int pageSize, String mark) {
		// Parameters are shop id, order, status, page and pageSize, with page also in the entity
		// field.
		send("QueryPatternByShop", null, mark, page, shopId, order, status, page, pageSize);
	}

	public static void queryCosmetologyPatterns(String order, DictLabel label, int page, int pageSize, String mark) {
		// Same layout as queryPatterns, under code QueryCosmetologyPatterns.
		send("QueryCosmetologyPatterns", null, mark, page, order, label, page, pageSize);
	}

	public static void loadLabel(DictLabel dictLabel, String mark) {
		send("LoadLabel", null, mark, 0, dictLabel);
	}

	public static void queryPatternDetail(String patternId, String mark) {
		send("QueryPatternDetail", null, mark, 0, patternId);
	}

	public static void addPatternByShop(TabManicurePattern pattern, String mark) {
		send("AddPatternByShop", null, mark, 0, pattern);
	}

	public static void updatePatternInfo(TabManicurePattern pattern, String mark) {
		send("UpdatePatternInfo", null, mark, 0, pattern);
	}

	public static void deletePattern(String patternId) {
		// The mark is fixed at 10 rather than passed in.
		send("DeletePattern", null, "10", 0, patternId);
	}

	/**
	 * @param method setPatternLabel 或 setCosmetologyPatternLabel
	 */
	public static void setPatternLabel(String method, List<DictLabel> labels, TabManicurePattern pattern, String mark) {
		// The caller's method string becomes the request code; the entity's method stays null.
		send(method, null, mark, 0, labels, pattern);
	}

	/**
	 * @param method setMaterial 或 setCosmetologyMaterial
	 */
	public static void setMaterial(String method, String patternId, String materialId, Integer price, Integer orginPrice,
			Integer takeTime, Integer keepDay, String color, String name, List<DictMaterialType> types, String mark) {
		// Sends nine parameters in a fixed order; a null Integer serializes as null, so an unset
		// price, time or day still holds its slot.
		send(method, null, mark, 0, patternId, materialId, price, orginPrice, takeTime, keepDay, color, name, types);
	}

	public static void deleteMaterial(String materialId, String mark) {
		send("DeleteMaterial", null, mark, 0, materialId);
	}

	/**
	 * @param method 为空时查美甲材料，loadCosmetologyMaterial 查美容美体材料
	 */
	public static void loadMaterial(String method, String materialId, String mark) {
		// With a null method the code is LoadMaterialType; any other value is used as the code
		// itself.
		send(method == null ? "LoadMaterialType" : method, null, mark, 0, materialId);
	}

	public static void queryPatternComment(TabOrderComment comment, String mark) {
		send("QueryPatternComment", null, mark, 0, comment);
	}

	/* ==================================订单================================== */
	public static void queryOrderByShop(String shopId, String order, String status, boolean isNew, int page, int pageSize, String mark) {
		// The code starts with a lowercase q; isNew goes as JSON true or false between status and
		// page.
		send("queryShopOrders", null, mark, page, shopId, order, status, isNew, page, pageSize);
	}

	public static void queryEmployeeOrders(String employeeId, String order, String status, int page, int pageSize, String mark) {
		send("QueryEmployeeOrders", null, mark, page, employeeId, order, status, page, pageSize);
	}

	public static void queryOrderByEmployee(TabEmployee tabEmployee, int page, int pageSize, String mark) {
		// Shares code QueryEmployeeOrders with queryEmployeeOrders; the method
		// queryOrderByEmployee and an employee record in place of id, order and status set it
		// apart.
		send("QueryEmployeeOrders", "queryOrderByEmployee", mark, page, tabEmployee, page, pageSize);
	}

	public static void queryOrderDetail(String orderId, String mark) {
		send("QueryOrderDetail", null, mark, 0, orderId);
	}

	public static void queryOrderStatus(TabOrder tabOrder) {
		send("QueryOrderStatus", null, null, 0, tabOrder);
	}

	/**
	 * 指派给其他员工
	 */
	public static void assignOrderEmployee(TabOrder tabOrder) {
		send("AssignOrderEmployee", null, null, 0, tabOrder);
	}

	/**
	 * 指派给自己
	 */
	public static void AssignOrderEmployee(TabOrder tabOrder) {
		// Differs from assignOrderEmployee only in the method assignSelf; the two Java names
		// differ only by the case of their first letter.
		send("AssignOrderEmployee", "assignSelf", null, 0, tabOrder);
	}

	/**
	 * 同意抢单的员工接单
	 */
	public static void argeeAssignOrderEmployee(TabOrder tabOrder, boolean isSelf, String mark) {
		// A third use of code AssignOrderEmployee; isSelf follows the order as JSON true or false.
		send("AssignOrderEmployee", "argeeAssignOrderEmployee", mark, 0, tabOrder, isSelf);
	}

	public static void cancelUnassignOrder(TabOrder tabOrder, String mark) {
		send("CancelUnassignOrder", null, mark, 0, tabOrder);
	}

	public static void cancelOrder(String orderId, String shopId, String employeeId, String mark) {
		// The code is CancelUndoneOrder; the ids go in the order order, shop, employee.
		send("CancelUndoneOrder", null, mark, 0, orderId, shopId, employeeId);
	}

	public static void queryFreeEmployee(TabShop tabShop, String startTime, String takeTime, Float rank, String patternId,
			int page, int pageSize) {
		// Sends a null mark; rank is a boxed Float and goes as null when unset; page fills the
		// entity field and follows patternId, then pageSize.
		send("QueryFreeEmployee", null, null, page, tabShop, startTime, takeTime, rank, patternId, page, pageSize);
	}

	public static void queryRobOrder(TabOrder newest, String order, int page, int pageSize, String typeId, String mark) {
		// Here typeId comes after page and pageSize, unlike the other paged calls, which end with
		// pageSize.
		send("QueryRobOrder", null, mark, page, newest, order, page, pageSize, typeId);
	}

	public static void qobOrder(TabOrder tabOrder, String mark) {
		// The request code is RobOrder.
		send("RobOrder", null, mark, 0, tabOrder);
	}

	public static void queryAssignOrder(TabOrder tabOrder, int page, int pageSize, String mark) {
		send("QueryAssignOrder", null, mark, page, tabOrder, page, pageSize);
	}

	public static void confirmAssignOrder(TabOrder tabOrder, String mark) {
		send("ConfirmAssignOrder", null, mark, 0, tabOrder);
	}

	public static void commentOrder(TabOrderComment comment) {
		send("CommentOrder", null, null, 0, comment);
	}

	/* ==================================员工================================== */
	public static void startWork(TabEmployee tabEmployee) {
		// StartWork and EndWork carry no mark, only the employee record.
		send("StartWork", null, null, 0, tabEmployee);
	}

	public static void endWork(TabEmployee tabEmployee) {
		send("EndWork", null, null, 0, tabEmployee);
	}

	public static void loadShopEmployee(TabEmployee tabEmployee, int page, int pageSize, String mark) {
		// The code is QueryEmployee, with page in both places after the employee record.
		send("QueryEmployee", null, mark, page, tabEmployee, page, pageSize);
	}

	public static void updateEmployeeInfo(TabEmployee tabEmployee, TabUser tabUser, String typeId, String mark) {
		send("UpdateEmployeeInfo", null, mark, 0, tabEmployee, tabUser, typeId);
	}

	public static void deleteEmployee(TabUser tabUser, String mark) {
		send("DeleteEmployee", null, mark, 0, tabUser);
	}

	public static void queryPatternsByEmployee(TabEmployee tabEmployee, int page, int pageSize, String mark) {
		send("QueryManicuristPattern", null, mark, page, tabEmployee, page, pageSize);
	}

	public static void queryEmployeeLocation(TabEmployee tabEmployee, String mark) {
		send("QueryEmployeeLocation", null, mark, 0, tabEmployee);
	}

	public static void queryShopEmployeeLocation(TabShop tabShop, String mark) {
		send("QueryShopEmployeeLocation", null, mark, 0, tabShop);
	}
}
