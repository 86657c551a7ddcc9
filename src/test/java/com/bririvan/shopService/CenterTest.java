/*
 * Drives the owner's centre and the screens reached from it through Robolectric, against the store
 * that Server seeds for each test. myTab logs the owner in, builds the tab host, switches to the
 * "my" tab and waits for the profile, and follow moves from a tapped view to the screen it starts.
 * Assertions check both what a screen shows and what the store holds after a request, so waitFor
 * comes before any check that depends on a network reply. The tabs field keeps the latest host so
 * a test can pause and resume it to bring the centre back.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.Server;

/** My centre, nickname, coupons, info pages and the mock-up screens. */
public class CenterTest extends AppTest {

	/**
	 * Set by each myTab call, replacing any earlier host; nicknameIsChanged needs it to pause and
	 * resume the host after the nickname screen finishes.
	 */
	private ActivityController<MenuActivityGroup> tabs;

	/** The "my" tab of an approved owner, with the profile loaded. */
	private CenterActivity myTab() throws Exception {
		loginOwner();
		tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup();
		tap(tabs.get(), R.id.my_layout);
		CenterActivity center = (CenterActivity) tabs.get().getLocalActivityManager().getCurrentActivity();
		// The phone field fills only when the profile reply arrives, so waiting on it makes every
		// later read of the centre see loaded data.
		waitFor(() -> text(center, R.id.phone_et).length() > 0);
		return center;
	}

	/**
	 * Taps the view, checks that the started intent names the expected class, then builds and sets
	 * up that class with the same intent so its extras reach the new screen.
	 */
	private static <T extends Activity> T follow(Activity from, int id, Class<T> screen) throws Exception {
		tap(from, id);
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void centreShowsTheProfileAndTakesANewAvatar() throws Exception {
		CenterActivity center = myTab();
		assertEquals("王店长", text(center, R.id.manicure_et));
		assertEquals("13000000000", text(center, R.id.phone_et));

		tap(center, R.id.head_iv);
		assertEquals(View.VISIBLE, center.findViewById(R.id.photo_layout).getVisibility());
		pickPhoto(center);
		// Waits until the screen removes its "action" preference before reading the store, so the
		// uploaded picture is already among the store's objects.
		waitFor(() -> config().getString("action", null) == null);
		// Takes the first stored object key as the uploaded avatar; the check after closing the
		// panel ties that key to the user's headimgurl.
		String avatar = Server.store().objects.keySet().iterator().next();
		tap(center, R.id.cancel_bt);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(avatar, Server.store().user("u_owner").getHeadimgurl());
		assertEquals(View.VISIBLE, center.findViewById(R.id.sv).getVisibility());

		tap(center, R.id.center_config_et);
		assertEquals(ConfigActivity.class.getName(), nextStarted(center).getComponent().getClassName());
		tap(center, R.id.center_order_et);
		assertEquals(MineOrderActivity.class.getName(), nextStarted(center).getComponent().getClassName());
	}

	@Test
	public void userWithoutNicknameOrAvatar() throws Exception {
		Server.store().user("u_owner").setNickname("");
		Server.store().user("u_owner").setHeadimgurl("headImg/default.jpg");
		CenterActivity center = myTab();
		// Without a nickname the centre shows the username masked: "13000000000" keeps its first
		// seven characters and gains four asterisks, giving "1300000****".
		assertEquals("1300000****", text(center, R.id.manicure_et));
		// closing the avatar panel sends nothing until a picture is chosen
		tap(center, R.id.head_iv);
		// With no picture chosen, closing the panel shows a prompt toast instead of sending
		// anything.
		tap(center, R.id.cancel_bt);
		assertEquals("请点击上方图标,选择一个头像", ShadowToast.getTextOfLatestToast());
		Server.store().user("u_owner").setUsername("12345"); // shorter than the seven characters the mask keeps
		// The second myTab call builds a new host and reloads the profile, so the changed username
		// shows: all of "12345" is kept and still followed by four asterisks.
		assertEquals("12345****", text(myTab(), R.id.manicure_et));
	}

	@Test
	public void nicknameIsChanged() throws Exception {
		CenterActivity center = myTab();
		CenterNickActivity nick = follow(center, R.id.manicure_et, CenterNickActivity.class);
		EditText field = (EditText) nick.findViewById(R.id.manicure_et);
		assertEquals("王店长", field.getText().toString());
		field.setText("小王");
		tap(nick, R.id.title_end_tv);
		waitFor(nick::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小王", Server.store().user("u_owner").getNickname());
		// back on the centre
		tabs.pause().resume();
		assertEquals("小王", text(center, R.id.manicure_et));
	}

	@Test
	public void couponsUsedAtTheShopByDay() throws Exception {
		CouponActivity coupons = follow(myTab(), R.id.center_coupon_et, CouponActivity.class);
		GridView grid = grid(coupons, R.id.gv);
		// With no day chosen the shop's two coupons are listed, newest first.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View newest = grid.getAdapter().getView(0, null, grid);
		assertEquals("8折券", text(newest, R.id.coupon_name_tv));
		assertEquals("2", text(newest, R.id.coupon_num_tv));
		assertTrue(text(newest, R.id.coupon_date_tv).startsWith("有效期至:20"));

		// the strip ends with today: two days ago one coupon was used, yesterday none
		LinearLayout days = (LinearLayout) coupons.findViewById(R.id.coupon_date_layout);
		// The strip holds 90 day views ending with today at index 89, so 87 is two days ago and 88
		// is yesterday.
		assertEquals(90, days.getChildCount());
		days.getChildAt(87).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("满100减10", text(grid.getAdapter().getView(0, null, null), R.id.coupon_name_tv));
		// a pull loads the chosen day anew
		pullUp(coupons, R.id.gv);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("满100减10", text(grid.getAdapter().getView(0, null, null), R.id.coupon_name_tv));
		days.getChildAt(88).performClick();
		// An empty day yields the end-of-list toast, an empty grid and the visible no-result
		// image.
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.no_result_iv).getVisibility());
		// all_bt drops the day filter, so both coupons come back.
		tap(coupons, R.id.all_bt);
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}

	@Test
	public void infoPagesLoadThePriceListOrTheProtocol() throws Exception {
		InformationActivity info = follow(myTab(), R.id.center_information_et, InformationActivity.class);
		assertEquals("价目表", text(info, R.id.title_tv));
		WebView web = (WebView) info.findViewById(R.id.wv);
		// The price-list URL comes from a reply, so the test waits until the web view's last
		// loaded URL matches the store's newsUrl.
		waitFor(() -> Server.store().newsUrl.equals(shadowOf(web).getLastLoadedUrl()));

		// An isInfo extra of 3 selects the protocol page, whose URL is loaded at once without a
		// reply.
		Intent protocol = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("isInfo", 3);
		info = Robolectric.buildActivity(InformationActivity.class, protocol).setup().get();
		assertEquals("许可协议", text(info, R.id.title_tv));
		assertEquals("http://www.nailapp.example/protocol.jsp", shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void mockUpScreensShowTheirRows() throws Exception {
		Activity account = Robolectric.buildActivity(Account1Activity.class).setup().get();
		// These list screens fill 20 rows of fixed content without any request; in the branch list
		// the last row, position 19, is labelled with 20.
		assertEquals(20, ((ListView) account.findViewById(R.id.lv)).getAdapter().getCount());
		Activity branch = Robolectric.buildActivity(BranchActivity.class).setup().get();
		ListView branches = (ListView) branch.findViewById(R.id.lv);
		assertEquals(20, branches.getAdapter().getCount());
		assertEquals("xx分店20", text(branches.getAdapter().getView(19, null, branches), R.id.shop_tv));
		follow(branch, R.id.add_bt, Branch1Activity.class);
		Activity rob = Robolectric.buildActivity(RobOrder4Activity.class).setup().get();
		assertEquals(20, ((ListView) rob.findViewById(R.id.lv)).getAdapter().getCount());
		// The remaining screens are only required to build and set up without finishing
		// themselves.
		for (Class<? extends Activity> screen : Arrays.asList(Mine1Activity.class, Mine2Activity.class, Mine3Activity.class,
				OrderRemindActivity.class, UnRegisterActivity.class)) {
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}
}
