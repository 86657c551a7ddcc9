/*
 * Drives the owner's staff screens under Robolectric: the paged staff list with delete by long
 * press, the add and edit form with its SMS code, avatar upload and circle picker, an employee's
 * works and orders, and the map tracking of one employee or all of them. Tests seed extra users
 * and employees in Server.store() before a screen loads, then check the rows shown and what the
 * server kept. staffList and openEmployee open the list and one employee the way a user would, so
 * later steps can use laid-out children; finish taps save and reads the toast that follows.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.Server;
import standin.server.Store;

/** The owner's staff list, adding and editing employees, their works and orders, tracking. */
public class StaffTest extends AppTest {

	@Test
	public void staffListPagesAndDeletesByLongPress() throws Exception {
		loginOwner();
		// Ten copies of e2 as ex0..ex9 give 13 employees: a first page of 12 and a second of 1.
		for (int i = 0; i < 10; i++) {
			TabEmployee copy = Store.copy(Server.store().employee("e2"));
			copy.setEmployeeId("ex" + i);
			Server.store().employees.add(copy);
		}
		ManicureDivisionActivity list = staffList(12);
		assertEquals("美甲师", text(list, R.id.title_tv));
		GridView grid = grid(list, R.id.lv);
		assertEquals("王店长", text(grid.getChildAt(0), R.id.name_tv));
		assertEquals("接单30", text(grid.getChildAt(0), R.id.french_tv));
		// A user without a nickname shows the first seven characters of the username followed by
		// four asterisks.
		assertEquals("1300000****", text(grid.getChildAt(2), R.id.name_tv));
		assertEquals("接单0", text(grid.getChildAt(2), R.id.french_tv));
		pullUp(list, R.id.lv);
		waitFor(() -> grid.getAdapter().getCount() == 13);
		pullUp(list, R.id.lv);
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, grid.getAdapter().getCount());

		assertTrue(grid.getChildAt(0).performLongClick());
		confirm("是否删除这个员工");
		// Deleting the logged-in owner's own row is refused with a toast.
		assertEquals("您不能删除自己", ShadowToast.getTextOfLatestToast());
		assertTrue(grid.getChildAt(1).performLongClick());
		confirm("是否删除这个员工");
		// showedToast matches any toast shown, since another may follow the success toast.
		waitFor(() -> grid.getAdapter().getCount() == 12 && ShadowToast.showedToast("删除成功"));
		// Deleting unbinds the employee from the shop, leaving the record with a null shop id.
		assertNull(Server.store().employee("e1").getShopId());
		assertEquals("王店长", text(grid.getChildAt(0), R.id.name_tv));
		assertEquals("1300000****", text(grid.getChildAt(1), R.id.name_tv));
	}

	@Test
	public void addEmployeeWithSmsCodeAvatarAndCircles() throws Exception {
		loginOwner();
		// Sets the city whose 3 circles the picker will list.
		config().edit().putString("circleId", "c_bj").commit();
		ManicureDivisionActivity list = staffList(3);
		list.findViewById(R.id.title_end_iv).performClick();
		ManicureDivision1Activity add = Robolectric.buildActivity(ManicureDivision1Activity.class, nextStarted(list)).setup().get();
		assertEquals(View.VISIBLE, add.findViewById(R.id.code_bt).getVisibility());

		// The checks run in order: name, phone, code, a wrong code, then description, each
		// stopping the save with its own toast.
		finish(add, "姓名不能为空");
		type(add, R.id.manicure_et, "周美甲师");
		finish(add, "手机号不能为空");
		type(add, R.id.phone_et, "13900000009");
		finish(add, "验证码不能为空");
		add.findViewById(R.id.code_bt).performClick();
		String sms = Server.store().sms.get("13900000009");
		assertTrue(sms.startsWith("【示例店】"));
		type(add, R.id.code_et, "000000");
		finish(add, "验证码错误");
		// The code is the last six characters of the message sent to that phone.
		type(add, R.id.code_et, sms.substring(sms.length() - 6));
		finish(add, "描述不能为空");

		add.findViewById(R.id.head_iv).performClick();
		pickPhoto(add);
		waitFor(() -> config().getString("action", null) == null);
		String avatar = Server.store().objects.keySet().iterator().next();
		assertTrue(avatar.startsWith("headImg/"));

		add.findViewById(R.id.circles_et).performClick();
		ListView circles = (ListView) add.findViewById(R.id.city_lv);
		waitFor(() -> circles.getChildCount() == 3);
		// Row 1 of the circles is the one saved with id b_gm.
		circles.getChildAt(1).findViewById(R.id.cb).performClick();
		add.findViewById(R.id.city_bt).performClick();
		assertEquals("国贸", text(add, R.id.circles_et).trim());
		type(add, R.id.desc_et, "擅长美睫");

		tap(add, R.id.finish_bt);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		TabUser user = Server.store().userByPhone("13900000009");
		assertEquals("周美甲师", user.getNickname());
		assertEquals(avatar, user.getHeadimgurl());
		// The new user gets role id "1" and an employee record bound to shop s1 with the picked
		// circle.
		assertEquals("1", user.getRoles().get(0).getRoleId());
		TabEmployee employee = Server.store().employeeOfUser(user.getUserId());
		assertEquals("s1", employee.getShopId());
		assertEquals("擅长美睫", employee.getDescription());
		assertEquals("b_gm", employee.getCircles().get(0).getCircleId());
		// The list reloads with the new employee, 4 rows in all.
		waitFor(() -> grid(list, R.id.lv).getAdapter().getCount() == 4);
	}

	@Test
	public void viewAndEditEmployee() throws Exception {
		loginOwner();
		config().edit().putString("circleId", "c_bj").commit();
		ManicureDivision1Activity one = openEmployee(staffList(3), 1);
		assertEquals("李美甲师", text(one, R.id.manicure_et));
		assertEquals("三里屯,国贸", text(one, R.id.circles_et));
		assertEquals("守时:4.5", text(one, R.id.evaluation_num_time_tv));
		assertEquals("好评数:10", text(one, R.id.evaluation_praise_good_tv));
		// The phone field is hidden until the edit icon is clicked.
		assertEquals(View.GONE, one.findViewById(R.id.phone_et).getVisibility());
		assertFalse(one.findViewById(R.id.manicure_et).isEnabled());

		one.findViewById(R.id.edit_iv).performClick();
		assertEquals(View.VISIBLE, one.findViewById(R.id.finish_bt).getVisibility());
		assertEquals("13000000001", text(one, R.id.phone_et));
		type(one, R.id.desc_et, "");
		finish(one, "描述不能为空");
		type(one, R.id.desc_et, "擅长彩绘和光疗");
		type(one, R.id.phone_et, "13000000000");
		one.findViewById(R.id.code_bt).performClick();
		String sms = Server.store().sms.get("13000000000");
		type(one, R.id.code_et, sms.substring(sms.length() - 6));
		one.findViewById(R.id.finish_bt).performClick();
		// With a valid code, the owner's number is rejected by the server as a duplicate.
		waitFor(() -> "手机号重复".equals(ShadowToast.getTextOfLatestToast()));

		type(one, R.id.phone_et, "13000000001");
		one.findViewById(R.id.circles_et).performClick();
		ListView circles = (ListView) one.findViewById(R.id.city_lv);
		waitFor(() -> circles.getChildCount() == 3);
		// The static check map starts from the employee's 2 circles, so picking row 2 makes 3.
		assertTrue(ManicureDivision1Activity.isCheckMap[0] && ManicureDivision1Activity.isCheckMap[1]);
		circles.getChildAt(2).findViewById(R.id.cb).performClick();
		one.findViewById(R.id.city_bt).performClick();
		one.findViewById(R.id.finish_bt).performClick();
		waitForToast("修改成功");
		TabEmployee e1 = Server.store().employee("e1");
		assertEquals("擅长彩绘和光疗", e1.getDescription());
		assertEquals(3, e1.getCircles().size());
		assertEquals("13000000001", Server.store().user("u_emp1").getUsername());
	}

	@Test
	public void editWithTheCirclePickerClosedKeepsTheCircles() throws Exception {
		loginOwner();
		ManicureDivision1Activity one = openEmployee(staffList(3), 1);
		one.findViewById(R.id.edit_iv).performClick();
		type(one, R.id.desc_et, "擅长彩绘和光疗");
		one.findViewById(R.id.finish_bt).performClick();
		waitForToast("修改成功");
		assertEquals("擅长彩绘和光疗", Server.store().employee("e1").getDescription());
		// Saving without opening the picker keeps the 2 circles already stored.
		assertEquals(2, Server.store().employee("e1").getCircles().size());
	}

	@Test
	public void employeeWorksAndOrders() throws Exception {
		loginOwner();
		ManicureDivision1Activity one = openEmployee(staffList(3), 1);
		one.findViewById(R.id.later_bt).performClick();
		ManicureDivisionBusinessActivity business = Robolectric.buildActivity(ManicureDivisionBusinessActivity.class, nextStarted(one)).setup().get();
		GridView works = grid(business, R.id.gv);
		// the header takes a row of two cells, then come the works
		waitFor(() -> works.getAdapter().getCount() == 2 + 2);
		// Positions 0 and 1 are the header, so the works start at index 2.
		assertEquals("晕染大理石", ((TabManicurePattern) works.getAdapter().getItem(2)).getPatternName());
		assertEquals("法式经典", ((TabManicurePattern) works.getAdapter().getItem(3)).getPatternName());
		View head = works.getChildAt(0);
		assertEquals("总单数:12单", text(head, R.id.order_name_tv));
		assertEquals("差评数:1", text(head, R.id.maricure_praise_bad_tv));

		tap(business, R.id.look_business_bt);
		GridView orders = grid(business, R.id.order_gv);
		// One header cell plus the employee's 4 orders.
		waitFor(() -> orders.getAdapter().getCount() == 1 + 4);
		assertEquals(View.VISIBLE, business.findViewById(R.id.order_gv).getVisibility());
		assertEquals(View.GONE, business.findViewById(R.id.gv).getVisibility());
		orders.performItemClick(orders.getChildAt(0), 0, 0); // the header
		// Position 2 is the second order, o005, which opens the waiting-order detail.
		orders.performItemClick(null, 2, 2);
		Intent next = nextStarted(business);
		assertEquals(WaitOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("o005", ((TabOrder) next.getSerializableExtra("tabOrder")).getOrderId());
	}

	@Test
	public void employeeWithoutNicknameWorksOrOrders() throws Exception {
		loginOwner();
		TabUser user = Store.copy(Server.store().user("u_emp2"));
		user.setUserId("ux");
		user.setUsername("12345"); // shorter than the seven characters the mask keeps
		user.setNickname(null);
		Server.store().users.add(user);
		TabEmployee fresh = Store.copy(Server.store().employee("e2"));
		fresh.setEmployeeId("ex");
		fresh.setUserId("ux");
		Server.store().employees.add(fresh);
		ManicureDivisionActivity list = staffList(4);
		// Usernames shorter than seven characters are shown whole before the asterisks.
		assertEquals("12345****", text(grid(list, R.id.lv).getAdapter().getView(3, null, grid(list, R.id.lv)), R.id.name_tv));
		ManicureDivision1Activity one = openEmployee(list, 3);
		assertEquals("12345****", text(one, R.id.manicure_et));
		assertEquals("好评数:0", text(one, R.id.evaluation_praise_good_tv));
		one.findViewById(R.id.later_bt).performClick();
		ManicureDivisionBusinessActivity business = Robolectric.buildActivity(ManicureDivisionBusinessActivity.class, nextStarted(one)).setup().get();
		// With no works the grid holds only its header and the end-of-list toast appears.
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("12345****", text(grid(business, R.id.gv).getChildAt(0), R.id.manicure_name_tv));
		tap(business, R.id.look_business_bt);
		waitFor(() -> "暂无订单".equals(ShadowToast.getTextOfLatestToast()));
		// With no orders only the header cell is left.
		assertEquals(1, grid(business, R.id.order_gv).getAdapter().getCount());
		one.findViewById(R.id.track_bt).performClick();
		ActivityController<ManicureDivisionTrackActivity> tracking = Robolectric.buildActivity(ManicureDivisionTrackActivity.class, nextStarted(one)).setup();
		assertEquals("12345****", text(tracking.get(), R.id.manicure_name_tv));
		// The tracking screen keeps polling while it lives, so it is destroyed before the test
		// ends.
		tracking.destroy();
	}

	@Test
	public void trackOneEmployeeAndAll() throws Exception {
		loginOwner();
		ManicureDivisionActivity list = staffList(3);
		ManicureDivision1Activity one = openEmployee(list, 1);
		one.findViewById(R.id.track_bt).performClick();
		ActivityController<ManicureDivisionTrackActivity> tracking = Robolectric.buildActivity(ManicureDivisionTrackActivity.class, nextStarted(one)).setup();
		ManicureDivisionTrackActivity track = tracking.get();
		assertEquals("李美甲师", text(track, R.id.manicure_name_tv));
		BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
		// One marker at e1's stored coordinates, titled with the employee's name.
		waitFor(() -> map.getOverlays().size() == 1);
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals("李美甲师", marker.getTitle());
		assertEquals(39.931, marker.getPosition().latitude, 1e-9);
		assertEquals(116.46, marker.getPosition().longitude, 1e-9);
		// The click handler reports the click as handled and opens an info window.
		assertTrue(map.getOnMarkerClickListener().onMarkerClick(marker));
		assertNotNull(map.getInfoWindow());
		tracking.pause().resume(); // the screen left for a moment: it goes on polling
		Server.store().employee("e1").setLatitude("39.95");
		// The next poll moves the marker to the latitude just changed in the store.
		waitFor(() -> ((Marker) map.getOverlays().get(0)).getPosition().latitude == 39.95);
		tracking.destroy();

		list.findViewById(R.id.all_track_bt).performClick();
		ActivityController<ManicureDivisionAllTrackActivity> allTracking = Robolectric.buildActivity(ManicureDivisionAllTrackActivity.class, nextStarted(list)).setup();
		ManicureDivisionAllTrackActivity all = allTracking.get();
		BaiduMap allMap = ((MapView) all.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> allMap.getOverlays().size() == 2);
		List<Overlay> markers = allMap.getOverlays();
		// Markers follow the staff order, owner first.
		assertEquals("王店长", ((Marker) markers.get(0)).getTitle());
		assertEquals("李美甲师", ((Marker) markers.get(1)).getTitle());
		allTracking.pause().resume();
		Server.store().employee("e1").setLatitude("39.96");
		waitFor(() -> ((Marker) allMap.getOverlays().get(1)).getPosition().latitude == 39.96);
		allTracking.destroy();
	}

	/** The staff list as MainActivity opens it, once the first page's rows are laid out. */
	private static ManicureDivisionActivity staffList(int rows) throws Exception {
		ManicureDivisionActivity list = Robolectric.buildActivity(ManicureDivisionActivity.class).setup().get();
		GridView grid = grid(list, R.id.lv);
		// Waits for laid-out children too, because callers click through getChildAt.
		waitFor(() -> grid.getAdapter().getCount() == rows && grid.getChildCount() > 0);
		return list;
	}

	private static ManicureDivision1Activity openEmployee(ManicureDivisionActivity list, int row) throws Exception {
		GridView grid = grid(list, R.id.lv);
		// Scrolls the row into view; idle() lays it out, and the child index is the row minus the
		// first visible position.
		grid.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(row - grid.getFirstVisiblePosition()).performClick();
		return Robolectric.buildActivity(ManicureDivision1Activity.class, nextStarted(list)).setup().get();
	}

	private static void finish(Activity activity, String toast) {
		activity.findViewById(R.id.finish_bt).performClick();
		// The toast is read right after the click, so it must be one raised by the click itself.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
