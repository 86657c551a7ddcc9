/*
 * Robolectric tests that log in as employee e1 of shop s1 and drive the employee screens: the home
 * tab with its ads and start-work button, the on-duty list of assigned orders with its clock and
 * polling, the order detail and accept flow, and the order tab's filter and sort. Each test
 * changes the shared server store through Server.store() and Orders, then waits for a screen to
 * show the change, so the timing between a store change and a screen's poll or reply matters. The
 * on-duty screen is kept in onDuty so @After can destroy it and end its polling before the next
 * test.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bririvan.shopService.bean.RobOrderBean;
import com.mq.db.module.TabOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import standin.server.Orders;
import standin.server.Server;

/** The employee's home, duty, assigned orders and order tab, as the seeded employee e1. */
public class WorkTest extends AppTest {

	private ActivityController<EmployeeOpenActivity> onDuty;

	/**
	 * Runs before every test, so each one starts logged in as e1 without going through the login
	 * screens.
	 */
	@Before
	public void loginEmployee() {
		// the keys RegisterActivity stores for an approved employee (role 1)
		config().edit().putString("UserId", "u_emp1").putString("username", "13000000001").putString("status", "O")
				.putString("userStatus", "O").putString("Role", "1").putString("ShopId", "s1").putString("EmployeeId", "e1")
				.commit();
	}

	@After
	public void closeOnDuty() {
		if (onDuty != null) {
			onDuty.pause().stop().destroy(); // stops its poll
		}
	}

	/** On duty, opened as EmployeeMainActivity opens it once work has started. */
	private EmployeeOpenActivity openOnDuty() throws Exception {
		// The start time is 65000 ms in the past, so the clock shows 00:01:05 and the pattern
		// checked in the clock test holds for the first few seconds of the run.
		config().edit().putBoolean("isOpen", true).putLong("time", System.currentTimeMillis() - 65000).commit();
		onDuty = Robolectric.buildActivity(EmployeeOpenActivity.class).setup();
		final EmployeeOpenActivity open = onDuty.get();
		// The list loads asynchronously; waiting for either a row or the empty-result image lets
		// the same helper serve the test with nothing assigned.
		waitFor(() -> grid(open, R.id.lv).getAdapter().getCount() > 0 || open.findViewById(R.id.no_result_iv).getVisibility() == View.VISIBLE);
		return open;
	}

	/** The detail of an assigned order, opened as the on-duty list opens it. */
	private static Intent detail(String orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeOpenDetailActivity.class);
		// The order is converted from the store's record with Orders.view, so the detail receives
		// the same shape the list would pass.
		intent.putExtra("tabOrder", Orders.view(Server.store(), Server.store().order(orderId)));
		intent.putExtra("orderId", orderId);
		return intent;
	}

	@Test
	public void homeWithoutAdsDropsThePlaceholderPage() throws Exception {
		Server.store().ads.clear();
		ViewPager ads;
		synchronized (Server.store()) { // the reply waits until the placeholder page is shown
			MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
			ads = (ViewPager) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.viewPager);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Before the ad reply arrives the pager holds a single placeholder page.
			assertEquals(1, ads.getChildCount());
		}
		// Ads were cleared, so the reply is empty and the placeholder must be removed, leaving no
		// pages at all.
		waitFor(() -> ads.getAdapter().getCount() == 0);
		assertEquals(0, ads.getChildCount());
	}

	@Test
	public void homeShowsAdsAndStartsWork() throws Exception {
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof EmployeeMainActivity);
		final LinearLayout points = (LinearLayout) home.findViewById(R.id.point_layout);
		// The seeded ads give two pages, and one indicator point is added for each page.
		waitFor(() -> points.getChildCount() == 2);
		tap(((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(0));
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(AbsPageActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("adsBImg").startsWith("http://www.nailapp.example/ads/"));

		tap(home, R.id.open_ib);
		assertEquals("是否现在开工?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Declining the dialog must leave duty off, so isOpen stays false.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(config().getBoolean("isOpen", false));
		tap(home, R.id.open_ib);
		confirm("是否现在开工?");
		assertEquals(EmployeeOpenActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals("开始工作啦!", ShadowToast.getTextOfLatestToast());
		// Confirming stores isOpen, a start time within 10 s of now, and adds e1 to the server's
		// working set; all three are checked.
		assertTrue(config().getBoolean("isOpen", false));
		assertTrue(System.currentTimeMillis() - config().getLong("time", 0) < 10000);
		assertTrue(Server.store().working.contains("e1"));

		tap(home, R.id.open_ib); // already on duty: straight in
		assertEquals(EmployeeOpenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, R.id.accounts_ib);
		Intent accounts = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), accounts.getComponent().getClassName());
		// The default of true means a missing extra also fails, so the extra must be set to false.
		assertFalse(accounts.getBooleanExtra("isShopAccount", true));
	}

	@Test
	public void onDutyShowsClockAndAssignedOrdersAndPollsForNewOnes() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the clock takes 8 h off for it
		Server.store().user("u_c2").setUsername("12345"); // no nickname, shorter than the seven characters the mask keeps
		try {
			final EmployeeOpenActivity open = openOnDuty();
			assertEquals(1, grid(open, R.id.lv).getAdapter().getCount());
			View row = grid(open, R.id.lv).getAdapter().getView(0, null, grid(open, R.id.lv));
			assertEquals("小红", text(row, R.id.username_tv));
			assertEquals("出价 68.0元", text(row, R.id.price_tv));
			// 65 s back gives 1 minute and 5 seconds; the last digit is left open for the seconds
			// the test takes.
			waitFor(() -> text(open, R.id.time_tv).matches("开工时间\t00:01:0\\d"));
			// city is a static field, so it is read from the class, not from the screen.
			assertEquals("北京市", EmployeeOpenActivity.city);

			// The booking goes straight into the store with nothing on screen asking for a reload,
			// so the row count reaching 2 proves the screen polls.
			TabOrder booked = Orders.newOrder("u_c2", "p02", "s1", "e1", "北京市朝阳区工体北路10号", new Date());
			waitFor(() -> grid(open, R.id.lv).getAdapter().getCount() == 2);
			assertTrue(ShadowToast.showedToast("有新订单"));
			TabOrder first = (TabOrder) grid(open, R.id.lv).getAdapter().getItem(0);
			assertEquals(booked.getOrderId(), first.getOrderId());
			assertTrue(first.isNew());
			// The customer has no nickname, so the row shows the whole five-digit username
			// followed by four asterisks.
			assertEquals("12345****", text(grid(open, R.id.lv).getAdapter().getView(0, null, grid(open, R.id.lv)), R.id.username_tv));

			// Clearing onDuty keeps @After from destroying the screen a second time.
			onDuty.pause().stop().destroy();
			onDuty = null;
			// Each sleep spans more than a second, so a clock still ticking would show a different
			// seconds value between the two reads.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			String clock = text(open, R.id.time_tv);
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(clock, text(open, R.id.time_tv)); // the clock stopped with the screen
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pollFindsABookingMadeAfterAGrabbedOrder() throws Exception {
		// the seeded pool order o013 as the grab and dispatch leave it: the shop's, assigned to e1
		TabOrder grabbed = Server.store().order("o013");
		grabbed.setShopId("s1");
		grabbed.setEmployeeId("e1");
		grabbed.setStatus("A");
		final EmployeeOpenActivity open = openOnDuty();
		assertEquals(2, grid(open, R.id.lv).getAdapter().getCount());

		TabOrder booked = Orders.newOrder("u_c2", "p02", "s1", "e1", "北京市朝阳区工体北路10号", new Date());
		// The new booking is numbered after o013, which the list already shows; the poll must
		// still report it.
		assertEquals("o017", booked.getOrderId());
		waitFor(() -> grid(open, R.id.lv).getAdapter().getCount() == 3);
		assertTrue(ShadowToast.showedToast("有新订单"));
	}

	@Test
	public void pullingUpAddsTheNextPageAndANewBookingReloadsTheFirst() throws Exception {
		// Twelve bookings plus the seeded o001 give 13 assigned orders; the first page shows 12,
		// so pulling up adds the 13th.
		for (int i = 0; i < 12; i++) {
			Orders.newOrder("u_c1", "p01", "s1", "e1", "北京市朝阳区工体北路10号", new Date());
		}
		final EmployeeOpenActivity open = openOnDuty();
		assertEquals(12, grid(open, R.id.lv).getAdapter().getCount());
		pullUp(open, R.id.lv);
		waitFor(() -> grid(open, R.id.lv).getAdapter().getCount() == 13);

		// A new booking makes the screen reload from the first page, so the count drops back to 12
		// with the new order on top and marked new.
		Orders.newOrder("u_c2", "p02", "s1", "e1", "北京市朝阳区工体北路10号", new Date());
		waitFor(() -> ShadowToast.showedToast("有新订单") && grid(open, R.id.lv).getAdapter().getCount() == 12);
		assertTrue(((TabOrder) grid(open, R.id.lv).getAdapter().getItem(0)).isNew());
	}

	@Test
	public void acceptingFromTheListConfirmsTheOrder() throws Exception {
		EmployeeOpenActivity open = openOnDuty();
		synchronized (Server.store()) { // the stand-in answers once the list has been reloaded
			tap(grid(open, R.id.lv).getAdapter().getView(0, null, grid(open, R.id.lv)).findViewById(R.id.set_iv));
			confirm("是否接单");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			open.sendBroadcast(new Intent(BaseActivity.FLUSH_EMPLOYEE_OPEN));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Accepting opens the accepted screen with o001, closes the list screen and sets the
		// order's status in the store to F.
		Intent next = nextStarted(open);
		assertEquals(ShopAppointmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("o001", ((TabOrder) next.getSerializableExtra("tabOrder")).getOrderId());
		assertTrue(ShadowToast.showedToast("接单成功"));
		assertTrue(open.isFinishing());
		assertEquals("F", Server.store().order("o001").getStatus());
	}

	@Test
	public void rowOpensTheDetailAndEndingWorkClosesDuty() throws Exception {
		// e1 is put in the working set first so that its removal when work ends can be checked.
		Server.store().working.add("e1");
		EmployeeOpenActivity open = openOnDuty();
		// A null view and id 0 are passed; only position 0 picks o001.
		grid(open, R.id.lv).performItemClick(null, 0, 0);
		Intent detail = shadowOf(open).getNextStartedActivity();
		assertEquals(EmployeeOpenDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("o001", detail.getStringExtra("orderId"));

		tap(open, R.id.gotta_bt);
		confirm("是否现在收工?");
		waitFor(open::isFinishing);
		assertEquals("收工啦!", ShadowToast.getTextOfLatestToast());
		// Defaults of true and -1 are the opposite of the expected values, so a key left unset
		// also fails.
		assertFalse(config().getBoolean("isOpen", true));
		assertEquals(0, config().getLong("time", -1));
		assertFalse(Server.store().working.contains("e1"));
	}

	@Test
	public void nothingAssignedShowsTheEmptyList() throws Exception {
		// Withdrawing o001, the only assigned order, leaves the list empty; the empty image shows
		// and the end-of-list toast appears.
		Orders.cancel("o001");
		EmployeeOpenActivity open = openOnDuty();
		assertEquals(View.VISIBLE, open.findViewById(R.id.no_result_iv).getVisibility());
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailShowsTheOrderAndAccepts() throws Exception {
		EmployeeOpenActivity open = openOnDuty();
		final EmployeeOpenDetailActivity detail = Robolectric.buildActivity(EmployeeOpenDetailActivity.class,
				detail("o001")).setup().get();
		// The detail loads asynchronously, so the test waits for the product name before checking
		// the other fields.
		waitFor(() -> text(detail, R.id.name_tv).equals("法式经典"));
		assertEquals("小红", text(detail, R.id.shop_name_tv));
		assertEquals("出价\t78.0元", text(detail, R.id.price_tv));
		assertEquals("纯色 + 水钻", text(detail, R.id.type_tv));

		tap(detail, R.id.rob_bt);
		confirm("是否接单");
		Intent next = nextStarted(detail);
		assertEquals(ShopAppointmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("接单成功"));
		assertTrue(detail.isFinishing());
		assertEquals("F", Server.store().order("o001").getStatus());
		// Accepting from the detail also refreshes the open list, which then has no assigned
		// orders left.
		waitFor(() -> grid(open, R.id.lv).getAdapter().getCount() == 0 && ShadowToast.showedToast("已经到底了")); // flushed
	}

	@Test
	public void detailOfAWithdrawnOrderCloses() throws Exception {
		final EmployeeOpenDetailActivity detail = Robolectric.buildActivity(EmployeeOpenDetailActivity.class,
				detail("o001")).setup().get();
		// The order is withdrawn after the detail has opened, so the accept attempt meets an order
		// that is no longer open.
		Orders.cancel("o001");
		tap(detail, R.id.rob_bt);
		confirm("是否接单");
		waitFor(detail::isFinishing);
		assertEquals("用户已撤消订单", ShadowToast.getTextOfLatestToast());
		// No next screen is started, and the store keeps status C instead of F.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("C", Server.store().order("o001").getStatus());
	}

	@Test
	public void acceptedScreenLeadsBackHome() throws Exception {
		EmployeeOpenActivity open = openOnDuty();
		// The intent carries the list's own TabOrder item, as the list would pass it.
		Intent intent = new Intent(open, ShopAppointmentActivity.class).putExtra("tabOrder", (TabOrder) grid(open, R.id.lv).getAdapter().getItem(0));
		Activity accepted = Robolectric.buildActivity(ShopAppointmentActivity.class, intent).setup().get();
		assertEquals("法式经典", text(accepted, R.id.name_tv));
		tap(accepted, R.id.appointment_bt);
		assertTrue(accepted.isFinishing());
		// Idling the main looper delivers the broadcast that the accepted screen sends when it
		// finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(open.isFinishing()); // EXIT_TO_HOME
	}

	@Test
	public void orderTabFiltersSortsAndOpensByStatus() throws Exception {
		Server.store().user("u_c2").setUsername("12345"); // o005's customer: no nickname, a short username
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		tap(tabs, R.id.order_layout);
		final Activity orders = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(orders instanceof EmployeeOrderActivity);
		// Four orders belong to e1, one for each status label checked below.
		waitFor(() -> grid(orders, R.id.lv).getAdapter().getCount() == 4);
		assertEquals("新单", label(orders, 0));
		assertEquals("已确认", label(orders, 1));
		assertEquals("待用户评价", label(orders, 2));
		assertEquals("已完成", label(orders, 3));

		tap(orders, R.id.price_tv);
		// The row count stays 4 after sorting by price, so sorting only reorders the rows.
		waitFor(() -> grid(orders, R.id.lv).getAdapter().getCount() == 4);
		assertEquals("158.0元", ((RobOrderBean) grid(orders, R.id.lv).getAdapter().getItem(0)).getOrderPrice());
		tap(orders, R.id.all_tv);
		tap(orders, R.id.all_type4_tv);
		// The fourth filter keeps only the confirmed order, and the filter button then shows that
		// label.
		waitFor(() -> grid(orders, R.id.lv).getAdapter().getCount() == 1);
		assertEquals("已确认", label(orders, 0));
		assertEquals("12345****", ((RobOrderBean) grid(orders, R.id.lv).getAdapter().getItem(0)).getUsername());
		assertEquals("已确认", text(orders, R.id.all_tv));

		// A confirmed row (status S) opens the waiting-order detail.
		grid(orders, R.id.lv).performItemClick(null, 0, 0); // S
		assertEquals(WaitOrderDetailActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
		tap(orders, R.id.all_tv);
		tap(orders, R.id.all_type3_tv);
		// The count was already 1 before this filter, so the label is checked too; waiting on the
		// count alone could pass on the old list.
		waitFor(() -> grid(orders, R.id.lv).getAdapter().getCount() == 1 && "新单".equals(label(orders, 0)));
		grid(orders, R.id.lv).performItemClick(null, 0, 0); // A
		Intent assigned = nextStarted(orders);
		// A new-order row (status A) opens the assigned-order detail with its order id.
		assertEquals(EmployeeOpenDetailActivity.class.getName(), assigned.getComponent().getClassName());
		assertEquals("o001", assigned.getStringExtra("orderId"));
		tap(orders, R.id.all_tv);
		tap(orders, R.id.all_type2_tv);
		waitFor(() -> grid(orders, R.id.lv).getAdapter().getCount() == 1 && "已完成".equals(label(orders, 0)));
		grid(orders, R.id.lv).performItemClick(null, 0, 0); // O
		// A completed row (status O) opens the plain order detail.
		assertEquals(OrderDetailActivity.class.getName(), nextStarted(orders).getComponent().getClassName());

		// The title icon switches the tab group back to the home tab once the main looper is idle.
		tap(orders, R.id.title_iv);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof EmployeeMainActivity);
	}

	/**
	 * Returns the status label of a row in the order tab's list.
	 */
	private static String label(Activity orders, int position) {
		return ((RobOrderBean) grid(orders, R.id.lv).getAdapter().getItem(position)).getFinishStatu();
	}
}
