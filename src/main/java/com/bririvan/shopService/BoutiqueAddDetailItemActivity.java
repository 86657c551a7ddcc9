/*
 * Edits one material entry of a pattern. onCreate reads the list position, the pattern and the two
 * ids from the starting intent, fills the form when editing, and wires buttons that open the color
 * and type pickers, send a save or delete request through BusinessSender, or just finish. Server
 * replies reach excute, which matches code "UpdatePatternInfodone" with mark "14" (save) or "16"
 * (delete). It then updates the in-memory pattern, broadcasts it on FLUSH_BOUTIQUE_ADD_ACTIVITY
 * and finishes. The chosen color and picked types come back through static fields that onResume
 * reads each time the screen returns.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.view.ColorPickerView;
import com.bririvan.shopService.view.MyGridView;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialData;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加精品店——后面的页面
 */
public class BoutiqueAddDetailItemActivity extends BaseActivity {
	/**
	 * Points at the most recently created instance; set before super.onCreate and handed out by
	 * getInstance.
	 */
	private static BoutiqueAddDetailItemActivity boutiqueAddDetailItemActivity;
	private TextView titleTv;
	private EditText nameEt;
	private EditText priceEt;
	private MyGridView detailChooseLayout;
	private EditText shopPriceEt;
	private EditText timeEt;

	private ImageView colorIv;
	private RelativeLayout detailChooseTitleLayout;
	private RelativeLayout colorLayout;
	private Button addListBt;
	private Button saveBt;
	private Button exitBt;
	/**
	 * Display strings backing the adapter; rebuilt from dm in onCreate and from the type picker's
	 * list in onResume.
	 */
	private List<String> itemList;
	/**
	 * Pattern passed in by the caller. In edit mode its material at position fills the form;
	 * excute changes its material list and broadcasts it back.
	 */
	private TabManicurePattern tabManicurePattern;
	/**
	 * Material being edited; stays null in add mode, which onResume treats as "no stored color".
	 */
	private DictMaterial dm;
	/**
	 * Index into the pattern's materials, or -1 for add mode.
	 */
	private int position;
	private ArrayAdapter<String> adapter;
	/**
	 * Reset to false in onCreate; while false, onResume overwrites ColorPickerView.ColorText from
	 * dm or with black, and when true it keeps the picked color.
	 */
	public static boolean isSetColor;
	/**
	 * Ids sent with save and delete. Both may be null for a new entry; the receiver and a save
	 * reply can replace them while the screen is open.
	 */
	private String PatternId;
	private String MaterialId;

	private IntentFilter saveNewMaterialIdAndPatternIdFilter;
	private BroadcastReceiver saveNewMaterialIdAndPatternIdReceiver;
	private EditText saveDayNumEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		boutiqueAddDetailItemActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		isSetColor = false;
		// A missing extra gives -1, so the screen opens in add mode.
		position = getIntent().getIntExtra("position", -1);
		tabManicurePattern = (TabManicurePattern) getIntent().getSerializableExtra("tabManicurePattern");

		PatternId = getIntent().getStringExtra("PatternId");
		MaterialId = getIntent().getStringExtra("MaterialId");

		setContentView(R.layout.boutique_add_detail_item);

		titleTv = (TextView) findViewById(R.id.title_tv);
		nameEt = (EditText) findViewById(R.id.name_et);
		priceEt = (EditText) findViewById(R.id.price_et);
		detailChooseLayout = (MyGridView) findViewById(R.id.detail_choose_layout);

		shopPriceEt = (EditText) findViewById(R.id.shop_price_et);
		timeEt = (EditText) findViewById(R.id.time_et);
		saveDayNumEt = (EditText) findViewById(R.id.save_day_num_et);
		colorIv = (ImageView) findViewById(R.id.color_iv);

		addListBt = (Button) findViewById(R.id.add_list_bt);
		saveBt = (Button) findViewById(R.id.save_bt);
		exitBt = (Button) findViewById(R.id.exit_bt);

		detailChooseTitleLayout = (RelativeLayout) findViewById(R.id.detail_choose_title_layout);
		colorLayout = (RelativeLayout) findViewById(R.id.color_layout);

		// Lets another screen hand over newly assigned ids, so a later save or delete targets them
		// instead of the intent's values.
		saveNewMaterialIdAndPatternIdReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PatternId = intent.getStringExtra("PatternId");
				MaterialId = intent.getStringExtra("MaterialId");
			}
		};
		saveNewMaterialIdAndPatternIdFilter = new IntentFilter(SAVE_NEW_MATERIALID_AND_PATTERNID);
		// Android 13 and later need an explicit export flag; the receiver is kept private to this
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(saveNewMaterialIdAndPatternIdReceiver, saveNewMaterialIdAndPatternIdFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(saveNewMaterialIdAndPatternIdReceiver, saveNewMaterialIdAndPatternIdFilter);
		}

		// TypeId read with default "1": types "1" and "3" ask for keep days, "2" for a suggested
		// cycle; any other value leaves the hint unchanged.
		if ("1".equals(sp.getString("TypeId", "1")) || "3".equals(sp.getString("TypeId", "1"))) {
			saveDayNumEt.setHint("请输入保持天数");
		} else if ("2".equals(sp.getString("TypeId", "1"))) {
			saveDayNumEt.setHint("请输入建议周期");
		}

		// A known MaterialId means an existing entry, so the exit button becomes a delete button;
		// its click handler later tests this text to choose the action.
		if (MaterialId != null) {
			exitBt.setText("删除");
		}

		// Unlike the checks above, a missing TypeId defaults to null here, so the color row stays
		// visible.
		if ("2".equals(sp.getString("TypeId", null))) {
			colorLayout.setVisibility(View.GONE);
		}

		titleTv.setText("款式明细");
		itemList = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.boutique_list_item, itemList);
		detailChooseLayout.setAdapter(adapter);

		// 修改模式
		if (position != -1) {
			// Edit mode needs tabManicurePattern non-null with more than position materials.
			dm = tabManicurePattern.getMaterials().get(position);
			nameEt.setText(dm.getMaterialName());
			priceEt.setText(dm.getPrice() + "");
			shopPriceEt.setText(dm.getOrginPrice() + "");
			timeEt.setText(dm.getTakeTime() + "");
			// Concatenating a null take time with "" gives the text "null", so the field is
			// cleared instead; the keep-day field below is handled the same way.
			if (dm.getTakeTime() == null) {
				timeEt.setText("");
			}
			saveDayNumEt.setText(dm.getKeepDay() + "");
			if (dm.getKeepDay() == null) {
				saveDayNumEt.setText("");
			}
			// Only 6 or 8 hex digits are parsed, e.g. "FF0000" becomes "#FF0000"; other lengths
			// keep the layout's color.
			if (dm.getColor() != null && !"".equals(dm.getColor()) && (dm.getColor().length() == 6 || dm.getColor().length() == 8)) {
				colorIv.setBackgroundColor(Color.parseColor("#" + dm.getColor()));
			}
			itemList.clear();
			System.out.println("getTypes" + dm.getTypes().size());
			// A count of zero or less shows "name-desc"; a count of 3 shows "name-desc\t3个".
			for (int i = 0; i < dm.getTypes().size(); i++) {
				if (dm.getTypes().get(i).getCount() <= 0) {
					itemList.add(dm.getTypes().get(i).getTypeName() + "-" + dm.getTypes().get(i).getTypeDesc());
				} else {
					itemList.add(dm.getTypes().get(i).getTypeName() + "-" + dm.getTypes().get(i).getTypeDesc() + "\t" + dm.getTypes().get(i).getCount() + "个");
				}
			}
		} else {
			System.out.println("cleared");
			itemList.clear();
		}
		System.out.println(itemList.size());
		adapter.notifyDataSetChanged();

		// 选择颜色
		colorIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BoutiqueAddDetailItemActivity.this, ColorActivity.class);
				startActivity(intent);
			}
		});

		// 添加款式
		addListBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this button and the title row open the type picker with the same position
				// and ids.
				Intent intent = new Intent(BoutiqueAddDetailItemActivity.this, BoutiqueAddEditDetailActivity.class);
				intent.putExtra("position", position);

				intent.putExtra("PatternId", PatternId);
				intent.putExtra("MaterialId", MaterialId);

				startActivity(intent);
			}
		});

		// 选择更多款式来修改
		detailChooseTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BoutiqueAddDetailItemActivity.this, BoutiqueAddEditDetailActivity.class);
				intent.putExtra("position", position);

				intent.putExtra("PatternId", PatternId);
				intent.putExtra("MaterialId", MaterialId);

				startActivity(intent);
			}
		});

		// 保存款式
		saveBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and the first empty field stops with a toast. Name and
				// prices are not trimmed, so spaces pass, while time and days are trimmed.
				if ("".equals(nameEt.getText().toString())) {
					toastUtils.makeText("名称不能为空");
				} else if ("".equals(priceEt.getText().toString())) {
					toastUtils.makeText("价格不能为空");
				} else if ("".equals(shopPriceEt.getText().toString())) {
					toastUtils.makeText("店面价格不能为空");
				} else if ("".equals(timeEt.getText().toString().trim())) {
					toastUtils.makeText("请添加耗时");
				} else if ("".equals(saveDayNumEt.getText().toString().trim())) {
					// With a TypeId other than "1", "2" or "3", an empty day field gives no toast
					// and nothing is sent.
					if ("1".equals(sp.getString("TypeId", "1")) || "3".equals(sp.getString("TypeId", "1"))) {
						toastUtils.makeText("请添加保持天数");
					} else if ("2".equals(sp.getString("TypeId", "1"))) {
						toastUtils.makeText("请添加建议周期");
					}
				} else {
					AlertDialog.Builder b = new AlertDialog.Builder(BoutiqueAddDetailItemActivity.this);
					b.setTitle("是否保存这个款式？");
					b.setMessage("保存后将退出这个界面。");
					b.setPositiveButton("确定保存", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							System.out.println(PatternId + "   " + MaterialId);
							try {
								// Type "2" uses "setCosmetologyMaterial", others "setMaterial".
								// Every number goes through Integer.valueOf, so "12.5" in any of
								// the four fields lands in the price-format toast. The color is
								// sent as hex, e.g. opaque black becomes "ff000000". Mark "14"
								// ties the reply to the save branch of excute, which finishes the
								// screen.
								BusinessSender.setMaterial("2".equals(sp.getString("TypeId", null)) ? "setCosmetologyMaterial" : "setMaterial", PatternId, MaterialId, Integer.valueOf(priceEt
										.getText().toString()), Integer.valueOf(shopPriceEt.getText().toString()), Integer.valueOf(timeEt.getText().toString()), Integer.valueOf(saveDayNumEt.getText()
										.toString()), Integer.toHexString(ColorPickerView.ColorText), nameEt.getText().toString(), null, "14");
							} catch (NumberFormatException e) {
								toastUtils.makeText("价格格式错误");
							}
						}
					});
					b.setNegativeButton("还没想好", null);
					b.show();
				}
			}
		});

		exitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(BoutiqueAddDetailItemActivity.this);
				String msg = "确定退出？";
				// The button text set in onCreate decides between deleting and plain exit.
				if (exitBt.getText().equals("删除")) {
					b.setTitle("是否删除？");
					b.setMessage("删除后该样式将不存在");
					msg = "确定删除？";
				} else {
					b.setTitle("是否退出？");
					b.setMessage("退出后这个款式将不会被保存");
				}
				b.setPositiveButton(msg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (exitBt.getText().equals("删除")) {
							// Mark "16" routes the reply to the delete branch of excute, which
							// finishes the screen; nothing closes here.
							BusinessSender.deleteMaterial(MaterialId, "16");
						} else {
							finish();
						}
					}
				});
				b.setNegativeButton("我点错了", null);
				b.show();
			}
		});
	}

	public static BoutiqueAddDetailItemActivity getInstance() {
		return boutiqueAddDetailItemActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// ------保存
		if (entity.getCode().equals("UpdatePatternInfodone") && entity.getMark().equals("14")) {
			TabManicurePattern tabManicurePattern = gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId = tabManicurePattern.getPatternId();
			DictMaterial dictMaterial = gson.fromJson(entity.getJsons().get(1), DictMaterial.class);
			boolean isEqualsMaterialId = false;
			int pos = 0;
			// An entry with the old MaterialId is removed and its index kept, so the reply
			// replaces it in place: editing the second of three stays second. With no match the
			// new material is appended.
			if (this.tabManicurePattern != null && this.tabManicurePattern.getMaterials() != null) {
				for (int i = 0; i < this.tabManicurePattern.getMaterials().size(); i++) {
					DictMaterial material = this.tabManicurePattern.getMaterials().get(i);
					if (material.getMaterialId().equals(MaterialId)) {
						this.tabManicurePattern.getMaterials().remove(material);
						isEqualsMaterialId = true;
						pos = i;
						break;
					}
				}
			} else {
				// A new pattern gets an empty material list so the add below works.
				if (this.tabManicurePattern == null) {
					this.tabManicurePattern = new TabManicurePattern();
					this.tabManicurePattern.setMaterials(new ArrayList<DictMaterial>());
				}
				if (this.tabManicurePattern.getMaterials() == null) {
					this.tabManicurePattern.setMaterials(new ArrayList<DictMaterial>());
				}

			}
			System.out.println("isEqualsMaterialId : " + isEqualsMaterialId);
			// 替换原有明细时放回原来的位置
			if (isEqualsMaterialId) {
				this.tabManicurePattern.getMaterials().add(pos, dictMaterial);
			} else {
				this.tabManicurePattern.getMaterials().add(dictMaterial);
			}
			// Adopts the server's id, so any later request refers to the saved entry.
			MaterialId = dictMaterial.getMaterialId();
			this.tabManicurePattern.setPatternId(tabManicurePattern.getPatternId());
			// The whole pattern travels as a serializable extra together with PatternId for the
			// screen that listens on FLUSH_BOUTIQUE_ADD_ACTIVITY.
			Intent intent = new Intent(FLUSH_BOUTIQUE_ADD_ACTIVITY);
			intent.putExtra("PatternId", PatternId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tabManicurePattern", this.tabManicurePattern);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			toastUtils.makeText("保存成功");
			finish();
		}

		// ---------------以下是删除----------------
		if (entity.getCode().equals("UpdatePatternInfodone") && entity.getMark().equals("16")) {
			// Removes only the first material matching MaterialId, then broadcasts the pattern the
			// same way as a save.
			for (int i = 0; i < this.tabManicurePattern.getMaterials().size(); i++) {
				DictMaterial material = this.tabManicurePattern.getMaterials().get(i);
				if (material.getMaterialId().equals(MaterialId)) {
					this.tabManicurePattern.getMaterials().remove(material);
					break;
				}
			}

			Intent intent = new Intent(FLUSH_BOUTIQUE_ADD_ACTIVITY);

			intent.putExtra("PatternId", PatternId);

			Bundle bundle = new Bundle();
			bundle.putSerializable("tabManicurePattern", this.tabManicurePattern);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			toastUtils.makeText("删除成功");
			finish();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration in onCreate always sets both fields, so this check passes for any instance
		// that got that far.
		if (saveNewMaterialIdAndPatternIdReceiver != null && saveNewMaterialIdAndPatternIdFilter != null) {
			unregisterReceiver(saveNewMaterialIdAndPatternIdReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// With no picked color, a missing dm, an empty color or the text "null" gives black;
			// otherwise the stored hex is used. A null color or bad hex throws and the catch also
			// falls back to black.
			if (!isSetColor && (dm == null || dm.getColor().length() == 0 || dm.getColor().equals("null"))) {
				ColorPickerView.ColorText = Color.parseColor("#000000");
			} else if (!isSetColor) {
				ColorPickerView.ColorText = Color.parseColor("#" + dm.getColor());
			}
		} catch (Exception e) {
			ColorPickerView.ColorText = Color.parseColor("#000000");
		}
		colorIv.setBackgroundColor(ColorPickerView.ColorText);

		// 添加款式可见
		if (BoutiqueAddEditDetailActivity.isSave) {
			itemList.clear();
			List<DictMaterialData> bList = BoutiqueAddEditDetailActivity.list;
			for (int i = 0; i < bList.size(); i++) {
				for (int j = 0; j < bList.get(i).getTypes().size(); j++) {
					if (bList.get(i).getTypes().get(j).isSelected()) {
						if ("Y".equalsIgnoreCase(bList.get(i).getTypes().get(j).getIsnum())) {
							itemList.add(bList.get(i).getName() + "-" + bList.get(i).getTypes().get(j).getTypeDesc() + "\t" + bList.get(i).getTypes().get(j).getCount() + "个");
						} else {
							itemList.add(bList.get(i).getName() + "-" + bList.get(i).getTypes().get(j).getTypeDesc() + "\t");
						}
					}
				}
			}
			// Clearing the flag stops a later resume from rebuilding the list from stale picker
			// data.
			BoutiqueAddEditDetailActivity.isSave = false;
			adapter.notifyDataSetChanged();
		}
	}

}
