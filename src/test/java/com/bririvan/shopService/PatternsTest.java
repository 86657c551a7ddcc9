/*
 * Drives the pattern screens under Robolectric against the server whose store each test reads and
 * edits through Server.store(): the market list, a shop's own patterns, the beauty variant, the
 * discount list, the detail and the comments. Each test builds an activity, taps views, then waits
 * on the adapter behind the gv grid, mostly its row count and first pattern name, which the row
 * and rows helpers read. Screens started by a click are built from the intent that nextStarted
 * returns. BoutiqueActivity.bouType is a static flag that outlives a test, so tests whose detail
 * screen depends on it set it first.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.Server;

/** The pattern markets, a shop's own patterns, the detail, comments and discounts. */
public class PatternsTest extends AppTest {

	/**
	 * Casts the adapter item, so position must be below rows() and the grid must hold
	 * TabManicurePattern items; the comment grid reuses rows() but never this helper.
	 */
	private static String row(Activity screen, int position) {
		return ((TabManicurePattern) grid(screen, R.id.gv).getAdapter().getItem(position)).getPatternName();
	}

	/**
	 * Counts adapter items, not laid-out children, so rows scrolled off screen are included.
	 */
	private static int rows(Activity screen) {
		return grid(screen, R.id.gv).getAdapter().getCount();
	}

	private static void pick(GridView panel, int position) {
		// Runs main-looper work due within the next 600 ms first, so the panel's rows exist; for a
		// position with no laid-out child getChildAt gives null, which is passed on as the clicked
		// view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		panel.performItemClick(panel.getChildAt(position), position, position);
	}

	/**
	 * Depth-first search that returns on the first match; a ViewGroup is never matched itself,
	 * only through its descendants, and an empty group gives false.
	 */
	private static boolean shows(ViewGroup layout, String text) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Any TextView subclass, such as a Button or CheckBox, counts, but only on an exact
			// match of its whole text.
			if (child instanceof ViewGroup ? shows((ViewGroup) child, text) : child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void marketPagesSortsRangesAndLabels() throws Exception {
		loginOwner();
		final Activity market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
		// The first page holds 12 patterns; the first pull-up adds a page of 2 (14), and the
		// second adds nothing, shows the end-of-list toast and leaves 14.
		waitFor(() -> rows(market) == 12);
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		pullUp(market, R.id.gv);
		waitFor(() -> rows(market) == 14);
		pullUp(market, R.id.gv);
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(14, rows(market));

		// A new sort order reloads from the first page, so the count falls back to 12 before the
		// first name is checked.
		tap(market, R.id.popularity_tv);
		waitFor(() -> rows(market) == 12 && row(market, 0).equals("珍珠贴饰"));

		tap(market, R.id.price_tv);
		// The price range under price_tv leaves 8 rows; the loop below checks each of them is
		// priced at most 100.
		tap(market, R.id.price4_tv);
		waitFor(() -> rows(market) == 8 && row(market, 0).equals("简约纯色"));
		for (int i = 0; i < 8; i++) {
			assertTrue(((TabManicurePattern) grid(market, R.id.gv).getAdapter().getItem(i)).getPrice() <= 100);
		}

		tap(market, R.id.title_end_iv);
		GridView labels = (GridView) market.findViewById(R.id.choose_gv);
		// Lets the label panel's posted work run so its adapter is filled before item 0 is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("全部", labels.getAdapter().getItem(0).toString());
		// Item 0 is the catch-all entry, so picking item 1 narrows the list to the 2 patterns
		// carrying that label.
		pick(labels, 1);
		waitFor(() -> rows(market) == 2);
		assertEquals("简约纯色", row(market, 0));
		assertEquals("格纹英伦", row(market, 1));
	}

	@Test
	public void aLateReplyForTheOldOrderIsDropped() throws Exception {
		loginOwner();
		final Activity market, discounts, beauty;
		// The stand-in answers only once the block ends: each first page is still on its way as the order changes.
		synchronized (Server.store()) {
			market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
			tap(market, R.id.popularity_tv);
			discounts = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
			tap(discounts, R.id.popularity_tv);
			beauty = Robolectric.buildActivity(BoutiqueBodyActivity.class).setup().get();
			tap(beauty, R.id.price_tv);
		}
		// Passes only once every screen shows the order set inside the block, whichever of its two
		// replies came back last.
		waitFor(() -> rows(market) == 12 && row(market, 0).equals("珍珠贴饰") && rows(discounts) == 12 && row(discounts, 0).equals("珍珠贴饰")
				&& rows(beauty) == 3 && row(beauty, 0).equals("焕白护理"));
	}

	@Test
	public void labelPanelsOpenBeforeTheLabelsArriveAndCloseByTheirButton() throws Exception {
		loginOwner();
		final Activity market, discounts;
		synchronized (Server.store()) {
			market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
			tap(market, R.id.title_end_iv);
			// Inside the block no reply can arrive, so the panel opens with an empty label
			// adapter.
			assertEquals(0, ((GridView) market.findViewById(R.id.choose_gv)).getAdapter().getCount());
			discounts = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
			tap(discounts, R.id.title_end_iv);
			// The second tap closes the panel again before any label has loaded.
			tap(discounts, R.id.title_end_iv);
		}
		// With the panel closed, the grid underneath is enabled again.
		assertTrue(discounts.findViewById(R.id.gv).isEnabled());
		waitFor(() -> rows(discounts) == 12);
		tap(discounts, R.id.title_end_iv);
		// A later tap, after the first page has arrived, opens the panel with 5 labels.
		assertEquals(5, ((GridView) discounts.findViewById(R.id.search_gv)).getAdapter().getCount());
	}

	@Test
	public void myPatternsByStatusAndPlusOpensTheEditor() throws Exception {
		loginOwner();
		final Activity market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
		waitFor(() -> rows(market) == 12);
		// Switching to the shop's own patterns replaces the 12 market rows with the shop's 2.
		tap(market, R.id.bou_right_tv);
		waitFor(() -> rows(market) == 2);
		assertEquals("店长推荐法式", row(market, 0));

		tap(market, R.id.all_tv);
		// Each status choice reloads the list; here each one leaves a single pattern.
		tap(market, R.id.all_type3_tv);
		waitFor(() -> rows(market) == 1 && row(market, 0).equals("新款草稿"));
		tap(market, R.id.all_type2_tv);
		waitFor(() -> rows(market) == 1 && row(market, 0).equals("店长推荐法式"));

		tap(market, R.id.title_end_iv);
		// On the own-patterns view the title icon starts the pattern editor instead of opening the
		// label panel.
		assertEquals(BoutiqueAddActivity.class.getName(), nextStarted(market).getComponent().getClassName());
	}

	@Test
	public void beautyPatternsSortByPriceAndShowTheirServiceDetail() throws Exception {
		// Logs in by writing the config directly rather than through loginOwner, as user u_bowner
		// of shop s2 with TypeId "2", whose list has 3 patterns.
		config().edit().putString("UserId", "u_bowner").putString("Role", "A").putString("ShopId", "s2").putString("TypeId", "2").commit();
		final Activity beauty = Robolectric.buildActivity(BoutiqueBodyActivity.class).setup().get();
		waitFor(() -> rows(beauty) == 3);
		assertEquals(View.GONE, beauty.findViewById(R.id.title_end_iv).getVisibility());
		tap(beauty, R.id.price_tv);
		waitFor(() -> rows(beauty) == 3 && row(beauty, 0).equals("焕白护理"));
		// A second tap on price_tv reverses the order, so a different pattern comes first.
		tap(beauty, R.id.price_tv);
		waitFor(() -> rows(beauty) == 3 && row(beauty, 0).equals("肩颈舒缓"));

		BoutiqueActivity.bouType = true;
		// Builds a fresh row view through getView and clicks its image, since that click, not an
		// item click, starts the detail screen.
		grid(beauty, R.id.gv).getAdapter().getView(0, null, grid(beauty, R.id.gv)).findViewById(R.id.img_iv).performClick();
		final Activity detail = Robolectric.buildActivity(BoutiqueDetailActivity.class, nextStarted(beauty)).setup().get();
		waitFor(() -> text(detail, R.id.name_tv).equals("肩颈舒缓"));
		assertEquals("服务项目", text(detail, R.id.detail_title_tv));
		assertEquals("建议周期:30天", text(detail, R.id.save_day_num_tv));
		assertEquals("所有肤质", text(detail, R.id.people_tv));
		// Each service line of the description ends with a newline, the last one included.
		assertEquals("1.面部护理补水面膜\n", text(detail, R.id.body_desc_tv));
		assertTrue(shows((ViewGroup) detail.findViewById(R.id.detail_layout), "1.面部护理"));
	}

	@Test
	public void detailShowsThePatternAndAddsItToTheShop() throws Exception {
		loginOwner();
		final Activity market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
		waitFor(() -> rows(market) == 12);
		grid(market, R.id.gv).getAdapter().getView(0, null, grid(market, R.id.gv)).findViewById(R.id.img_iv).performClick();
		// The intent the click started is handed to the built detail screen, which carries the
		// PatternId on.
		final Activity detail = Robolectric.buildActivity(BoutiqueDetailActivity.class, nextStarted(market)).setup().get();
		waitFor(() -> text(detail, R.id.name_tv).equals("法式经典"));
		assertEquals("7人做过", text(detail, R.id.num_tv));
		assertEquals("店面价:¥108.0", text(detail, R.id.shop_price_tv));
		assertEquals("2条", text(detail, R.id.evaluation_num_tv));
		assertEquals("保持天数:21天", text(detail, R.id.save_day_num_tv));
		assertTrue(shows((ViewGroup) detail.findViewById(R.id.bou_detail_lable_layout), "渐变"));
		ViewGroup materials = (ViewGroup) detail.findViewById(R.id.detail_layout);
		assertTrue(shows(materials, "甲油胶"));
		// Material rows show type, two tabs and the count with its unit.
		assertTrue(shows(materials, "甲油胶-纯色\t\t1个"));
		assertTrue(shows(materials, "饰品-水钻\t\t1个"));
		assertEquals(View.GONE, detail.findViewById(R.id.edit_iv).getVisibility());

		detail.findViewById(R.id.evaluation_title_tv).performClick();
		Intent comments = nextStarted(detail);
		assertEquals(UserEvaluationActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("p01", comments.getStringExtra("PatternId"));

		detail.findViewById(R.id.add_to_shop_bt).performClick();
		// Adding to the shop asks for confirmation first; only after confirm() does the editor
		// start.
		confirm();
		Intent editor = nextStarted(detail);
		assertEquals(BoutiqueAddActivity.class.getName(), editor.getComponent().getClassName());
		assertTrue(editor.getBooleanExtra("showPattern", false) && editor.getBooleanExtra("showDelete", false));
		// The copy is stored under the new PatternId handed to the editor; it belongs to the
		// owner's shop s1, has status E, and its materials get ids of their own rather than the
		// source's mat_p01.
		TabManicurePattern copy = Server.store().pattern(editor.getStringExtra("PatternId"));
		assertEquals("法式经典", copy.getPatternName());
		assertEquals("s1", copy.getShopId());
		assertEquals("E", copy.getStatus());
		assertFalse(copy.getMaterials().get(0).getMaterialId().equals("mat_p01"));
		// The detail screen finishes itself after starting the editor.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void ownPatternDetailOpensTheEditor() throws Exception {
		loginOwner();
		// With bouType false the detail shows the shop's own pattern: the add button is hidden and
		// the edit icon opens the editor.
		BoutiqueActivity.bouType = false;
		final Activity detail = Robolectric.buildActivity(BoutiqueDetailActivity.class,
				new Intent().putExtra("PatternId", "sp1")).setup().get();
		waitFor(() -> text(detail, R.id.name_tv).equals("店长推荐法式"));
		assertEquals(View.GONE, detail.findViewById(R.id.add_to_shop_bt).getVisibility());
		detail.findViewById(R.id.edit_iv).performClick();
		Intent editor = nextStarted(detail);
		assertEquals("sp1", editor.getStringExtra("PatternId"));
		assertTrue(editor.getBooleanExtra("withPatternId", false));
		// The editor gets the loaded pattern as a serialized extra, besides its id and the
		// withPatternId flag.
		assertEquals("店长推荐法式", ((TabManicurePattern) editor.getSerializableExtra("tabManicurePattern")).getPatternName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void detailOfAPatternWithoutLabelsOrMaterialsAlsoAsAnOrdersDetail() throws Exception {
		loginOwner();
		// Labels and materials are nulled in the store before the screen loads, so the detail must
		// cope with both missing.
		Server.store().pattern("sp2").setLabels(null);
		Server.store().pattern("sp2").setMaterials(null);
		final Activity detail = Robolectric.buildActivity(BoutiqueDetailActivity.class, new Intent().putExtra("PatternId", "sp2")).setup().get();
		waitFor(() -> text(detail, R.id.name_tv).equals("新款草稿"));
		assertEquals("耗时:45分", text(detail, R.id.time_tv));
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.bou_detail_lable_layout)).getChildCount());

		final Activity ofOrder = Robolectric.buildActivity(BoutiqueDetailActivity.class,
				new Intent().putExtra("PatternId", "sp1").putExtra("isOrderDetailInfo", true)).setup().get();
		waitFor(() -> text(ofOrder, R.id.name_tv).equals("店长推荐法式"));
		assertEquals("¥98.0", text(ofOrder, R.id.price_tv));
	}

	@Test
	public void commentsOfAPattern() throws Exception {
		// Needs no login; the PatternId extra alone selects the comments.
		final Activity comments = Robolectric.buildActivity(UserEvaluationActivity.class, new Intent().putExtra("PatternId", "p01")).setup().get();
		waitFor(() -> rows(comments) == 2);
		View first = grid(comments, R.id.gv).getAdapter().getView(0, null, grid(comments, R.id.gv));
		assertEquals("很满意", text(first, R.id.content_tv));
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.img_layout)).getChildCount());

		final Activity none = Robolectric.buildActivity(UserEvaluationActivity.class, new Intent().putExtra("PatternId", "p02")).setup().get();
		// A pattern with no comments shows the empty-result image and the end-of-list toast.
		waitFor(() -> none.findViewById(R.id.no_result_iv).getVisibility() == View.VISIBLE);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discountsFilterByLabelAndOpenTheDetailWithThePreparedOrder() throws Exception {
		loginOwner();
		BoutiqueActivity.bouType = true;
		final Activity discounts = Robolectric.buildActivity(PreferentialActivity.class).setup().get();
		waitFor(() -> rows(discounts) == 12);
		tap(discounts, R.id.title_end_iv);
		GridView labels = (GridView) discounts.findViewById(R.id.search_gv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("彩绘", labels.getAdapter().getItem(3).toString());
		pick(labels, 3);
		// Picking a label closes the search panel and reloads; 4 patterns carry label 3.
		waitFor(() -> rows(discounts) == 4 && row(discounts, 0).equals("樱花渐变"));
		assertEquals(View.GONE, discounts.findViewById(R.id.search_layout).getVisibility());

		// Clicks position 1 with a null view, so the listener must work from the position alone.
		grid(discounts, R.id.gv).performItemClick(null, 1, 1);
		Intent next = nextStarted(discounts);
		// The intent carries an order prepared from the clicked pattern: p06 for the logged-in
		// owner, with a material of exactly one type.
		TabOrder order = (TabOrder) next.getSerializableExtra("otherTabOrder");
		assertEquals("p06", order.getPatternId());
		assertEquals("u_owner", order.getUserId());
		assertEquals("纯色", order.getMaterial().getTypes().get(0).getTypeDesc());
		assertEquals(1, order.getMaterial().getTypes().size());
		final Activity detail = Robolectric.buildActivity(BoutiqueDetailActivity.class, next).setup().get();
		waitFor(() -> text(detail, R.id.name_tv).equals("晕染大理石"));
		// Opened with a prepared order, the detail hides its add-to-shop button and lists the
		// order's material.
		assertEquals(View.GONE, detail.findViewById(R.id.add_to_shop_bt).getVisibility());
		assertEquals("1.甲油胶纯色\n", text(detail, R.id.body_desc_tv));
	}
}
