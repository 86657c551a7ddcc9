/*
 * Exercises the shop's order screens against the store that Server seeds for each test, acting as
 * the approved owner. List screens are compared row by row through texts, which joins the visible
 * texts of a row with "|", and rows are tapped with tapRow to see which screen a status opens.
 * Screens that take an order receive the extras a list would pass, built by order from the store's
 * own listing. Calls to Orders play the customer's side (new, cancelled, started or finished
 * orders), which screens pick up by polling. Replies are delayed either by holding the store's
 * monitor or with slowGeocoder, which holds the store's cities lock on another thread.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.mq.db.module.TabOrder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.Orders;
import standin.server.Server;
import standin.server.Store;

/** The shop's orders, from the new-order list to dispatch, grabbing, service and review. */
public class OrdersTest extends AppTest {

	@Before
	public void ownerAndAlarmSound() {
		// Every test in this class runs as the seeded owner of shop s1.
		loginOwner();
		// the device's player knows the alarm sound (assets/alert.mp3) that two screens load
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(860, 0));
	}

	/**
	 * Declared long so that products such as (i + 10) * DAY stay in long arithmetic; one day is
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static Store store() {
		return Server.store();
	}

	/** The extras a list screen gives the next one: the order as the server lists it, and its id. */
	private static Intent order(String orderId) {
		Bundle extras = new Bundle();
		// Both forms are put in because screens differ: the detail screens here are started with
		// only "orderId", the dispatch and review screens read the serialized "tabOrder".
		extras.putSerializable("tabOrder", Orders.view(store(), store().order(orderId)));
		return new Intent().putExtras(extras).putExtra("orderId", orderId);
	}

	private static void waitRows(final GridView grid, final int count) throws Exception {
		// The adapter can still be null before the first reply sets it, so the null check comes
		// before the count.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
	}

	private static View row(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The texts a view shows, joined by "|". */
	private static String texts(View view) {
		// A TextView, buttons included, adds its text and a "|" only if the view itself is
		// VISIBLE; a ViewGroup's own visibility is not checked, so visible texts inside a hidden
		// group still count.
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static void tapRow(GridView grid, int position) {
		// Idles past the same gap that tap waits for, so the item click is not dropped as a fast
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Passes the position as the item id as well.
		grid.performItemClick(row(grid, position), position, position);
	}

	private static String started(Activity from) throws Exception {
		return nextStarted(from).getComponent().getClassName();
	}

	private static String minutes(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** Keeps the geocoder from answering, as a slow network does, until the latch given back is counted down (or ten seconds). */
	private static CountDownLatch slowGeocoder() throws Exception {
		// held tells the caller that the lock is taken; answer is what the returned latch
		// releases.
		CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
		new Thread(() -> {
			// While this thread holds the cities lock, any geocoding that synchronizes on it
			// blocks, until answer is counted down or ten seconds pass; an interrupt also releases
			// it early.
			synchronized (store().cities) {
				held.countDown();
				try {
					answer.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		// Waiting here makes sure the lock is held before the screen under test is built.
		held.await();
		return answer;
	}

	@Test
	public void newOrdersListOrdersWaitingForDispatchAndOpenThem() throws Exception {
		Activity screen = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
		GridView grid = grid(screen, R.id.lv);
		// Three orders of the shop are listed; the middle one's customer has no nickname, so the
		// row shows the masked username.
		waitRows(grid, 3);
		assertTrue(texts(row(grid, 0)).startsWith("已接单|小红|价格 128.0元|"));
		assertEquals("已接单|1310000****|价格 88.0元|时间 " + minutes(store().order("o002").getOrderDate()) + "|地址 北京市朝阳区工体北路8号|",
				texts(row(grid, 1)));
		assertTrue(texts(row(grid, 2)).startsWith("新单|小红|价格 68.0元|"));
		// Which screen opens depends on the row's status: row 1 (o002) opens dispatch with the
		// serialized order, row 2 (o001) opens the detail with just its id.
		tapRow(grid, 1);
		Intent send = nextStarted(screen);
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("o002", ((TabOrder) send.getSerializableExtra("tabOrder")).getOrderId());
		tapRow(grid, 2);
		Intent detail = nextStarted(screen);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("o001", detail.getStringExtra("orderId"));
	}

	@Test
	public void ordersTabFiltersSortsPagesAndOpensByStatus() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Three older orders make the list longer than a page: 12 rows come first, the pull
			// brings the 13th and a second pull only gives the end-of-list toast.
			Orders.newOrder("u_c1", "p01", "s1", null, "北京市朝阳区工体北路8号", new Date(System.currentTimeMillis() - (i + 10) * DAY));
		}
		store().user("u_c2").setUsername("10086"); // no nickname, shorter than the seven characters the mask keeps
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		tabs.findViewById(R.id.order_layout).performClick();
		Activity screen = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(screen instanceof OrderActivity);
		GridView grid = grid(screen, R.id.lv);
		waitRows(grid, 12);
		pullUp(screen, R.id.lv);
		waitRows(grid, 13);
		pullUp(screen, R.id.lv);
		waitForToast("已经到底了");

		// Opens the status menu and picks the all_type3 entry; the menu label then shows the
		// chosen status.
		tap(screen, R.id.all_tv);
		tap(screen, R.id.all_type3_tv);
		waitRows(grid, 2);
		assertEquals("已确认|", texts(screen.findViewById(R.id.all_tv)));
		assertTrue(texts(row(grid, 0)).startsWith("已确认|10086****|价格 99.0元|"));
		assertTrue(texts(row(grid, 1)).startsWith("已确认|我的|小红|价格 49.0元|"));
		// Each tap on price reverses the sort: first 99.0 comes first, then 49.0. The waits check
		// the first row too, since the count alone is already 2 before the reload.
		tap(screen, R.id.price_tv);
		waitFor(() -> grid.getAdapter().getCount() == 2 && texts(row(grid, 0)).contains("99.0元"));
		tap(screen, R.id.price_tv);
		waitFor(() -> grid.getAdapter().getCount() == 2 && texts(row(grid, 0)).contains("49.0元"));

		// Under this filter, o004 opens the waiting screen with the serialized order, while o005
		// opens the detail with only its id.
		tapRow(grid, 0);
		Intent wait = nextStarted(screen);
		assertEquals(WaitOrderDetailActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("o004", ((TabOrder) wait.getSerializableExtra("tabOrder")).getOrderId());
		tapRow(grid, 1);
		Intent detail = nextStarted(screen);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("o005", detail.getStringExtra("orderId"));
	}

	@Test
	public void detailShowsTheOrderAndCallsTheCustomer() throws Exception {
		Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "o008")).setup().get();
		// The detail loads by reply, so the status label is awaited first. The whole window is
		// then flattened with a leading "|", so each expected text must match a complete field
		// between two separators.
		waitFor(() -> texts(screen.findViewById(R.id.order_statu_name_tv)).equals("状态：已完成|"));
		String shown = "|" + texts(screen.getWindow().getDecorView());
		for (String text : new String[] { "法式经典", "小红", "纯色 + 水钻", "订单编号：o008", "应付价格：68.0元", "优惠券：10.0元 满100减10",
				"支付方式：在线支付", "守时：5.0", "很满意", "示例美甲店\t店铺", "李美甲师", "接单数：12", "顾客很好" }) {
			assertTrue(text, shown.contains("|" + text + "|"));
		}
		// For this completed order the delete and approve buttons are gone and the review shows
		// one picture.
		assertEquals(View.GONE, screen.findViewById(R.id.delete_iv).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.agree_bt).getVisibility());
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.evaluation_content_img_layout)).getChildCount());
		// Each phone icon first asks in a dialog; confirming starts ACTION_CALL with the
		// customer's number, or with the employee's for the second icon.
		tap(screen, R.id.user_phone_iv);
		confirm("联系顾客");
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13100000001", call.getDataString());
		tap(screen, R.id.manicure_phone_iv);
		confirm("催美甲师");
		assertEquals("tel:13000000001", nextStarted(screen).getDataString());
	}

	@Test
	public void ownerApprovesTheEmployeeWhoTookAnOrder() throws Exception {
		Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "o003")).setup().get();
		// The approve button is shown only once the detail of o003 has loaded; approving stores
		// status "F" and keeps e2 as the order's employee.
		waitFor(() -> screen.findViewById(R.id.agree_bt).getVisibility() == View.VISIBLE);
		assertEquals("状态：已接单|", texts(screen.findViewById(R.id.order_statu_name_tv)));
		tap(screen, R.id.agree_bt);
		waitForToast("同意员工接单");
		assertTrue(screen.isFinishing());
		assertEquals("F", store().order("o003").getStatus());
		assertEquals("e2", store().order("o003").getEmployeeId());
	}

	@Test
	public void cancellingAnOrderReturnsItToThePool() throws Exception {
		Activity assigned = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "o001")).setup().get();
		waitFor(() -> texts(assigned.findViewById(R.id.manicure_name_tv)).equals("李美甲师|"));
		// Cancelling an order that has an employee finishes the screen with a toast, stores status
		// "D" and clears the shop id.
		tap(assigned, R.id.delete_iv);
		confirm("取消订单");
		waitForToast("取消订单成功");
		assertTrue(assigned.isFinishing());
		assertEquals("D", store().order("o001").getStatus());
		assertNull(store().order("o001").getShopId());

		// The same holds for an order with no employee yet, shown by the unassigned label.
		Activity unassigned = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "o002")).setup().get();
		waitFor(() -> texts(unassigned.findViewById(R.id.manicure_order_tv)).equals("店铺尚未指派工作人员|"));
		tap(unassigned, R.id.delete_iv);
		confirm("取消订单");
		waitFor(unassigned::isFinishing);
		assertEquals("D", store().order("o002").getStatus());
		assertNull(store().order("o002").getShopId());
	}

	@Test
	public void detailOfAnOrderOfNoShopIsShownAndNotCancelledBeforeItLoads() throws Exception {
		store().user("u_c2").setUsername("10086");
		Activity screen;
		// Holding the store's monitor keeps the detail reply back, so the cancel is tapped and
		// confirmed before the screen has loaded.
		synchronized (store()) { // the detail is still on its way
			screen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", "o013")).setup().get();
			tap(screen, R.id.delete_iv);
			confirm("取消订单");
		}
		// Once released, the detail still shows (masked username, no employee) and the screen
		// stays open, though the store holds the order as "D".
		waitFor(() -> texts(screen.findViewById(R.id.user_name_tv)).equals("10086****|"));
		assertEquals("店铺尚未指派工作人员|", texts(screen.findViewById(R.id.manicure_order_tv)));
		assertFalse(screen.isFinishing());
		assertEquals("D", store().order("o013").getStatus());
	}

	@Test
	public void dispatchShowsFreeEmployeesOnTheMapAndAssignsOne() throws Exception {
		// locate runs first so the location service has the city before the dispatch screen
		// starts.
		locate();
		// the employee and the customer without nickname have short usernames
		store().user("u_emp2").setUsername("10010");
		store().user("u_c2").setUsername("10086");
		CountDownLatch geocoder = slowGeocoder();
		// The geocoder is held before the screen is built, so the customer's marker cannot appear
		// yet.
		SendActivity screen = Robolectric.buildActivity(SendActivity.class, order("o002")).setup().get();
		GridView grid = grid(screen, R.id.send_gv);
		waitRows(grid, 4);
		// Row 1 is the owner, offered to take the order alone; the others are employees, the one
		// without nickname shown masked.
		assertEquals("自己接单|王店长|空闲|店长，擅长法式|", texts(row(grid, 1)));
		assertEquals("指派|李美甲师|空闲|擅长彩绘|", texts(row(grid, 2)));
		assertEquals("指派|10010****|空闲|擅长渐变|", texts(row(grid, 3)));
		// markers for the two employees with a position, and, once the geocoder answers, the customer's address
		List<Overlay> markers = ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays();
		// Two markers exist before the geocoder answers, one per employee with a position; the
		// customer's comes third.
		assertEquals(2, markers.size());
		geocoder.countDown();
		waitFor(() -> markers.size() == 3);
		Marker customer = (Marker) markers.get(2);
		assertEquals("10086****", customer.getTitle());
		double[] place = store().geocode("北京市朝阳区工体北路8号", "北京市");
		// The marker sits where the store's own geocode puts that address, compared to within
		// 1e-9.
		assertEquals(place[0], customer.getPosition().latitude, 1e-9);
		assertEquals(place[1], customer.getPosition().longitude, 1e-9);

		// The button is clicked directly rather than through tap, then the looper is idled so the
		// confirmation dialog exists before confirm reads it.
		row(grid, 2).findViewById(R.id.send_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm("是否指派?");
		waitForToast("指派成功");
		assertTrue(screen.isFinishing());
		// Assigning e1 stores status "A" and the employee id, and the dispatch screen finishes.
		assertEquals("A", store().order("o002").getStatus());
		assertEquals("e1", store().order("o002").getEmployeeId());
	}

	@Test
	public void assigningToOneselfOpensTheWaitingScreen() throws Exception {
		SendActivity screen = Robolectric.buildActivity(SendActivity.class, order("o002")).setup().get();
		GridView grid = grid(screen, R.id.send_gv);
		waitRows(grid, 4);
		// Choosing the owner's own row opens the waiting screen with the order now carrying
		// e_owner, and stores status "F".
		row(grid, 1).findViewById(R.id.send_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm("是否指派?");
		Intent wait = nextStarted(screen);
		assertEquals(WaitOrderDetailActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("e_owner", ((TabOrder) wait.getSerializableExtra("tabOrder")).getEmployeeId());
		assertTrue(ShadowToast.showedToast("指派成功"));
		assertEquals("F", store().order("o002").getStatus());
	}

	@Test
	public void busyEmployeeIsRefusedAndACancelledOrderIsGivenUp() throws Exception {
		// at the time of o001, which e1 holds
		TabOrder placed = Orders.newOrder("u_c1", "p02", "s1", null, "北京市朝阳区工体北路8号", store().order("o001").getOrderDate());
		// The new order falls at the same time as o001, so e1 is listed as busy.
		SendActivity screen = Robolectric.buildActivity(SendActivity.class, order(placed.getOrderId())).setup().get();
		GridView grid = grid(screen, R.id.send_gv);
		waitRows(grid, 4);
		assertEquals("指派|李美甲师|忙碌|擅长彩绘|", texts(row(grid, 2)));
		row(grid, 2).findViewById(R.id.send_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		confirm("是否指派?");
		// The refused assignment keeps the screen open and leaves the order at "R".
		waitForToast("该时段无法上门服务");
		assertFalse(screen.isFinishing());
		assertEquals("R", store().order(placed.getOrderId()).getStatus());

		// Cancelling from the customer's side reaches the open screen, which shows a toast; the
		// back key then asks to give the order up, after which it is stored as "C".
		Orders.cancel(placed.getOrderId());
		waitForToast("用户已经取消订单");
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("是否放弃订单");
		waitFor(screen::isFinishing);
		assertEquals("C", store().order(placed.getOrderId()).getStatus());
	}

	@Test
	public void givingUpAnOrderReturnsItToThePool() throws Exception {
		SendActivity screen = Robolectric.buildActivity(SendActivity.class, order("o002")).setup().get();
		waitRows(grid(screen, R.id.send_gv), 4);
		// Giving up from dispatch stores "D", clears the shop id and finishes the screen.
		tap(screen, R.id.self_bt);
		confirm("是否放弃订单");
		waitForToast("放弃抢单成功");
		assertTrue(screen.isFinishing());
		assertEquals("D", store().order("o002").getStatus());
		assertNull(store().order("o002").getShopId());
	}

	@Test
	public void grabbingFromThePoolLeadsToDispatchAndNewOrdersArePolled() throws Exception {
		store().user("u_c2").setUsername("10086"); // no nickname, shorter than the seven characters the mask keeps
		// The pool lists orders of no shop, two in the seed; this screen polls for new ones while
		// it runs.
		ActivityController<RobOrderActivity> controller = Robolectric.buildActivity(RobOrderActivity.class).setup();
		RobOrderActivity screen = controller.get();
		GridView grid = grid(screen, R.id.lv);
		waitRows(grid, 2);
		assertTrue(texts(row(grid, 0)).startsWith("抢单|10086****|地址 北京市海淀区中关村大街27号|出价 69.0元|"));
		assertTrue(texts(row(grid, 1)).startsWith("抢单|小红|地址 北京市朝阳区东三环中路1号|出价 59.0元|"));

		// An order of no shop placed by the customer is noticed by the poll: a toast, a third row
		// at the top and its new marker shown.
		TabOrder placed = Orders.newOrder("u_c1", "p03", null, null, "北京市朝阳区建国路88号", new Date(System.currentTimeMillis() + DAY));
		waitForToast("有新订单");
		waitRows(grid, 3);
		assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.new_iv).getVisibility());
		assertTrue(texts(row(grid, 0)).startsWith("抢单|小红|地址 北京市朝阳区建国路88号|"));

		// Grabbing o012 sets its shop to s1 and status "R", and opens dispatch with the order and
		// the city extra.
		tap(row(grid, 2).findViewById(R.id.rob_bt));
		confirm("是否抢单");
		Intent send = nextStarted(screen);
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		TabOrder grabbed = (TabOrder) send.getSerializableExtra("tabOrder");
		assertEquals("o012", grabbed.getOrderId());
		assertEquals("s1", grabbed.getShopId());
		assertEquals("北京市", send.getStringExtra("city"));
		assertTrue(ShadowToast.showedToast("抢单成功"));
		assertEquals("R", store().order("o012").getStatus());
		assertEquals("s1", store().order("o012").getShopId());
		// The pool reloads without the grabbed order, leaving the new order first.
		waitRows(grid, 2);
		assertEquals(placed.getOrderId(), ((TabOrder) grid.getAdapter().getItem(0)).getOrderId());
		// Taken through its whole teardown, since the screen keeps polling while alive.
		controller.pause().stop().destroy();
	}

	@Test
	public void poolPagesStayAfterAnEmptyPollAndTheGrabbedOrderIsDispatched() throws Exception {
		// Eleven more orders give 13 in the pool: 12 on the first page and the 13th after a pull.
		for (int i = 0; i < 11; i++) {
			Orders.newOrder("u_c1", "p03", null, null, "北京市朝阳区建国路88号", new Date(System.currentTimeMillis() + (i + 2) * DAY));
		}
		ActivityController<RobOrderActivity> controller = Robolectric.buildActivity(RobOrderActivity.class).setup();
		RobOrderActivity screen = controller.get();
		GridView grid = grid(screen, R.id.lv);
		waitRows(grid, 12);
		pullUp(screen, R.id.lv);
		waitRows(grid, 13);
		controller.pause().resume(); // back on the screen: its poll, 3 s later, finds no new order
		// The poll runs 3 s after the resume, so the test sleeps in real time and then idles the
		// looper to deliver its empty reply.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		pullUp(screen, R.id.lv);
		// Waits for either outcome of the pull so that a lost page would show as a count other
		// than 13 rather than as a timeout.
		waitFor(() -> ShadowToast.showedToast("已经到底了") || grid.getAdapter().getCount() != 13);
		assertEquals(13, grid.getAdapter().getCount());

		// The order id is taken before the sort, since the sort changes which order sits at
		// position 5.
		String grabbed = ((TabOrder) grid.getAdapter().getItem(5)).getOrderId();
		// The grab and the price sort are sent while replies are held; dispatch must still open
		// with the order that was grabbed, not with whatever sits at that position after the
		// reload.
		synchronized (store()) { // the price sort reloads the list before the grab is answered
			tap(row(grid, 5).findViewById(R.id.rob_bt));
			confirm("是否抢单");
			tap(screen, R.id.price_tv);
		}
		Intent send = nextStarted(screen);
		assertEquals(grabbed, ((TabOrder) send.getSerializableExtra("tabOrder")).getOrderId());
		controller.pause().stop().destroy();
	}

	@Test
	public void grabbingFromTheDetail() throws Exception {
		Activity screen = Robolectric.buildActivity(RobOrderDetailActivity.class, order("o013")).setup().get();
		// The detail fills by reply, so its name label is awaited before the other fields are
		// read.
		waitFor(() -> texts(screen.findViewById(R.id.name_tv)).equals("糖果跳色|"));
		assertEquals("北京市海淀区中关村大街27号|", texts(screen.findViewById(R.id.address_tv)));
		assertEquals("出价\t79.0元|", texts(screen.findViewById(R.id.price_tv)));
		assertEquals("纯色 + 水钻|", texts(screen.findViewById(R.id.type_tv)));
		assertEquals(5f, ((RatingBar) screen.findViewById(R.id.rb)).getRating(), 0);
		tap(screen, R.id.rob_bt);
		confirm("是否抢单");
		Intent send = nextStarted(screen);
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("o013", ((TabOrder) send.getSerializableExtra("tabOrder")).getOrderId());
		assertTrue(ShadowToast.showedToast("抢单成功"));
		// A successful grab from the detail finishes it, opens dispatch with o013 and sets the
		// shop to s1.
		assertTrue(screen.isFinishing());
		assertEquals("s1", store().order("o013").getShopId());
	}

	@Test
	public void grabbingAnOrderTakenCancelledOrExpiredFails() throws Exception {
		// Each case gives the order, the toast its grab must show and the shop id it must still
		// have afterwards: o014 keeps s2, the others stay without shop.
		String[][] cases = { { "o014", "已被抢", "s2" }, { "o015", "已撤销", null }, { "o016", "已过期", null } };
		for (String[] c : cases) {
			Activity screen = Robolectric.buildActivity(RobOrderDetailActivity.class, order(c[0])).setup().get();
			waitFor(() -> texts(screen.findViewById(R.id.address_tv)).length() > 0);
			tap(screen, R.id.rob_bt);
			confirm("是否抢单");
			waitForToast(c[1]);
			// A failed grab leaves the detail open.
			assertFalse(screen.isFinishing());
			assertEquals(c[2], store().order(c[0]).getShopId());
		}
	}

	@Test
	public void waitingOrderFollowsTheServiceToTheReview() throws Exception {
		ActivityController<WaitOrderDetailActivity> controller = Robolectric.buildActivity(WaitOrderDetailActivity.class, order("o004")).setup();
		WaitOrderDetailActivity screen = controller.get();
		waitFor(() -> texts(screen.findViewById(R.id.name_tv)).equals("简约纯色|"));
		assertEquals("北京市朝阳区工体北路8号|", texts(screen.findViewById(R.id.address_tv)));
		assertEquals("出价\t59.0元|", texts(screen.findViewById(R.id.price_tv)));
		tap(screen, R.id.phone_tv);
		confirm("联系顾客");
		assertEquals("tel:13100000001", nextStarted(screen).getDataString());

		// Starting the service from outside reaches the waiting screen, which shows a toast while
		// the store holds "S".
		Orders.startOrder("o004");
		waitForToast("确认成功");
		assertEquals("S", store().order("o004").getStatus());
		// Finishing it opens the review screen with the order id and finishes the waiting screen.
		Orders.finishOrder("o004");
		Intent review = nextStarted(screen);
		assertEquals(EvaluationActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("o004", review.getStringExtra("orderId"));
		assertTrue(screen.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void customerPlaceIsMarkedOnTheMap() throws Exception {
		// locate gives the map screen a known city for geocoding the address.
		locate();
		ActivityController<WaitOrderDetailActivity> controller = Robolectric.buildActivity(WaitOrderDetailActivity.class, order("o004")).setup();
		WaitOrderDetailActivity waiting = controller.get();
		tap(waiting, R.id.manicure_layout);
		Intent next = nextStarted(waiting);
		// The waiting screen is taken down before the map screen is built from the intent it
		// started.
		controller.pause().stop().destroy();
		CountDownLatch geocoder = slowGeocoder();
		Activity screen = Robolectric.buildActivity(WaitOrderDetailUserMapActivity.class, next).setup().get();
		assertEquals("服务地址:北京市朝阳区工体北路8号|", texts(screen.findViewById(R.id.user_address_tv)));
		List<Overlay> markers = ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays();
		// No marker exists while the geocoder is held; after it answers there is exactly one,
		// titled with the customer's nickname.
		assertEquals(0, markers.size());
		geocoder.countDown();
		waitFor(() -> markers.size() == 1);
		Marker customer = (Marker) markers.get(0);
		assertEquals("小红", customer.getTitle());
		assertEquals(store().geocode("北京市朝阳区工体北路8号", "北京市")[0], customer.getPosition().latitude, 1e-9);
		tap(screen, R.id.phone_bt);
		confirm("联系顾客");
		assertEquals("tel:13100000001", nextStarted(screen).getDataString());
	}

	@Test
	public void reviewWithAPhotoIsStored() throws Exception {
		Activity screen = Robolectric.buildActivity(EvaluationActivity.class, order("o007")).setup().get();
		// The order's price label shows only after the reply, so it is awaited before input is
		// entered.
		waitFor(() -> texts(screen.findViewById(R.id.evaluation_pay_tv)).equals("¥118.0|"));
		((RatingBar) screen.findViewById(R.id.rb)).setRating(4);
		// The typed text ends with "!@#"; the stored content below keeps it only up to the "!".
		type(screen, R.id.send_message_et, "顾客很准时!@#");

		tap(screen, R.id.send_cam_bt);
		pickPhoto(screen);
		LinearLayout photos = screen.findViewById(R.id.cam_layout);
		waitFor(() -> photos.getChildCount() == 1);
		// The photo is uploaded before the review is sent: one object, under a "commentImg/" key.
		assertEquals(1, store().objects.size());
		String key = store().objects.keySet().iterator().next();
		assertTrue(key.startsWith("commentImg/"));

		tap(screen, R.id.evaluation_finish_bt);
		waitForToast("评价成功");
		assertTrue(screen.isFinishing());
		TabOrder reviewed = store().order("o007");
		assertEquals("W", reviewed.getStatus());
		assertEquals("Y", reviewed.getIsemployeecommnet());
		// The uploaded key follows the text inside <img> tags; the review is stored with status
		// "W", flag "Y" and rank 4.
		assertEquals("顾客很准时!<img>" + key + "</img>", reviewed.getEmployeeComment().getContent());
		assertEquals(4f, reviewed.getEmployeeComment().getRank(), 0);
	}

	@Test
	public void rebuiltReviewKeepsItsPhotoOnce() throws Exception {
		ActivityController<EvaluationActivity> controller = Robolectric.buildActivity(EvaluationActivity.class, order("o007")).setup();
		tap(controller.get(), R.id.send_cam_bt);
		pickPhoto(controller.get());
		waitFor(() -> ((LinearLayout) controller.get().findViewById(R.id.cam_layout)).getChildCount() == 1);
		String key = store().objects.keySet().iterator().next();
		// rebuilt twice, as on rotation
		for (int i = 0; i < 2; i++) {
			// After each rebuild the photo must be shown once, not lost and not doubled.
			controller.recreate();
			waitFor(() -> ((LinearLayout) controller.get().findViewById(R.id.cam_layout)).getChildCount() == 1);
		}
		// Exactly one receiver for BaseActivity.CAN_UPLOAD_IMG stays registered after the two
		// rebuilds.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BaseActivity.CAN_UPLOAD_IMG)).size());
		tap(controller.get(), R.id.evaluation_finish_bt);
		waitForToast("评价成功");
		// Only one object is uploaded, and the content holds its key once with no text.
		assertEquals(1, store().objects.size());
		assertEquals("<img>" + key + "</img>", store().order("o007").getEmployeeComment().getContent());
	}

	@Test
	public void alarmPlaysDuringTheEmergencyCall() throws Exception {
		ActivityController<EvaluationActivity> controller = Robolectric.buildActivity(EvaluationActivity.class, order("o007")).setup();
		tap(controller.get(), R.id.alert_bt);
		// Confirming the alarm dialog starts a call to 110.
		confirm("一键报警");
		assertEquals("tel:110", nextStarted(controller.get()).getDataString());
		controller.pause().stop(); // the call is in front
		// The private "player" field is read by reflection; it must still be playing after the
		// screen is paused and stopped.
		assertTrue("the alarm plays", ((MediaPlayer) ReflectionHelpers.getField(controller.get(), "player")).isPlaying());
	}

	@Test
	public void myOrdersFilterAndOpenByStatus() throws Exception {
		store().user("u_c2").setUsername("10086");
		// My orders lists three; the first row shows status, nickname, price, a "无" field and the
		// order time to the minute.
		Activity screen = Robolectric.buildActivity(MineOrderActivity.class).setup().get();
		GridView grid = grid(screen, R.id.lv);
		waitRows(grid, 3);
		assertEquals("已确认|小红|49.0元|无|" + minutes(store().order("o004").getOrderDate()) + "|", texts(row(grid, 0)));
		assertTrue(texts(row(grid, 1)).startsWith("待员工评价|10086****|"));
		// A row awaiting the employee's review opens the review screen with the order id.
		tapRow(grid, 1);
		Intent review = nextStarted(screen);
		assertEquals(EvaluationActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("o007", review.getStringExtra("orderId"));

		// Holding the store's monitor keeps the filtered list back; 100 ms later the grid must
		// already show no rows, so the old list is cleared when the filter is chosen.
		synchronized (store()) { // the new list is on its way: the old rows are gone
			tap(screen, R.id.all_tv);
			tap(screen, R.id.all_type6_tv);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals(0, grid.getChildCount());
		}
		waitFor(() -> grid.getAdapter().getCount() == 1 && texts(row(grid, 0)).startsWith("待员工评价|"));
		tap(screen, R.id.all_tv);
		tap(screen, R.id.all_type3_tv);
		waitFor(() -> grid.getAdapter().getCount() == 1 && texts(row(grid, 0)).startsWith("已确认|"));
		// Under the all_type3 filter, the remaining confirmed order opens the waiting screen.
		tapRow(grid, 0);
		assertEquals(WaitOrderDetailActivity.class.getName(), started(screen));
	}
}
