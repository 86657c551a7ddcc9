/*
 * Drives the shop owner's screens under Robolectric: the shop menu, the shop editor with its city
 * and circle pickers and image upload, the base-price form, and the earnings view for the shop and
 * for one employee. Each test logs in, opens a screen through start, works its views, then checks
 * what the server stored through Server.store() and what the app wrote to its config. The
 * validation test feeds rows of bad input to one screen in turn and reads the toast each one
 * raises. The earnings tests first mark an order as finished today, so the week chart and the
 * today total can be worked out from the seeded orders.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririvan.shopService.view.ReportView;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.server.Server;

/** The shop menu, editing the shop, base prices and earnings. */
public class ShopTest extends AppTest {

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// A null intent becomes an explicit one for the class; setup() takes the activity through
		// create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
	}

	@Test
	public void menuOpensShopInfoAndBasePrices() throws Exception {
		loginOwner();
		ShopManagerMenuActivity menu = start(ShopManagerMenuActivity.class, null);
		assertEquals("店铺管理", text(menu, R.id.title_tv));
		tap(menu, R.id.shop_manager_info_tv);
		assertEquals(ShopManagerActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		tap(menu, R.id.shop_manager_price_tv);
		assertEquals(BasePriceActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		tap(menu, R.id.title_iv);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void ownerEditsTheShop() throws Exception {
		loginOwner();
		// the city that RegisterDActivity stored when the shop signed up
		config().edit().putString("circleId", "c_bj").commit();
		ShopManagerActivity shop = start(ShopManagerActivity.class, null);
		// The form fills in only after the shop has loaded from the server.
		waitFor(() -> text(shop, R.id.shop_name_et).equals("示例美甲店"));
		assertEquals("北京市", text(shop, R.id.city_tv));
		// Circle names are joined by ", " and followed by a trailing space.
		assertEquals("三里屯, 国贸 ", text(shop, R.id.server_circle_tv));
		assertEquals("12", text(shop, R.id.collection_tv));
		// The save button stays hidden until the title icon switches the form to editing.
		assertEquals(View.GONE, shop.findViewById(R.id.finish_bt).getVisibility());

		tap(shop, R.id.title_end_iv);
		assertTrue(shop.findViewById(R.id.shop_name_et).isEnabled());
		// a new shop image
		tap(shop, R.id.head_iv);
		pickPhoto(shop);
		// the screen clears its saved "action" once the upload has succeeded
		waitFor(() -> config().getString("action", null) == null);
		// Takes the first stored object key, which is the new image only because nothing else has
		// been uploaded in this test.
		String image = Server.store().objects.keySet().iterator().next();
		assertTrue(image.startsWith("headImg/"));

		// service circles: the shop's two come pre-checked, one more is ticked
		tap(shop, R.id.server_circle_tv);
		ListView list = (ListView) shop.findViewById(R.id.city_lv);
		// The city c_bj has 3 circles; the shop's own circles are the ones pre-checked.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb)).isChecked());
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.cb)).performClick();
		tap(shop, R.id.city_bt);
		assertEquals("三里屯, 国贸, 中关村 ", text(shop, R.id.server_circle_tv));
		// Confirming the picker saves the circles to the server at once, without the save button.
		waitFor(() -> Server.store().shop("s1").getCircles().size() == 3);
		Object confirmed = list.getAdapter();
		tap(shop, R.id.server_circle_tv); // opened again, it shows the checks just confirmed
		// Reopening builds a new adapter, so the test waits for the adapter object to change
		// before reading the checks.
		waitFor(() -> list.getAdapter() != confirmed);
		assertTrue(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.cb)).isChecked());
		shop.onBackPressed();

		// another city, name, phone and address
		tap(shop, R.id.city_tv);
		waitFor(() -> list.getAdapter().getCount() == 3 && "上海市".equals(list.getAdapter().getItem(1)));
		// Picking a row of the city list sets the city text to that city.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("上海市", text(shop, R.id.city_tv));
		tap(shop, R.id.server_circle_tv); // the chosen city's circles
		// The circle picker now lists the chosen city's 2 circles instead of c_bj's 3.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("徐家汇", text(list.getAdapter().getView(0, null, list), R.id.cb));
		shop.onBackPressed();
		type(shop, R.id.shop_name_et, "新美甲店");
		type(shop, R.id.phone_et, "13912345678");
		type(shop, R.id.address_et, "上海市徐汇区天钥桥路100号");
		tap(shop, R.id.finish_bt);
		waitFor(() -> shop.findViewById(R.id.finish_bt).getVisibility() == View.GONE);
		TabShop saved = Server.store().shop("s1");
		assertEquals("新美甲店", saved.getShopName());
		assertEquals("13912345678", saved.getPhone());
		// Saving writes the chosen city's id and name; the image key uploaded earlier is kept.
		assertEquals("c_sh", saved.getCircleId());
		assertEquals("上海市", saved.getDictCircle().getCircleName());
		assertEquals(image, saved.getImageUrl());
		// Only a bound on the saved latitude is checked, not an exact value.
		assertTrue(Double.parseDouble(saved.getLatitude()) < 32);
		assertEquals("s1", config().getString("ShopId", null));
		// The config's circleId follows the saved city, and the form turns read-only again.
		assertEquals("c_sh", config().getString("circleId", null));
		assertFalse(shop.findViewById(R.id.shop_name_et).isEnabled());
	}

	@Test
	public void shopKeepsItsCityUnlessACityIsChosen() throws Exception {
		loginOwner();
		config().edit().putString("circleId", "c_bj").commit();
		ShopManagerActivity shop = start(ShopManagerActivity.class, null);
		waitFor(() -> text(shop, R.id.shop_name_et).equals("示例美甲店"));
		tap(shop, R.id.title_end_iv);
		ListView list = (ListView) shop.findViewById(R.id.city_lv);
		// a row of the service circles picks no city
		tap(shop, R.id.server_circle_tv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// An item click on a circle row, with a null view, must leave the city unchanged.
		list.performItemClick(null, 0, 0);
		assertEquals("北京市", text(shop, R.id.city_tv));
		shop.onBackPressed();
		// nor does the city list closed without a choice
		tap(shop, R.id.city_tv);
		waitFor(() -> "上海市".equals(list.getAdapter().getItem(1)));
		shop.onBackPressed();
		tap(shop, R.id.finish_bt);
		waitFor(() -> shop.findViewById(R.id.finish_bt).getVisibility() == View.GONE);
		// Neither the circle row nor the closed city list changed the circle id, so the save keeps
		// c_bj.
		assertEquals("c_bj", Server.store().shop("s1").getCircleId());
	}

	@Test
	public void shopIsSavedOnlyWithNamePhoneAndAFindableAddress() throws Exception {
		loginOwner();
		ShopManagerActivity shop = start(ShopManagerActivity.class, null);
		waitFor(() -> text(shop, R.id.shop_name_et).length() > 0);
		tap(shop, R.id.title_end_iv);
		EditText name = (EditText) shop.findViewById(R.id.shop_name_et);
		EditText phone = (EditText) shop.findViewById(R.id.phone_et);
		EditText address = (EditText) shop.findViewById(R.id.address_et);
		// Each row is name, phone, address and the expected toast; each breaks a single rule, a
		// lone space counting as an empty name and a landline number being refused.
		String[][] cases = {
				{ " ", "13912345678", "北京市朝阳区三里屯路19号", "店铺名称不能为空" },
				{ "店", "", "北京市朝阳区三里屯路19号", "联系方式不能为空" },
				{ "店", "13912345678", "", "详细地址不能为空" },
				{ "店", "010-66668888", "北京市朝阳区三里屯路19号", "请输入正确的联系方式" },
				{ "店", "13912345678", "三里屯附近", "请填写正确的地址，包括街道门牌号。" } };
		for (String[] c : cases) {
			name.setText(c[0]);
			phone.setText(c[1]);
			address.setText(c[2]);
			tap(shop, R.id.finish_bt);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No case reached the server, and the form stays in edit mode.
		assertEquals("示例美甲店", Server.store().shop("s1").getShopName());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.finish_bt).getVisibility());
	}

	@Test
	public void basePricesAreChosenAndSaved() throws Exception {
		loginOwner();
		BasePriceActivity prices = start(BasePriceActivity.class, null);
		LinearLayout care = (LinearLayout) prices.findViewById(R.id.price1_content_layout);
		// The first group holds two base prices, the shop's own one and one it has not chosen.
		waitFor(() -> care.getChildCount() == 2);
		assertEquals("基础护理", text(prices, R.id.price1_tv));
		assertEquals("延长", text(prices, R.id.price3_tv));
		View trim = care.getChildAt(0), cuticle = care.getChildAt(1);
		// the shop's own price is shown and checked; a base price the shop has not chosen is not
		assertEquals("25.0", text(trim, R.id.price_et));
		assertTrue(((CheckBox) trim.findViewById(R.id.price_icon_cb)).isChecked());
		assertEquals("15.0", text(cuticle, R.id.price_et));
		assertFalse(((CheckBox) cuticle.findViewById(R.id.price_icon_cb)).isChecked());

		// typing a price chooses the row; tapping a chosen row drops it
		((EditText) cuticle.findViewById(R.id.price_et)).setText("18");
		assertTrue(((CheckBox) cuticle.findViewById(R.id.price_icon_cb)).isChecked());
		// Clicking a checked row unchecks it, so only the edited row and the row from another
		// group are saved.
		trim.performClick();
		assertFalse(((CheckBox) trim.findViewById(R.id.price_icon_cb)).isChecked());
		tap(prices, R.id.title_end_tv);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		TabShop shop = Server.store().shop("s1");
		// Saved as material m_s1 with 2 types: S102 at the typed 18, then S201.
		assertEquals("m_s1", shop.getShopMaterial().getMaterialId());
		List<DictMaterialType> types = shop.getShopMaterial().getTypes();
		assertEquals(2, types.size());
		assertEquals("S102", types.get(0).getTypeId());
		assertEquals(18f, types.get(0).getTypePrice(), 0);
		assertEquals("S201", types.get(1).getTypeId());
	}

	/** Finishes an order today, as the customer's review does. */
	private static void finishToday(String orderId) {
		TabOrder order = Server.store().order(orderId);
		order.setStatus("O");
		// Status O with today's date puts the order in today's total and the chart's last slot.
		order.setFinishDate(new Date());
	}

	private static String daysAgo(int days) {
		// The 24L keeps the product in long arithmetic; six days is 518,400,000 ms, formatted as
		// month and day.
		return new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
	}

	@Test
	public void shopEarningsOfTheWeek() throws Exception {
		loginOwner();
		finishToday("o005");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("isShopAccount", true);
		AccountActivity account = start(AccountActivity.class, intent);
		waitFor(() -> text(account, R.id.order_num_tv).length() > 0);
		// Three finished orders: 79 + 68 + 99 = 246 in total, of which today's is 99.
		assertEquals("总:3单收入", text(account, R.id.order_num_tv));
		assertEquals("99.00元", text(account, R.id.today_account_tv));
		assertEquals("246.00", text(account, R.id.total_account_tv));
		ReportView chart = (ReportView) account.findViewById(R.id.reportview);
		// oldest day first: o009 four days ago, o008 two days ago, o005 today
		assertArrayEquals(new int[] { 0, 0, 79, 0, 68, 0, 99 }, chart.getData());
		// Label 0 is six days ago and label 6 is today, matching the data order.
		assertEquals(daysAgo(6), chart.getMonthArray()[0]);
		assertEquals(daysAgo(0), chart.getMonthArray()[6]);
	}

	@Test
	public void employeeEarningsCountOnlyTheirOrders() throws Exception {
		// Logs in as employee e1 of shop s1, with no Role, so only e1's orders count.
		config().edit().putString("UserId", "u_emp1").putString("EmployeeId", "e1").putString("ShopId", "s1").commit();
		finishToday("o005");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class).putExtra("isShopAccount", false);
		AccountActivity account = start(AccountActivity.class, intent);
		waitFor(() -> text(account, R.id.order_num_tv).length() > 0);
		// Only o008 and o005 are e1's: 68 + 99 = 167, and the 79 of o009 drops out.
		assertEquals("总:2单收入", text(account, R.id.order_num_tv));
		assertEquals("99.00元", text(account, R.id.today_account_tv));
		assertEquals("167.00", text(account, R.id.total_account_tv));
		assertArrayEquals(new int[] { 0, 0, 0, 0, 68, 0, 99 }, ((ReportView) account.findViewById(R.id.reportview)).getData());
	}
}
