/*
 * Shows the material groups of one pattern as collapsible sections and sends the chosen items back
 * to the server. onCreate reads the PatternId and MaterialId extras and asks BusinessSender to
 * load the material. excute then parses the reply into the static list and builds one section per
 * group, with one row per item; the row listeners write selection and count straight into the
 * DictMaterialType objects held in that list. The save button collects every selected item from
 * the list and sends it with mark "13". The matching "UpdatePatternInfodone" reply broadcasts the
 * returned ids and closes the screen.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialData;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAddEditDetailActivity extends BaseActivity {
	
	/**
	 * Set to the newest instance in onCreate, so other code can reach it through getInstance().
	 */
	private static BoutiqueAddEditDetailActivity boutiqueAddEditDetailActivity;
	
	private TextView titleTv;
	private LinearLayout layout;
	
	private Button saveBt;
	private Button backBt;
	/**
	 * Static and filled by excute() from the server response; emptied on each onCreate, and the
	 * save handler sends nothing until it is loaded.
	 */
	public static List<DictMaterialData> list;
	private DictMaterial dm;

	private String MaterialId;//模板id
	private String PatternId;//款式id
	
	private int position;//传入的标记
	
	/**
	 * Cleared in onCreate and set only after the server confirms a save made with mark "13".
	 */
	public static boolean isSave;
	
	public static BoutiqueAddEditDetailActivity getInstance()
	{
		return boutiqueAddEditDetailActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CheckUtil.check();
		boutiqueAddEditDetailActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		// Both statics outlive the instance, so they are reset here; a null list keeps the save
		// button inert until excute has loaded this screen's data.
		isSave = false;
		list = null;
		
		// -1 when the caller passes no position.
		position = getIntent().getIntExtra("position", -1);
		
		PatternId = getIntent().getStringExtra("PatternId");
		
		MaterialId = getIntent().getStringExtra("MaterialId");
		setContentView(R.layout.boutique_add_edit_detail);
		titleTv = (TextView)findViewById(R.id.title_tv);
		layout = (LinearLayout) findViewById(R.id.layout);
		
		saveBt = (Button) findViewById(R.id.save_bt);
		backBt = (Button) findViewById(R.id.back_bt);
		
		titleTv.setText("款式明细");
		
		getIntent().getBooleanExtra("isNewDetail", true);
		
		String type = null;
		// Only TypeId "2" picks the cosmetology load request; "1" or any other value leaves type
		// null for BusinessSender to handle.
		if ("1".equals(sp.getString("TypeId", null))) {
			
		} else if("2".equals(sp.getString("TypeId", null))){
			type = "loadCosmetologyMaterial";
		}
		
		// The reply arrives later through excute with the code "LoadMaterialTypedone".
		BusinessSender.loadMaterial(type, MaterialId, null );
		
		saveBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (list == null) {
					return;
				}
				
				// Gathers the selected items of every group, both choice items (count 1) and
				// quantity items (their current count).
				ArrayList<DictMaterialType> tmpTypes = new ArrayList<DictMaterialType>();
				for (DictMaterialData data : list)
				{
					for (DictMaterialType type : data.getTypes()){
						if (type.isSelected()) {
							tmpTypes.add(type);
						}							
					}
				}
				
				// The request name follows the same TypeId rule as the load:
				// "setCosmetologyMaterial" for "2", "setMaterial" otherwise.
				String type = "setMaterial";
				if ("1".equals(sp.getString("TypeId", null))) {
					
				} else if("2".equals(sp.getString("TypeId", null))){
					type = "setCosmetologyMaterial";
				}
	
				// Mark "13" is what excute matches on the "UpdatePatternInfodone" reply, so the
				// two must stay in step.
				BusinessSender.setMaterial(type, PatternId, MaterialId, null, null, null, null, null, null, tmpTypes, "13");
			}
		});
		
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
				
			}
		});
		
		
	}
	
	@Override
	public void excute(BusinessEntity entity)
	{
		// Any other code, or an update reply with another mark, is ignored.
		if (entity.getCode().equals("LoadMaterialTypedone"))
		{
			// The existing list object is cleared rather than replaced, so any holder of the
			// static reference sees the new contents.
			if (list == null) {
				list = new ArrayList<DictMaterialData>();
			}else {
				list.clear();
			}
			for (String json: entity.getJsons())
			{
				// Each JSON entry's groups are added to the list, so saving covers the groups of
				// every entry that views are built for.
				List<DictMaterialData> entry = gson.fromJson(json, new TypeToken<List<DictMaterialData>>(){}.getType());
				list.addAll(entry);
				
				//控件
				
				for (final DictMaterialData data: entry)
				{
					
					// One section per group: a header with the group name and a toggle icon, and
					// parentItemLayout holding the item rows.
					RelativeLayout parentLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.boutique_add_edit_detail_parent_item,null);
					final LinearLayout parentItemLayout = (LinearLayout) parentLayout.findViewById(R.id.parent_item_layout);
					parentItemLayout.setClickable(true);
					parentItemLayout.setFocusable(true);
					final TextView parentTitleTv = (TextView) parentLayout.findViewById(R.id.parent_title_tv);
					final ImageView parentIv = (ImageView) parentLayout.findViewById(R.id.parent_iv);
					parentTitleTv.setText(data.getName());
					// The icon and the whole section (set below) both toggle the item rows between
					// shown and hidden, switching the icon between add_show and add_hidden.
					parentIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if (parentItemLayout.getVisibility() == View.VISIBLE)
							{
								parentItemLayout.setVisibility(View.GONE);
								parentIv.setImageResource(R.drawable.add_hidden);
							
							}
							else
							{
								parentItemLayout.setVisibility(View.VISIBLE);
								parentIv.setImageResource(R.drawable.add_show);
							}
						}
					});
					
					
					for (int i = 0; i < data.getTypes().size(); i++) 
					{
						
						final RelativeLayout childLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.boutique_add_edit_detail_child_item,null);
						// The row's view id is its index in data.getTypes(), and every listener
						// below finds its item through childLayout.getId(). Rows are added to
						// parentItemLayout in this same order, so child index and item index
						// match.
						childLayout.setId(i);
						final TextView contentTv = (TextView) childLayout.findViewById(R.id.content_tv);
						final ImageView addIv = (ImageView) childLayout.findViewById(R.id.add_iv);
						final ImageView minusIv = (ImageView) childLayout.findViewById(R.id.minus_iv);
						final EditText numEt = (EditText) childLayout.findViewById(R.id.num_et);
						
						contentTv.setText(data.getTypes().get(i).getTypeDesc());
						// The watcher is attached later, so filling in the stored count here does
						// not run it.
						numEt.setText(data.getTypes().get(i).getCount()+ "");
						
						// Items flagged "N" are choice items: the count field and buttons are
						// hidden and tapping the row selects it. Any other flag makes a quantity
						// item.
						if ("N".equalsIgnoreCase(data.getTypes().get(i).getIsnum()))//不为数量型
						{
							
							numEt.setVisibility(View.GONE);
							addIv.setVisibility(View.GONE);
							minusIv.setVisibility(View.GONE);
							
							childLayout.setClickable(true);
							childLayout.setFocusable(true);
							
							childLayout.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// 单选：先清除同组所有项，再选中当前项
									for (int i = 0; i < parentItemLayout.getChildCount(); i++) 
									{
										// The loop index serves both as the row's child index and
										// as the item index, which holds because rows were added
										// in item order.
										TextView tv = (TextView) ((RelativeLayout)parentItemLayout.getChildAt(i)).getChildAt(3);
										tv.setTextColor(Color.parseColor("#000000"));
										
										// Every item of the group is reset to unselected with
										// count 0 before the tapped one gets count 1, so the group
										// keeps at most one choice.
										data.getTypes().get(i).setSelected(false);
										data.getTypes().get(i).setCount(0);
									}
									contentTv.setTextColor(Color.parseColor("#ed3370"));
									data.getTypes().get(childLayout.getId()).setSelected(true);
									data.getTypes().get(childLayout.getId()).setCount(1);
									
								}
							});
							
							// A stored count above 0 marks a choice item as already chosen when
							// the screen opens.
							if (data.getTypes().get(childLayout.getId()).getCount() > 0) {
								
								contentTv.setTextColor(Color.parseColor("#ed3370"));
								data.getTypes().get(childLayout.getId()).setSelected(true);
							}
							
						}
						else//数量型
						{
							
							addIv.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									
									// The count kept by the field's watcher, 0 when the field is
									// empty.
									int num = data.getTypes().get(childLayout.getId()).getCount();
									num++;
									// Setting the text also runs the watcher, which stores the
									// same count and selection. Example: count 2, tap plus → text
									// "3", count 3, pink text.
									numEt.setText(num+"");
									
									contentTv.setTextColor(Color.parseColor("#ed3370"));
									data.getTypes().get(childLayout.getId()).setSelected(true);
									//数量
									data.getTypes().get(childLayout.getId()).setCount(num);
									
								}
							});
							
							minusIv.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									
									int num = data.getTypes().get(childLayout.getId()).getCount();
									// Example: at count 1 a tap gives 0; the field shows "0" and
									// the item turns black and is deselected. At 0 a tap only
									// clears the selection.
									if (num > 0)
									{
										
										num--;
										numEt.setText(num+"");
										
										data.getTypes().get(childLayout.getId()).setSelected(true);
										//数量
										data.getTypes().get(childLayout.getId()).setCount(num);
										
										if (num == 0)
										{
											
											contentTv.setTextColor(Color.parseColor("#000000"));
											data.getTypes().get(childLayout.getId()).setSelected(false);
										
										}
									}
									else if(num ==0)
									{
										contentTv.setTextColor(Color.parseColor("#000000"));
										data.getTypes().get(childLayout.getId()).setSelected(false);
										//数量
										data.getTypes().get(childLayout.getId()).setCount(num);
									}
									else {
										
										// A negative count, which the watcher stores for text such
										// as "-2", is deselected without changing the count.
										contentTv.setTextColor(Color.parseColor("#000000"));
										data.getTypes().get(childLayout.getId()).setSelected(false);
									
									}
									
								}
							});
							
							// Restores the stored count on open; the text is set before the
							// watcher exists, so the watcher does not run.
							if (data.getTypes().get(childLayout.getId()).getCount() > 0) {
								
								contentTv.setTextColor(Color.parseColor("#ed3370"));
								data.getTypes().get(childLayout.getId()).setSelected(true);
								numEt.setText(data.getTypes().get(childLayout.getId()).getCount() + "");
							}
							
							// A count typed into the field is taken as the +/- buttons take theirs.
							numEt.addTextChangedListener(new TextWatcher()
							{
								
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count)
								{
									int num;
									try {
										// Empty or non-numeric text counts as 0, which deselects
										// the item; "4" selects it with count 4.
										num = Integer.valueOf(s.toString());
									} catch (NumberFormatException e) {
										num = 0;
									}
									contentTv.setTextColor(Color.parseColor(num > 0 ? "#ed3370" : "#000000"));
									data.getTypes().get(childLayout.getId()).setSelected(num > 0);
									data.getTypes().get(childLayout.getId()).setCount(num);
								}
								
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after)
								{
								}
								
								@Override
								public void afterTextChanged(Editable s)
								{
								}
							});
						}
					
						parentItemLayout.addView(childLayout);

					}
					
					parentLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v)
						{
							if (parentItemLayout.getVisibility() == View.VISIBLE)
							{
								parentItemLayout.setVisibility(View.GONE);
								parentIv.setImageResource(R.drawable.add_hidden);
							
							}
							else
							{
								parentItemLayout.setVisibility(View.VISIBLE);
								parentIv.setImageResource(R.drawable.add_show);
							}
						}
					});
					
					// Sections are appended to layout after any views already there.
					layout.addView(parentLayout);
				}
				
			}
			
		} else if (entity.getCode().equals("UpdatePatternInfodone") && entity.getMark().equals("13"))
		{
			toastUtils.makeText("保存成功");
			
			isSave = true;
			// The reply carries the saved pattern as its first JSON string and the material as its
			// second; their ids replace the ones passed in.
			TabManicurePattern tmp = gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId = tmp.getPatternId();
			DictMaterial material = gson.fromJson(entity.getJsons().get(1), DictMaterial.class);
			MaterialId = material.getMaterialId();
			
			// Sends the new ids under the BaseActivity.SAVE_NEW_MATERIALID_AND_PATTERNID action,
			// so registered receivers can pick them up.
			Intent intent = new Intent(BaseActivity.SAVE_NEW_MATERIALID_AND_PATTERNID);
			intent.putExtra("PatternId", PatternId);
			intent.putExtra("MaterialId", MaterialId);
			sendBroadcast(intent);
			backBt.setText("删除");
			
			finish();
		}
	}

}
