/*
 * Robolectric tests drive the pattern editor (BoutiqueAddActivity), the material editor
 * (BoutiqueAddDetailItemActivity), its type picker (BoutiqueAddEditDetailActivity) and
 * ColorActivity, then read Server.store() to check what was published, saved or deleted. Each test
 * logs in as the owner first and opens screens with intents carrying a pattern taken from the
 * store through Store.copy, so later asserts see only what the screens sent back. Toasts are read
 * as the outcome of each tap, and waitFor polls until asynchronous answers reach the views. Two
 * tests hold the store's monitor so that requests are sent before any answer arrives.
 */
package com.bririvan.shopService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.shopService.view.ColorPickerView;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.TabManicurePattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.Server;
import standin.server.Store;

/** The pattern editor (photo, labels, checks, publish, save, delete) and one material's editor. */
public class PatternEditorTest extends AppTest {

	/** Taps the button and returns the toast it shows. */
	private static String tapToast(Activity screen, int id) {
		// The tap comes first so that the latest toast is the one this tap raised; if the tap
		// raises none, an older toast's text is returned instead.
		tap(screen, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the editor's label picker, ticks the given rows of its four labels and confirms. */
	private static void pickLabels(Activity editor, int... rows) throws Exception {
		tap(editor, R.id.lable_tv);
		final ListView labels = (ListView) editor.findViewById(R.id.lable_lv);
		// The labels load asynchronously, and a click made before all four rows exist would find
		// no row to tick.
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 4);
		for (int row : rows) {
			// Rows are zero-based and built afresh with a null convertView, so the tick counts
			// only if the row's checkbox writes into the adapter's own state.
			labels.getAdapter().getView(row, null, labels).findViewById(R.id.cb).performClick();
		}
		tap(editor, R.id.lable_bt);
	}

	/** Opens sp1's one material (white), as the pattern's detail screen does. */
	private static Intent sp1Material() {
		// Position 0 and MaterialId point at sp1's first and only material.
		return new Intent().putExtra("position", 0).putExtra("PatternId", "sp1").putExtra("MaterialId", "mat_sp1")
				.putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp1")));
	}

	/**
	 * The assertNull inside the loop fails as soon as a second pattern has the same name, so a
	 * publish or save that adds a copy is caught; null is returned when no name matches.
	 */
	private static TabManicurePattern named(String name) {
		TabManicurePattern found = null;
		for (TabManicurePattern pattern : Server.store().patterns) {
			if (name.equals(pattern.getPatternName())) {
				assertNull(found);
				found = pattern;
			}
		}
		return found;
	}

	@Test
	public void newPatternWithPhotoAndLabelsIsCheckedPublishedAndSaved() throws Exception {
		loginOwner();
		final Activity editor = Robolectric.buildActivity(BoutiqueAddActivity.class).setup().get();
		// Publish checks its fields in a fixed order: photo, name, description, labels, price,
		// shop price, time, keep days. Each toast below is asserted right after the field before
		// it is filled, so reordering those checks breaks this test.
		assertEquals("请选择图样", tapToast(editor, R.id.publish_bt));

		tap(editor, R.id.photo_iv);
		pickPhoto(editor);
		waitFor(() -> !Server.store().objects.isEmpty());
		// Only one upload is expected, so the first key in the objects map is the photo's.
		String key = Server.store().objects.keySet().iterator().next();
		assertTrue(key.startsWith("patternImg/"));
		byte[] uploaded = Server.store().objects.get(key);
		// The decoded width is what identifies the uploaded image when it appears in the view.
		final int width = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth();
		// The image host serves the upload into the photo view, in place of the placeholder (160 px).
		waitFor(() -> {
			// Advancing the main looper lets the image loader's callbacks run between polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Drawable shown = ((ImageView) editor.findViewById(R.id.photo2_iv)).getDrawable();
			// The width != 160 term keeps the placeholder from matching when the upload has the
			// placeholder's width.
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == width && width != 160;
		});

		assertEquals("请添加名称", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.name_et, "星河渐变");
		assertEquals("请添加描述", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.desc_et, "蓝紫渐变");
		assertEquals("请选择标签", tapToast(editor, R.id.publish_bt));

		// Row 1 of the four labels is the one the chosen grid must then show.
		pickLabels(editor, 1);
		final GridView chosen = (GridView) editor.findViewById(R.id.lable_gv);
		waitFor(() -> chosen.getAdapter().getCount() == 1);
		assertEquals("渐变", chosen.getAdapter().getItem(0));

		assertEquals("请添加价格", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.price_et, "88");
		assertEquals("请添加店面价格", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.shop_price_et, "128");
		assertEquals("请添加耗时", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.time_et, "60");
		assertEquals("请添加保持天数", tapToast(editor, R.id.publish_bt));
		type(editor, R.id.save_day_num_et, "14");
		tap(editor, R.id.publish_bt);
		waitForToast("发布成功");
		TabManicurePattern pattern = named("星河渐变");
		// Publishing stores status D; the shop id comes from the owner login, and the type id from
		// the editor.
		assertEquals("D", pattern.getStatus());
		assertEquals("s1", pattern.getShopId());
		assertEquals("2", pattern.getTypeId());
		assertEquals(key, pattern.getImageUrl());
		assertEquals(88f, pattern.getPrice(), 0);
		assertEquals("渐变", pattern.getLabels().get(0).getLabelName());
		assertEquals(1, pattern.getLabels().size());

		// Saving after a publish must update the same stored pattern, which named() enforces, and
		// change its status to E.
		tap(editor, R.id.save_bt);
		waitForToast("保存成功");
		assertEquals("E", named("星河渐变").getStatus());
	}

	@Test
	public void editedPatternIsPublishedThenDeletedAndTheListReloads() throws Exception {
		loginOwner();
		final Activity market = Robolectric.buildActivity(BoutiqueActivity.class).setup().get();
		final GridView mine = grid(market, R.id.gv);
		// The market first lists 12 patterns; the right tab narrows it to the owner's 2, which is
		// the count the list must reload from after the delete.
		waitFor(() -> mine.getAdapter().getCount() == 12);
		tap(market, R.id.bou_right_tv);
		waitFor(() -> mine.getAdapter().getCount() == 2);

		// showDelete reveals delete_iv, and withPatternId with PatternId makes publish update sp2
		// rather than add a pattern.
		Intent edit = new Intent().putExtra("showDelete", true).putExtra("showPattern", true).putExtra("withPatternId", true)
				.putExtra("PatternId", "sp2").putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp2")));
		final Activity editor = Robolectric.buildActivity(BoutiqueAddActivity.class, edit).setup().get();
		assertEquals("新款草稿", text(editor, R.id.name_et));
		// The chosen grid is filled from the pattern's own labels when the editor opens.
		assertEquals("简约", ((GridView) editor.findViewById(R.id.lable_gv)).getAdapter().getItem(0));
		type(editor, R.id.price_et, "66");
		tap(editor, R.id.publish_bt);
		waitForToast("发布成功");
		assertEquals("D", Server.store().pattern("sp2").getStatus());
		assertEquals(66f, Server.store().pattern("sp2").getPrice(), 0);
		assertEquals("简约", Server.store().pattern("sp2").getLabels().get(0).getLabelName());

		tap(editor, R.id.delete_iv);
		confirm();
		waitForToast("删除成功");
		assertNull(Server.store().pattern("sp2"));
		assertTrue(editor.isFinishing());
		// Finishing the editor makes the market list reload, dropping from 2 to 1.
		waitFor(() -> mine.getAdapter().getCount() == 1);
	}

	@Test
	public void editorOpenedAfterAnotherKeepsThePatternsLabels() throws Exception {
		loginOwner();
		ActivityController<BoutiqueAddActivity> first = Robolectric.buildActivity(BoutiqueAddActivity.class).setup();
		// Rows 2 and 3 are ticked in a first editor that is then destroyed; the second editor must
		// publish only sp1's own label, so those ticks must not carry over.
		pickLabels(first.get(), 2, 3);
		first.get().onBackPressed();
		first.pause().stop().destroy();

		Intent edit = new Intent().putExtra("showPattern", true).putExtra("withPatternId", true).putExtra("PatternId", "sp1")
				.putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp1")));
		Activity editor = Robolectric.buildActivity(BoutiqueAddActivity.class, edit).setup().get();
		type(editor, R.id.name_et, "店长推荐法式2");
		type(editor, R.id.price_et, "99");
		tap(editor, R.id.publish_bt);
		waitForToast("发布成功");
		assertEquals("店长推荐法式2", Server.store().pattern("sp1").getPatternName());
		assertEquals(1, Server.store().pattern("sp1").getLabels().size());
		assertEquals("法式", Server.store().pattern("sp1").getLabels().get(0).getLabelName());
	}

	@Test
	public void labelsConfirmedEarlyFilteredAndLeftForARestoredEditor() throws Exception {
		loginOwner();
		Intent edit = new Intent().putExtra("showPattern", true).putExtra("withPatternId", true).putExtra("PatternId", "sp1")
				.putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp1")));
		ActivityController<BoutiqueAddActivity> first = Robolectric.buildActivity(BoutiqueAddActivity.class, edit).setup();
		Activity editor = first.get();
		// Confirmed before the labels arrive: the stand-in answers only once the block ends.
		synchronized (Server.store()) {
			((GridView) editor.findViewById(R.id.lable_gv)).performItemClick(null, 0, 0);
			tap(editor, R.id.lable_bt);
		}
		final ListView labels = (ListView) editor.findViewById(R.id.lable_lv);
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 4);
		// Filtering by this text leaves the wanted label at row 0; the tick made there must still
		// show after the filter is cleared, next to the tick on row 1.
		type(editor, R.id.lable_et, "渐");
		labels.getAdapter().getView(0, null, labels).findViewById(R.id.cb).performClick();
		type(editor, R.id.lable_et, "");
		assertTrue(((CheckBox) labels.getAdapter().getView(0, null, labels).findViewById(R.id.cb)).isChecked());
		assertTrue(((CheckBox) labels.getAdapter().getView(1, null, labels).findViewById(R.id.cb)).isChecked());
		// Unticking row 0 again should leave only sp1's own label, which the restored editor must
		// publish.
		labels.getAdapter().getView(0, null, labels).findViewById(R.id.cb).performClick();
		editor.onBackPressed();
		first.pause().stop();

		// Started again as MenuActivityGroup restores it, the editor publishes the labels it shows.
		Activity restored = Robolectric.buildActivity(BoutiqueAddActivity.class).setup().get();
		tap(restored, R.id.publish_bt);
		waitForToast("发布成功");
		assertEquals(1, Server.store().pattern("sp1").getLabels().size());
		assertEquals("法式", Server.store().pattern("sp1").getLabels().get(0).getLabelName());
	}

	@Test
	public void materialOpenedAfterAColourPickKeepsItsOwnColour() throws Exception {
		loginOwner();
		Activity picked = Robolectric.buildActivity(BoutiqueAddDetailItemActivity.class,
				new Intent().putExtra("PatternId", "sp2").putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp2")))).setup().get();
		tap(picked, R.id.color_iv);
		// nextStarted takes the intent the item screen started, so ColorActivity returns to it.
		Activity colour = Robolectric.buildActivity(ColorActivity.class, nextStarted(picked)).setup().get();
		type(colour, R.id.color_et, "3366CC");
		tap(colour, R.id.btnColor);

		final Activity item = Robolectric.buildActivity(BoutiqueAddDetailItemActivity.class, sp1Material()).setup().get();
		type(item, R.id.price_et, "90");
		tap(item, R.id.save_bt);
		confirm();
		waitFor(() -> item.isFinishing());
		assertEquals(90, (int) Server.store().pattern("sp1").getMaterials().get(0).getPrice());
		// Colours are stored as lowercase ARGB hex, and sp1's material must keep opaque white, not
		// the 3366CC picked for sp2's material.
		assertEquals("ffffffff", Server.store().pattern("sp1").getMaterials().get(0).getColor());
	}

	@Test
	public void materialFieldsColourTypesAndDelete() throws Exception {
		loginOwner();
		ActivityController<BoutiqueAddDetailItemActivity> controller = Robolectric.buildActivity(BoutiqueAddDetailItemActivity.class, sp1Material()).setup();
		final Activity item = controller.get();
		assertEquals("甲油胶", text(item, R.id.name_et));
		assertEquals("删除", text(item, R.id.exit_bt));
		GridView rows = (GridView) item.findViewById(R.id.detail_choose_layout);
		assertEquals("甲油胶-纯色\t1个", rows.getAdapter().getItem(0));

		type(item, R.id.price_et, "9.5");
		tap(item, R.id.save_bt);
		confirm();
		// A decimal price passes the first checks and is rejected only after the confirm dialog.
		assertEquals("价格格式错误", ShadowToast.getTextOfLatestToast());
		type(item, R.id.time_et, "");
		// An empty time is rejected straight away, with no dialog.
		assertEquals("请添加耗时", tapToast(item, R.id.save_bt));
		type(item, R.id.time_et, "80");

		tap(item, R.id.color_iv);
		Activity colour = Robolectric.buildActivity(ColorActivity.class, nextStarted(item)).setup().get();
		// An invalid hex is typed first so the valid one after it must replace it in the preview.
		type(colour, R.id.color_et, "EA68GG");
		type(colour, R.id.color_et, "EA68A2");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("#EA68A2", text(colour, R.id.color_tv));
		tap(colour, R.id.btnColor);
		assertTrue(colour.isFinishing());
		// Pausing and resuming makes the item screen read the picked colour back.
		controller.pause().resume();
		assertEquals(Color.parseColor("#EA68A2"), ((ColorDrawable) item.findViewById(R.id.color_iv).getBackground()).getColor());

		tap(item, R.id.add_list_bt);
		final Activity types = Robolectric.buildActivity(BoutiqueAddEditDetailActivity.class, nextStarted(item)).setup().get();
		final ViewGroup groups = (ViewGroup) types.findViewById(R.id.layout);
		// The two groups load asynchronously: group 0 holds polish types and group 1 charms.
		waitFor(() -> groups.getChildCount() == 2);
		ViewGroup polish = (ViewGroup) groups.getChildAt(0).findViewById(R.id.parent_item_layout);
		ViewGroup charms = (ViewGroup) groups.getChildAt(1).findViewById(R.id.parent_item_layout);
		polish.getChildAt(1).performClick();
		// Choosing polish row 1 sets the first type's count in the static list to 0, as the stored
		// row text later shows with no count.
		assertEquals(0, BoutiqueAddEditDetailActivity.list.get(0).getTypes().get(0).getCount());
		charms.getChildAt(0).findViewById(R.id.add_iv).performClick();
		tap(types, R.id.save_bt);
		waitForToast("保存成功");
		assertTrue(types.isFinishing());
		DictMaterial stored = Server.store().pattern("sp1").getMaterials().get(0);
		assertEquals("跳色", stored.getTypes().get(0).getTypeDesc());
		assertEquals("水钻", stored.getTypes().get(1).getTypeDesc());
		assertEquals(1, stored.getTypes().get(1).getCount());
		assertEquals(2, stored.getTypes().size());
		controller.pause().resume();
		// Rows read as material name, type and count; a zero count leaves the part after the tab
		// empty.
		assertEquals("甲油胶-跳色\t", rows.getAdapter().getItem(0));
		assertEquals("饰品-水钻\t1个", rows.getAdapter().getItem(1));

		type(item, R.id.price_et, "90");
		type(item, R.id.shop_price_et, "130");
		tap(item, R.id.save_bt);
		confirm();
		waitFor(() -> item.isFinishing());
		stored = Server.store().pattern("sp1").getMaterials().get(0);
		assertEquals(90, (int) stored.getPrice());
		assertEquals(80, (int) stored.getTakeTime());
		// Color.parseColor of #EA68A2 gives alpha ff, hence ffea68a2.
		assertEquals("ffea68a2", stored.getColor());
		assertEquals(2, stored.getTypes().size());

		Activity again = Robolectric.buildActivity(BoutiqueAddDetailItemActivity.class, sp1Material()).setup().get();
		// For a stored material exit_bt deletes, as its text showed; for a new one it exits.
		tap(again, R.id.exit_bt);
		confirm();
		waitForToast("删除成功");
		assertTrue(Server.store().pattern("sp1").getMaterials().isEmpty());
	}

	@Test
	public void typedOrClearedCountsAreSavedAndNothingBeforeTheTypesLoad() throws Exception {
		loginOwner();
		Activity types = Robolectric.buildActivity(BoutiqueAddEditDetailActivity.class, sp1Material()).setup().get();
		final ViewGroup groups = (ViewGroup) types.findViewById(R.id.layout);
		waitFor(() -> groups.getChildCount() == 2);
		ViewGroup charms = (ViewGroup) groups.getChildAt(1).findViewById(R.id.parent_item_layout);
		((TextView) charms.getChildAt(0).findViewById(R.id.num_et)).setText("");
		charms.getChildAt(0).findViewById(R.id.add_iv).performClick();
		((TextView) charms.getChildAt(1).findViewById(R.id.num_et)).setText("3");
		tap(types, R.id.save_bt);
		waitForToast("保存成功");
		DictMaterial stored = Server.store().pattern("sp1").getMaterials().get(0);
		assertEquals(3, stored.getTypes().size());
		assertEquals(1, stored.getTypes().get(1).getCount());
		assertEquals("贴花", stored.getTypes().get(2).getTypeDesc());
		assertEquals(3, stored.getTypes().get(2).getCount());

		// A new material's types, saved before they arrive.
		final Activity fresh;
		synchronized (Server.store()) {
			// Save is pressed while the store is held, before the types have loaded, and must send
			// nothing that adds a material to sp2.
			fresh = Robolectric.buildActivity(BoutiqueAddEditDetailActivity.class, new Intent().putExtra("PatternId", "sp2")).setup().get();
			fresh.findViewById(R.id.save_bt).performClick();
		}
		waitFor(() -> ((ViewGroup) fresh.findViewById(R.id.layout)).getChildCount() == 2);
		Thread.sleep(200); // time for the stand-in to take a save sent behind the load
		assertTrue(Server.store().pattern("sp2").getMaterials().isEmpty());
	}

	@Test
	public void newMaterialJoinsThePattern() throws Exception {
		loginOwner();
		Activity item = Robolectric.buildActivity(BoutiqueAddDetailItemActivity.class,
				new Intent().putExtra("PatternId", "sp2").putExtra("tabManicurePattern", Store.copy(Server.store().pattern("sp2")))).setup().get();
		assertEquals("退出", text(item, R.id.exit_bt));
		// The name is checked before price, shop price and time, and keep days after them; each
		// check ends in a toast without the dialog.
		assertEquals("名称不能为空", tapToast(item, R.id.save_bt));
		type(item, R.id.name_et, "法式边");
		type(item, R.id.price_et, "30");
		type(item, R.id.shop_price_et, "40");
		type(item, R.id.time_et, "20");
		assertEquals("请添加保持天数", tapToast(item, R.id.save_bt));
		type(item, R.id.save_day_num_et, "7");
		tap(item, R.id.save_bt);
		confirm();
		waitForToast("保存成功");
		DictMaterial added = Server.store().pattern("sp2").getMaterials().get(0);
		assertEquals("法式边", added.getMaterialName());
		assertEquals(7, (int) added.getKeepDay());
		// With no colour picked, a new material gets ColorPickerView.ColorText in the same hex
		// form.
		assertEquals(Integer.toHexString(ColorPickerView.ColorText), added.getColor());
	}
}
