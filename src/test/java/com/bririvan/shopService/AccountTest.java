/*
 * Drives the sign-up, login, tab, home and settings screens under Robolectric against the
 * in-process Server, checking started Intents, toasts, dialogs, the keys stored in config() and
 * the records in Server.store(). The tests share that store and config(): many set config() keys
 * first so a screen opens as a given user. The login paths read the SMS code the store recorded,
 * so the code button must be tapped before the code is read. Private helpers at the end handle tab
 * lookup, tap-and-capture, back presses, config checks, login, user creation and photo upload.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.GeoInfoListener;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabShop;
import com.mq.db.module.TabUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import standin.server.Accounts;
import standin.server.Server;
import standin.server.Store;

/** Intro, sign-up, login, tabs, owner home, ad page, settings, feedback, about. */
public class AccountTest extends AppTest {

	@Test
	public void slidesEndAtLogin() throws Exception {
		// setup() runs create, start and resume, so the pager and its adapter exist before the
		// checks.
		Activity slides = Robolectric.buildActivity(SlideActivity.class).setup().get();
		ViewPager pager = (ViewPager) slides.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last of the three pages, index 2, then idles the main looper so the page
		// change and any posted layout work run.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking every attached child rather than one index reaches the page at position 2,
		// whatever order the pager keeps its children in.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		// The last page leads to the login screen, and the intro screen finishes.
		assertEquals(RegisterActivity.class.getName(), nextStarted(slides).getComponent().getClassName());
		assertTrue(slides.isFinishing());
	}

	@Test
	public void newPhoneSignsUpWithTheSmsCode() throws Exception {
		// The login screen also handles sign-up: a phone the store doesn't know becomes a new
		// user.
		Activity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final TextView vail = (TextView) login.findViewById(R.id.vail_bt);
		View ok = login.findViewById(R.id.ok_bt);
		// An 11-digit phone enables the code button; the next test shows that 10 digits leave it
		// off.
		type(login, R.id.username_et, "13912345678");
		assertTrue(vail.isEnabled());
		tap(login, R.id.vail_bt);
		// The store records each SMS sent, keyed by phone number, which lets the test read the
		// code the app sent.
		String sms = Server.store().sms.get("13912345678");
		assertTrue(sms.startsWith("【示例店】您的验证码是"));
		// Waits until the button shows countdown text ending in 秒, which also disables it; OK
		// stays off while no code is typed.
		waitFor(() -> vail.getText().toString().endsWith("秒"));
		assertFalse(vail.isEnabled());
		assertFalse(ok.isEnabled());
		// The code is the last six characters of the message, and typing them enables OK.
		type(login, R.id.vail_et, sms.substring(sms.length() - 6));
		assertTrue(ok.isEnabled());
		tap(login, R.id.ok_bt);
		assertEquals(RegisterDActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A first login creates a user with status E and an employee record, and the screen stores
		// UserId, status and EmployeeId from them.
		TabUser user = Server.store().userByPhone("13912345678");
		assertEquals("E", user.getStatus());
		assertEquals(user.getUserId(), config().getString("UserId", null));
		assertEquals("E", config().getString("status", null));
		assertEquals(Server.store().employeeOfUser(user.getUserId()).getEmployeeId(), config().getString("EmployeeId", null));
	}

	@Test
	public void loginChecksPhoneAndCodeAndRoutesByStatusAndRole() throws Exception {
		Activity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View vail = login.findViewById(R.id.vail_bt), ok = login.findViewById(R.id.ok_bt);
		// A 10-digit phone keeps the code button disabled.
		type(login, R.id.username_et, "1391234567");
		assertFalse(vail.isEnabled());
		type(login, R.id.username_et, "13912345678");
		tap(login, R.id.vail_bt);
		String sms = Server.store().sms.get("13912345678");
		// Types a code that is sure to be wrong: if the sent code is 123456 it types 654321,
		// otherwise 123456, so OK stays off.
		type(login, R.id.vail_et, sms.substring(sms.length() - 6).equals("123456") ? "654321" : "123456");
		assertFalse(ok.isEnabled());
		// the wrong code stays wrong when the phone is edited, and no phone logs in without its code
		type(login, R.id.username_et, "13000000000");
		assertFalse(ok.isEnabled());
		// Clearing the code and retyping the phone checks the empty-code case separately from the
		// wrong-code case.
		type(login, R.id.vail_et, "");
		type(login, R.id.username_et, "13000000000");
		assertFalse(ok.isEnabled());
		// Each login() call starts a fresh login screen and types the real code; 13000000000 is
		// the owner u_owner, who lands on the tabs with Role 0 and shop s1.
		assertEquals(MenuActivityGroup.class.getName(), login("13000000000").getComponent().getClassName());
		assertStored("UserId=u_owner", "userStatus=O", "Role=0", "ShopId=s1", "TypeId=1", "EmployeeId=e_owner");

		// Role 1 marks an employee, who also reaches the tabs, with EmployeeId e1.
		assertEquals(MenuActivityGroup.class.getName(), login("13000000001").getComponent().getClassName());
		assertStored("UserId=u_emp1", "Role=1", "ShopId=s1", "EmployeeId=e1");
		// A user whose status is 1 has sent the shop form but not the papers, so login resumes at
		// the papers screen for shop s3.
		assertEquals(RegisterD2Activity.class.getName(), login("13000000020").getComponent().getClassName());
		assertStored("status=1", "Role=0", "ShopId=s3");
		// A waiting shop with userStatus S still reaches the tabs; the waiting-shop test shows
		// what it may do there.
		assertEquals(MenuActivityGroup.class.getName(), login("13000000021").getComponent().getClassName());
		assertStored("userStatus=S", "ShopId=s4");
	}

	@Test
	public void shopFormCreatesTheShop() throws Exception {
		// Called before the form opens; the form then stores circleId c_bj and shows 北京市.
		locate();
		TabUser user = newUser("13912345678");
		Activity form = Robolectric.buildActivity(RegisterDActivity.class).setup().get();
		// circleId is written after an asynchronous lookup, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> config().getString("circleId", null) != null);
		assertEquals("c_bj", config().getString("circleId", null));
		assertEquals("北京市", text(form, R.id.city_tv));
		// Tapping the avatar opens the photo panel, and upload() returns the object key the picked
		// photo was stored under.
		tap(form, R.id.head_iv);
		assertEquals(View.VISIBLE, form.findViewById(R.id.photo_layout).getVisibility());
		String head = upload(form);
		tap(form, R.id.city_tv);
		waitFor(() -> form.findViewById(R.id.city_layout).getVisibility() == View.VISIBLE);
		ListView cities = (ListView) form.findViewById(R.id.city_lv);
		// Three cities are listed; typing 上 filters the list to one, and clicking position 0 of
		// the filtered list picks 上海市.
		assertEquals(3, cities.getAdapter().getCount());
		type(form, R.id.city_et, "上");
		assertEquals(1, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		assertEquals("上海市", text(form, R.id.city_tv));
		type(form, R.id.shop_name_et, "新开美甲");
		type(form, R.id.phone_et, "13912345678");
		type(form, R.id.address_et, "上海市徐汇区漕溪北路1号");
		// With every field valid, next saves the shop and moves to the papers screen.
		tap(form, R.id.next_bt);
		assertEquals(RegisterD2Activity.class.getName(), nextStarted(form).getComponent().getClassName());
		TabShop shop = Server.store().shopOfOwner(user.getUserId());
		assertEquals("新开美甲", shop.getShopName());
		// The shop takes the city picked from the list, c_sh, not the located c_bj. Its latitude
		// begins 31. although the form had located 北京市, so the coordinates follow the chosen city
		// or the typed address.
		assertEquals("c_sh", shop.getCircleId());
		assertEquals(head, shop.getImageUrl());
		assertEquals("1", shop.getTypeId());
		assertTrue(shop.getLatitude().startsWith("31."));
		// Saving the shop moves the user's status from E to 1 both on the server and in config().
		assertEquals("1", Server.store().user(user.getUserId()).getStatus());
		assertStored("ShopId=" + shop.getShopId(), "TypeId=1", "status=1", "Role=0");
	}

	@Test
	public void shopFormChecksItsFields() throws Exception {
		locate();
		newUser("13912345678");
		Activity form = Robolectric.buildActivity(RegisterDActivity.class).setup().get();
		waitFor(() -> config().getString("circleId", null) != null);
		// The checks run in a fixed order: each empty field is refused in turn, name, then phone,
		// then address, before any format check runs.
		tap(form, R.id.next_bt);
		assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.shop_name_et, "新开美甲");
		tap(form, R.id.next_bt);
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		// The 5-digit phone 12345 passes the empty check, so the address message comes next; the
		// phone format is refused only once the address is filled.
		type(form, R.id.phone_et, "12345");
		tap(form, R.id.next_bt);
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.address_et, "中关村大街");
		tap(form, R.id.next_bt);
		assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
		// With a valid phone the address is checked next, and 中关村大街, which has no house number, is
		// refused.
		type(form, R.id.phone_et, "13912345678");
		tap(form, R.id.next_bt);
		assertEquals("请填写正确的地址，包括街道门牌号。", ShadowToast.getTextOfLatestToast());
		// No refused submit starts a screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void shopFormRefusesAClosedCity() throws Exception {
		// The location comes from a system property; the old value is saved so the finally block
		// can put it back.
		String place = System.getProperty("location.latlng");
		// With these coordinates the form shows 广东省 广州市, a city the store has not opened, and a
		// dialog reports it.
		System.setProperty("location.latlng", "23.129,113.264");
		try {
			locate();
			newUser("13912345678");
			Activity form = Robolectric.buildActivity(RegisterDActivity.class).setup().get();
			assertEquals("广东省 广州市", text(form, R.id.city_tv));
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("当前所在城市尚未开通", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			type(form, R.id.shop_name_et, "新开美甲");
			type(form, R.id.phone_et, "13912345678");
			type(form, R.id.address_et, "广州市天河路1号");
			// The closed city also blocks next with a toast, and no shop is created for the user.
			tap(form, R.id.next_bt);
			assertEquals("当前城市还没有开通业务", ShadowToast.getTextOfLatestToast());
			assertNull(Server.store().shopOfOwner(config().getString("UserId", null)));
			// an open city chosen from the list lifts the refusal
			tap(form, R.id.city_tv);
			waitFor(() -> form.findViewById(R.id.city_layout).getVisibility() == View.VISIBLE);
			((ListView) form.findViewById(R.id.city_lv)).performItemClick(null, 1, 1);
			// Position 1 of the unfiltered list is the c_sh city, as this wait for circleId shows.
			waitFor(() -> "c_sh".equals(config().getString("circleId", null)));
			// The address is changed to match the newly picked city before next is tapped again.
			type(form, R.id.address_et, "上海市徐汇区漕溪北路1号");
			tap(form, R.id.next_bt);
			assertEquals(RegisterD2Activity.class.getName(), nextStarted(form).getComponent().getClassName());
			assertEquals("c_sh", Server.store().shopOfOwner(config().getString("UserId", null)).getCircleId());
		} finally {
			// rCodeResult is a static field and outlives the test; clearing it keeps the 广州市
			// result out of later tests, and restoring the property does the same for the
			// location.
			GeoInfoListener.rCodeResult = null;
			if (place == null) {
				System.clearProperty("location.latlng");
			} else {
				System.setProperty("location.latlng", place);
			}
		}
	}

	@Test
	public void shopFormWithoutALocationAsksForTheCity() throws Exception {
		// Clearing the static geocode result first leaves the form with no city, which it reports
		// in a toast as it opens.
		GeoInfoListener.rCodeResult = null;
		TabUser user = newUser("13912345678");
		Activity form = Robolectric.buildActivity(RegisterDActivity.class).setup().get();
		assertEquals("未能获取当前城市信息", ShadowToast.getTextOfLatestToast());
		type(form, R.id.shop_name_et, "新开美甲");
		type(form, R.id.phone_et, "13912345678");
		type(form, R.id.address_et, "北京市海淀区中关村大街1号");
		// Without a city, next is refused even when every text field is filled.
		tap(form, R.id.next_bt);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		// the city list closed without a choice chooses none
		tap(form, R.id.city_tv);
		waitFor(() -> form.findViewById(R.id.city_layout).getVisibility() == View.VISIBLE);
		form.onBackPressed();
		// Resetting toasts ensures the next assertion sees a toast raised by this tap, not the
		// earlier one that is still the latest.
		ShadowToast.reset();
		tap(form, R.id.next_bt);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		tap(form, R.id.city_tv);
		waitFor(() -> form.findViewById(R.id.city_layout).getVisibility() == View.VISIBLE);
		((ListView) form.findViewById(R.id.city_lv)).performItemClick(null, 0, 0);
		// Picking position 0 stores c_bj, after which the same filled form is accepted.
		waitFor(() -> "c_bj".equals(config().getString("circleId", null)));
		tap(form, R.id.next_bt);
		assertEquals(RegisterD2Activity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertEquals("c_bj", Server.store().shopOfOwner(user.getUserId()).getCircleId());
	}

	@Test
	public void aFailedPhotoUploadEndsTheProgressOfBothSignUpSteps() throws Exception {
		locate();
		newUser("13912345678");
		// Replacing the store's object map with one whose put always throws makes every photo
		// upload fail on the server side.
		Server.store().objects = new HashMap<String, byte[]>() {
			@Override
			public byte[] put(String key, byte[] value) {
				throw new IllegalStateException("storage unavailable");
			}
		};
		Activity form = Robolectric.buildActivity(RegisterDActivity.class).setup().get();
		tap(form, R.id.head_iv);
		pickPhoto(form);
		// The failure must both show a toast and hide the progress bar, leaving next usable for
		// another try.
		waitForToast("上传失败，请重新发送图片");
		waitFor(() -> form.findViewById(R.id.bar_layout).getVisibility() == View.GONE);
		assertTrue(form.findViewById(R.id.next_bt).isEnabled());

		Activity papers = Robolectric.buildActivity(RegisterD2Activity.class).setup().get();
		tap(papers, R.id.photo_iv);
		pickPhoto(papers);
		// On the papers screen the bar shows while the upload runs and hides once it fails, and
		// finish is enabled again.
		assertEquals(View.VISIBLE, papers.findViewById(R.id.bar_layout).getVisibility());
		waitFor(() -> papers.findViewById(R.id.bar_layout).getVisibility() == View.GONE);
		assertTrue(papers.findViewById(R.id.finish_bt).isEnabled());
	}

	@Test
	public void papersAndCirclesSubmitTheShopForApproval() throws Exception {
		// Presets config() as user u_new with status 1 and shop s3 in c_bj, the state the shop
		// form leaves, so the papers screen opens directly.
		config().edit().putString("UserId", "u_new").putString("status", "1").putString("userStatus", "1").putString("ShopId", "s3")
				.putString("TypeId", "1").putString("Role", "0").putString("circleId", "c_bj").commit();
		Activity papers = Robolectric.buildActivity(RegisterD2Activity.class).setup().get();
		// Finishing without any service circle is refused first.
		tap(papers, R.id.finish_bt);
		assertEquals("请选择服务商圈", ShadowToast.getTextOfLatestToast());
		tap(papers, R.id.server_circle_tv);
		waitFor(() -> papers.findViewById(R.id.city_layout).getVisibility() == View.VISIBLE);
		ListView circles = (ListView) papers.findViewById(R.id.city_lv);
		// The circle list for c_bj holds three entries.
		assertEquals(3, circles.getAdapter().getCount());
		// a check stays with its circle while the list is filtered, and every check is confirmed
		circles.getAdapter().getView(0, null, circles).findViewById(R.id.cb).performClick();
		// The first entry of the unfiltered list was just checked, and the summary later shows it
		// is 三里屯; filtering by 中 then moves 中关村 to position 0.
		type(papers, R.id.city_et, "中");
		// The box at position 0 must be unchecked, which proves the earlier check followed 三里屯
		// rather than staying at position 0.
		CheckBox zhongguancun = (CheckBox) circles.getAdapter().getView(0, null, circles).findViewById(R.id.cb);
		assertEquals("中关村", zhongguancun.getText().toString());
		assertFalse(zhongguancun.isChecked());
		zhongguancun.performClick();
		// Confirming joins the checked names with a comma and a space in list order and sends them
		// for shop s3, which then holds two circles, with 中关村's id b_zg second.
		tap(papers, R.id.city_bt);
		assertEquals("三里屯, 中关村", text(papers, R.id.server_circle_tv).trim());
		waitFor(() -> Server.store().shop("s3").getCircles().size() == 2);
		assertEquals("b_zg", Server.store().shop("s3").getCircles().get(1).getCircleId());
		tap(papers, R.id.photo_iv);
		String licence = upload(papers);
		// After the licence photo uploads and the second card option is chosen, finish submits the
		// shop.
		tap(papers, R.id.card2_rb);
		tap(papers, R.id.finish_bt);
		assertEquals(MenuActivityGroup.class.getName(), nextStarted(papers).getComponent().getClassName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Submitting sets the shop and user status to P, stores status P and valid N, keeps the
		// licence key as papersUrl, and opens the tabs with the 注册成功 toast.
		assertStored("status=P", "valid=N");
		TabShop shop = Server.store().shop("s3");
		assertEquals("P", shop.getStatus());
		assertEquals(licence, shop.getPapersUrl());
		assertEquals("P", Server.store().user("u_new").getStatus());
	}

	@Test
	public void tabsSwitchAndBackGoesHomeThenOffersExit() throws Exception {
		// loginOwner() sets the owner session before the tab host is built, because the host picks
		// its screens from the stored role.
		loginOwner();
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		// The tab host embeds each screen through its LocalActivityManager, which current() reads.
		assertTrue(current(tabs) instanceof MainActivity);
		tap(tabs, R.id.order_layout);
		assertTrue(current(tabs) instanceof OrderActivity);
		tap(tabs, R.id.my_layout);
		assertTrue(current(tabs) instanceof CenterActivity);
		// Back from another tab returns to home; back on home opens an exit dialog, and confirming
		// it finishes the host.
		back(tabs);
		assertTrue(current(tabs) instanceof MainActivity);
		back(tabs);
		confirm("退出美檬");
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void restoredCentreGoesHomeOnBack() throws Exception {
		loginOwner();
		// A stored activity name makes the host open on that tab, here the centre screen.
		config().edit().putString("activity", "CenterActivity").commit();
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		assertTrue(current(tabs) instanceof CenterActivity);
		// Back from the restored tab goes home without opening a dialog, unlike back on home.
		back(tabs);
		assertTrue(current(tabs) instanceof MainActivity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void employeeTabsShowTheEmployeeScreens() throws Exception {
		// Role 1 with employee e1 makes the host show the employee versions of home and orders.
		config().edit().putString("UserId", "u_emp1").putString("username", "13000000001").putString("status", "O")
				.putString("userStatus", "O").putString("Role", "1").putString("ShopId", "s1").putString("EmployeeId", "e1").commit();
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		assertTrue(current(tabs) instanceof EmployeeMainActivity);
		tap(tabs, R.id.order_layout);
		assertTrue(current(tabs) instanceof EmployeeOrderActivity);
		back(tabs);
		assertTrue(current(tabs) instanceof EmployeeMainActivity);
	}

	@Test
	public void waitingShopIsRefusedOrdersUntilApproved() throws Exception {
		// Status S with shop s4 marks a shop still awaiting approval.
		config().edit().putString("UserId", "u_wait").putString("username", "13000000021").putString("status", "S")
				.putString("userStatus", "S").putString("Role", "0").putString("ShopId", "s4").putString("TypeId", "1").commit();
		ActivityController<MenuActivityGroup> controller = Robolectric.buildActivity(MenuActivityGroup.class).setup();
		MenuActivityGroup tabs = controller.get();
		// home is kept so the test can check, by identity, that a refused tab leaves the same
		// screen shown.
		Activity home = current(tabs);
		for (int id : new int[] { R.id.order_layout, R.id.my_layout }) {
			tap(tabs, id);
			assertEquals("您的店铺还没有审核通过", ShadowToast.getTextOfLatestToast());
			assertTrue(current(tabs) == home);
		}
		// Three home buttons are refused the same way; toasts are reset so that each tap must
		// raise its own message.
		for (int id : new int[] { R.id.grab_a_single_bt, R.id.manicurist_bt, R.id.do_the_math_bt }) {
			ShadowToast.reset();
			tap(home, id);
			assertEquals("您的店铺还没有审核通过", ShadowToast.getTextOfLatestToast());
		}
		// Shop management stays open to a waiting shop, and opening it stores valid N.
		tap(home, R.id.shop_manager_bt);
		assertEquals(ShopManagerMenuActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertStored("valid=N");

		// Approving s4 on the server and cycling pause and resume makes the app fetch the status
		// again; after that userStatus is O and the order tab opens.
		Accounts.approve("s4");
		controller.pause().resume();
		waitFor(() -> "O".equals(config().getString("userStatus", null)));
		tap(tabs, R.id.order_layout);
		assertTrue(current(tabs) instanceof OrderActivity);
	}

	@Test
	public void ownerHomeShowsAdsAndNewOrdersAndOpensItsButtons() throws Exception {
		loginOwner();
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		Activity home = current(tabs);
		// The dot row gets one dot per ad once the ad reply arrives, and the store holds two ads.
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.point_layout);
		waitFor(() -> dots.getChildCount() == 2);
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(2, ads.getAdapter().getCount());
		// Idling 100 ms lets the pager lay out its pages before one is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ads.getChildAt(0).performClick();
		Intent page = nextStarted(home);
		assertEquals(AbsPageActivity.class.getName(), page.getComponent().getClassName());
		// The clicked child may hold either ad, so the link is matched against both, 1.jsp or
		// 2.jsp.
		assertTrue(page.getStringExtra("adsBImg").matches("http://www.nailapp.example/ads/[12].jsp"));
		View grab = home.findViewById(R.id.grab_a_single_bt);
		// The grab button's background turns into an animation once new orders load.
		waitFor(() -> grab.getBackground() instanceof AnimationDrawable);

		// Each home button opens its own screen, and the account screen is flagged as the shop's
		// account.
		assertEquals(OrderNewActivity.class.getName(), open(home, R.id.grab_a_single_bt).getComponent().getClassName());
		assertEquals(BoutiqueActivity.class.getName(), open(home, R.id.treasure_bt).getComponent().getClassName());
		assertEquals(ManicureDivisionActivity.class.getName(), open(home, R.id.manicurist_bt).getComponent().getClassName());
		Intent account = open(home, R.id.do_the_math_bt);
		assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getBooleanExtra("isShopAccount", false));
		assertEquals(ShopManagerMenuActivity.class.getName(), open(home, R.id.shop_manager_bt).getComponent().getClassName());
	}

	@Test
	public void ownerHomeWithoutAdsDropsThePlaceholderPage() throws Exception {
		// An empty ad list makes the reply carry no ads.
		Server.store().ads.clear();
		loginOwner();
		ViewPager ads;
		synchronized (Server.store()) { // the reply waits until the placeholder page is shown
			MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
			ads = (ViewPager) current(tabs).findViewById(R.id.viewPager);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Inside the lock the page shows one placeholder page; once the lock is released, the
			// reply empties the adapter and the placeholder is removed.
			assertEquals(1, ads.getChildCount());
		}
		waitFor(() -> ads.getAdapter().getCount() == 0);
		assertEquals(0, ads.getChildCount());
	}

	@Test
	public void shopManagerButtonFollowsTheStatus() throws Exception {
		loginOwner();
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		Activity home = current(tabs);
		// The button reads status from config() at tap time, so editing it after home is built
		// changes where it goes: E opens login, 1 the papers screen, O the shop manager.
		config().edit().putString("status", "E").commit();
		assertEquals(RegisterActivity.class.getName(), open(home, R.id.shop_manager_bt).getComponent().getClassName());
		config().edit().putString("status", "1").commit();
		assertEquals(RegisterD2Activity.class.getName(), open(home, R.id.shop_manager_bt).getComponent().getClassName());
		// TypeId 2 also switches the treasure button to BoutiqueBodyActivity, where TypeId 1
		// opened BoutiqueActivity.
		config().edit().putString("status", "O").putString("TypeId", "2").commit();
		assertEquals(ShopManagerActivity.class.getName(), open(home, R.id.shop_manager_bt).getComponent().getClassName());
		assertEquals(BoutiqueBodyActivity.class.getName(), open(home, R.id.treasure_bt).getComponent().getClassName());
		// With no status stored, the tap is refused with a toast instead of opening a screen.
		config().edit().remove("status").commit();
		tap(home, R.id.shop_manager_bt);
		assertEquals("您还没有注册店铺", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChooserAndPasswordScreen() throws Exception {
		Activity chooser = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The homemaking choice starts nothing; the manicure choice opens the password login and
		// finishes the chooser.
		tap(chooser, R.id.homemaking_id);
		assertNull(shadowOf(chooser).getNextStartedActivity());
		tap(chooser, R.id.manicure_id);
		assertEquals(Login1Activity.class.getName(), nextStarted(chooser).getComponent().getClassName());
		assertTrue(chooser.isFinishing());
		Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
		// On the password screen the title link opens the code login, and OK goes straight to
		// MainActivity.
		assertEquals(RegisterActivity.class.getName(), open(login, R.id.title_end_tv).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), open(login, R.id.ok_bt).getComponent().getClassName());
	}

	@Test
	public void adPageOpensPatternLinks() throws Exception {
		String url = "http://www.nailapp.example/ads/1.jsp";
		// The ad link arrives in the adsBImg extra and is loaded as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbsPageActivity.class).putExtra("adsBImg", url);
		Activity page = Robolectric.buildActivity(AbsPageActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The page's own link and a column: link are both consumed without starting a screen,
		// which the idle and the null check confirm.
		for (String link : new String[] { url, "column:care" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, link));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(page).getNextStartedActivity());
		// A pattern: link carries the pattern id before the dash and a flag after it: p01-0 opens
		// p01 with isBody false, and b01-1 opens b01 with isBody true.
		client.shouldOverrideUrlLoading(web, "pattern:p01-0");
		Intent nail = nextStarted(page);
		assertEquals(BoutiqueDetailActivity.class.getName(), nail.getComponent().getClassName());
		assertEquals("p01", nail.getStringExtra("PatternId"));
		assertFalse(nail.getBooleanExtra("isBody", false));
		client.shouldOverrideUrlLoading(web, "pattern:b01-1");
		Intent body = nextStarted(page);
		assertEquals("b01", body.getStringExtra("PatternId"));
		assertTrue(body.getBooleanExtra("isBody", false));
	}

	@Test
	public void settingsSwitchPushOpenPagesAndExitLogin() throws Exception {
		loginOwner();
		// The tab host is built first so that the exit at the end has a host to finish and to
		// start login from.
		MenuActivityGroup tabs = Robolectric.buildActivity(MenuActivityGroup.class).setup().get();
		Activity settings = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		ImageView push = (ImageView) settings.findViewById(R.id.message_switch_iv);
		// The push switch starts on; each tap flips IsShield and the icon.
		assertEquals(R.drawable.config_switch_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		tap(settings, R.id.message_switch_iv);
		assertTrue(config().getBoolean("IsShield", false));
		assertEquals(R.drawable.config_switch_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		tap(settings, R.id.message_switch_iv);
		// A default of true makes this pass only if IsShield was written as false, not merely
		// removed.
		assertFalse(config().getBoolean("IsShield", true));
		assertEquals(FeedbackActivity.class.getName(), open(settings, R.id.feedback_tv).getComponent().getClassName());
		assertEquals(AlertActivity.class.getName(), open(settings, R.id.about_tv).getComponent().getClassName());
		// Exit clears the stored UserId and ShopId, finishes settings and the host, and opens the
		// login screen from the host.
		tap(settings, R.id.exit_bt);
		assertTrue(settings.isFinishing());
		assertNull(config().getString("UserId", null));
		assertNull(config().getString("ShopId", null));
		assertEquals(RegisterActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		loginOwner();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(feedback, R.id.feedback_et, "希望增加更多的新款式");
		tap(feedback, R.id.ok_bt);
		// Sending is asynchronous, so the test waits for the screen to finish before reading the
		// toast.
		waitFor(feedback::isFinishing);
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
		// The server keeps feedback as the user id, a colon and a space, then the text; this
		// 10-character text is accepted.
		assertEquals("u_owner: 希望增加更多的新款式", Server.store().feedback.get(0));
	}

	@Test
	public void feedbackKeepsTo10Through255Characters() throws Exception {
		loginOwner();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Appending two characters at a time from empty stops at exactly 256 characters, one past
		// the limit.
		StringBuilder tooLong = new StringBuilder();
		while (tooLong.length() < 256) {
			tooLong.append("款式");
		}
		// The 9-character text is too short, and its padded copy is refused too, so spaces are
		// trimmed before counting: 13 characters become 9.
		for (String text : new String[] { "希望增加更多新款式", "  希望增加更多新款式  ", tooLong.toString() }) {
			ShadowToast.reset();
			type(feedback, R.id.feedback_et, text);
			tap(feedback, R.id.ok_bt);
			assertEquals("反馈信息的字数在10-255个字符之间", ShadowToast.getTextOfLatestToast());
		}
		// Sleeping and then idling gives any submit that slipped through time to reach the store,
		// which must still be empty.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Server.store().feedback.isEmpty());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndClosesWhenLeft() throws Exception {
		ActivityController<AlertActivity> about = Robolectric.buildActivity(AlertActivity.class).setup();
		// The version text is built from ConstUtil.versionName, and leaving the screen through
		// pause finishes it.
		assertEquals("版本号:V" + ConstUtil.versionName, text(about.get(), R.id.version_tv));
		about.pause();
		assertTrue(about.get().isFinishing());
	}

	/** The screen the tab host shows. */
	private static Activity current(MenuActivityGroup tabs) {
		// Returns the screen currently embedded in the tab host.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a view and returns the screen it starts. */
	private static Intent open(Activity screen, int id) throws Exception {
		// Returns the Intent the tap started, so callers can compare its component or extras.
		tap(screen, id);
		return nextStarted(screen);
	}

	private static void back(Activity screen) {
		// Sends both the down and the up event, as a physical press does, so handlers watching
		// either one run.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void assertStored(String... keyValues) {
		for (String keyValue : keyValues) {
			// Each argument is key=value, split at '='. The key also serves as the assertion
			// message, and values must not contain '=': ShopId=s1 checks that ShopId is s1.
			String[] kv = keyValue.split("=");
			assertEquals(kv[0], kv[1], config().getString(kv[0], null));
		}
	}

	/** Logs in on the login screen with the SMS code the gateway got; returns the screen it goes to. */
	private static Intent login(String phone) throws Exception {
		Activity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Runs the whole code login on a fresh login screen: type the phone, tap the code button
		// so the store records the SMS, type its last six characters and tap OK.
		type(login, R.id.username_et, phone);
		tap(login, R.id.vail_bt);
		String sms = Server.store().sms.get(phone);
		type(login, R.id.vail_et, sms.substring(sms.length() - 6));
		tap(login, R.id.ok_bt);
		return nextStarted(login);
	}

	/** A phone's first login at the stand-in, stored as the login screen stores a new user. */
	private static TabUser newUser(String phone) {
		// Calls the server's Regist handler directly with the phone as a JSON string and reads the
		// first JSON reply as the new user.
		BusinessEntity request = new BusinessEntity();
		request.setCode("Regist");
		request.addJson(Server.gson.toJson(phone));
		TabUser user = Server.gson.fromJson(Accounts.Regist(Server.store(), request).getJsons().get(0), TabUser.class);
		// Stores the keys the login screen writes for a new user, status E and the employee id
		// among them, so forms open as that user; the reply must carry an employee or
		// getEmployee() is null here.
		config().edit().putString("UserId", user.getUserId()).putString("username", phone).putString("status", "E")
				.putString("userStatus", "E").putString("EmployeeId", user.getEmployee().getEmployeeId()).commit();
		return user;
	}

	/** Picks a photo in the open photo panel and waits for its upload; returns its key. */
	private static String upload(Activity screen) throws Exception {
		pickPhoto(screen);
		Store store = Server.store();
		// Waits until some object is stored and the progress bar is hidden, then returns the first
		// key. This relies on the store holding no objects before the upload, so that the only key
		// is this photo's.
		waitFor(() -> !store.objects.isEmpty() && screen.findViewById(R.id.bar_layout).getVisibility() == View.GONE);
		return store.objects.keySet().iterator().next();
	}
}
