/*
 * Shows one pattern's detail page. onCreate reads the PatternId, isBody and otherTabOrder extras,
 * binds the views, chooses which sections and buttons are visible, and asks the server for the
 * pattern by id. The reply reaches excute under code QueryPatternDetaildone. excute replaces the
 * shared pattern field and fills in the image, prices, labels, service text and material rows. The
 * edit button and the add-to-shop confirm both read that shared field when clicked, so before the
 * reply arrives they see the empty default object. An UpdatePatternInfodone reply marked 15 opens
 * the pattern in BoutiqueAddActivity and closes this screen.
 */
package com.bririvan.shopService;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictLabel;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Picasso;

public class BoutiqueDetailActivity extends BaseActivity {

	private ImageView			headBgIv;
	private Handler				        handler;
	private TextView			   nameTv;
	private TextView			  descTv;
	private TextView			  timeTv;
	private TextView		   saveDayNumTv;
	private TextView		evaluationNumTv;
	private TextView		evaluationTitleTv;
	private LinearLayout	 bouDetailLableLayout;
	private ImageView bouLableIconIv;


	private Button                     addToShopBt;
	private ImageView                      backIv;
	private ImageView                      editIv;
	private TextView			 detailTitleTv;
	
	private TextView		  peopleTitleTv;
	private TextView		  effectTitleTv;
	private LinearLayout	   peopleLayout;
	private LinearLayout	   effectLayout;
	private LinearLayout	   detailLayout;
	//服务项目
	private TextView          bodyDescTv;
	private TextView	  peopleTv;//适合人群
	private TextView	  effectTv;//护理功效

	private TextView	numTv;
	private TextView   priceTv;
	private TextView shopPriceTv;
	private SpannableString msp;
	private boolean isBody;
	/**
	 * Set in onCreate and returned by getInstance, so it holds the most recently created detail
	 * screen.
	 */
	private static BoutiqueDetailActivity boutiqueDetailActivity; 
	/**
	 * Starts as an empty object and is replaced by each QueryPatternDetaildone or
	 * UpdatePatternInfodone reply; the edit and add-to-shop handlers read it at click time.
	 */
	public TabManicurePattern pattern                     = new TabManicurePattern();
	public String             PatternId;
	public String             MaterialId;
	private Bitmap                            tmpBitmap;
	private TabOrder                         tabOrder;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		boutiqueDetailActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		// PatternId feeds both the detail query below and the evaluation screen; otherTabOrder may
		// be absent, which leaves tabOrder null.
		PatternId = getIntent().getStringExtra("PatternId");
		isBody = getIntent().getBooleanExtra("isBody", false);
		tabOrder = (TabOrder) getIntent().getSerializableExtra("otherTabOrder");
		setContentView(R.layout.boutique_detail);

		headBgIv = (ImageView)findViewById(R.id.head_bg_iv);
		addToShopBt = (Button)findViewById(R.id.add_to_shop_bt);
		backIv = (ImageView)findViewById(R.id.back_iv);
		editIv = (ImageView)findViewById(R.id.edit_iv);

		nameTv = (TextView)findViewById(R.id.name_tv);
		priceTv = (TextView)findViewById(R.id.price_tv);
		numTv = (TextView)findViewById(R.id.num_tv);
		descTv = (TextView)findViewById(R.id.desc_tv);
		shopPriceTv = (TextView)findViewById(R.id.shop_price_tv);
		timeTv = (TextView)findViewById(R.id.time_tv);
		saveDayNumTv = (TextView)findViewById(R.id.save_day_num_tv);
		evaluationNumTv = (TextView)findViewById(R.id.evaluation_num_tv);
		bouDetailLableLayout = (LinearLayout)findViewById(R.id.bou_detail_lable_layout);
		bouLableIconIv = (ImageView)findViewById(R.id.bou_lable_icon_iv);
		detailTitleTv = (TextView)findViewById(R.id.detail_title_tv);
		peopleTv = (TextView)findViewById(R.id.people_tv);

		peopleTitleTv = (TextView)findViewById(R.id.people_title_tv);
		peopleLayout= (LinearLayout)findViewById(R.id.people_layout);

		effectTv = (TextView)findViewById(R.id.effect_tv);
		effectTitleTv = (TextView)findViewById(R.id.effect_title_tv);
		effectLayout = (LinearLayout)findViewById(R.id.effect_layout);
		detailLayout = (LinearLayout)findViewById(R.id.detail_layout);
		bodyDescTv = (TextView)findViewById(R.id.body_desc_tv);

		evaluationTitleTv = (TextView)findViewById(R.id.evaluation_title_tv);
		// Roles A and B, or an isBody launch, show the service section: its title, people, effect
		// and body texts and their layouts. Any other role only hides the section title and leaves
		// the rest as the layout declares it.
		if("B".equals(sp.getString("Role", "")) ||"A".equals(sp.getString("Role", ""))
				||isBody){
			detailTitleTv.setText("服务项目");
			peopleTv.setVisibility(View.VISIBLE);
			peopleTitleTv.setVisibility(View.VISIBLE);
			effectTv.setVisibility(View.VISIBLE);
			effectTitleTv.setVisibility(View.VISIBLE);
			bodyDescTv.setVisibility(View.VISIBLE);
			peopleLayout.setVisibility(View.VISIBLE);
			effectLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
		}else{
			detailTitleTv.setVisibility(View.GONE);
		}
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
			}
		};
		// Forces the header image square at full screen width, e.g. 1080 by 1080 on a screen 1080
		// pixels wide; excute requests the image at this same width.
		int width = ScreenSizeBean.getInstance().getScreenW();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width , width);
		headBgIv.setLayoutParams(params);

		// The static BoutiqueActivity.bouType flag chooses between showing the edit icon and the
		// add button; the checks after it can only hide the add button again.
		if(BoutiqueActivity.bouType){
			editIv.setVisibility(View.GONE); 
			addToShopBt.setVisibility(View.VISIBLE);
		}else{
			editIv.setVisibility(View.VISIBLE); 
			addToShopBt.setVisibility(View.GONE);
		}
		if(ManicureDivisionBusinessActivity.isFromBusinessToDetail){
			addToShopBt.setVisibility(View.GONE); 
		}

		// The detail arrives later through excute as QueryPatternDetaildone; the second argument
		// passes this class's simple name as a string.
		BusinessSender.queryPatternDetail(PatternId,"BoutiqueDetailActivity");

		// The Preferential extra also hides the add button, overriding both checks above.
		if(getIntent().getBooleanExtra("Preferential", false)){
			addToShopBt.setVisibility(View.GONE);
		}

		evaluationTitleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BoutiqueDetailActivity.this,UserEvaluationActivity.class);
				intent.putExtra("PatternId", PatternId);
				startActivity(intent);
			}
		});

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens BoutiqueAddActivity in edit mode with the current pattern and its id, then
				// finishes this screen.
				Intent intent = new Intent(BoutiqueDetailActivity.this,BoutiqueAddActivity.class);
				intent.putExtra("showDelete", true);
				intent.putExtra("showPattern", true);
				intent.putExtra("withPatternId", true);
				intent.putExtra("PatternId",PatternId);//修改时需要带项目id过去
				Bundle b = new Bundle();
				b.putSerializable("tabManicurePattern", pattern);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});
		addToShopBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(BoutiqueDetailActivity.this);
				b.setTitle("是否添加到店铺");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the id and setting orders to 0 sends the pattern with no id and
						// no order count of its own, under the ShopId stored in preferences and
						// type 2. excute reacts to an UpdatePatternInfodone reply that carries
						// this same mark, 15.
						pattern.setPatternId(null);
						pattern.setShopId(sp.getString("ShopId", ""));
						pattern.setTypeId("2");
						pattern.setOrders(0);
						BusinessSender.addPatternByShop(pattern,"15");
					}
				});
				b.setNegativeButton("否", null);
				b.show();
			}
		});

	}

	public static BoutiqueDetailActivity getInstance() {
		return boutiqueDetailActivity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
			tmpBitmap = null;
		}
		System.gc();
	}
	@Override
	public void excute(BusinessEntity entity) {
		if(entity.getCode().equals("QueryPatternDetaildone")){
			// Only the first JSON string of the reply is parsed.
			pattern = gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);


			int width = ScreenSizeBean.getInstance().getScreenW();

			// The URL is built from the pattern's image path plus a size suffix that holds the
			// screen width four times, all run through Uri.encode; bg_pic shows until the load
			// finishes.
			Picasso.with(BoutiqueDetailActivity.this)
			.load("http://img.cdn.example/"+Uri.encode(pattern.getImageUrl()+"@"+width+"w_"+width+"h_1e|0-0-"+width+"-"+width+"a.jpg"))
			.placeholder(R.drawable.bg_pic)
			.into(headBgIv);
			nameTv.setText(pattern.getPatternName());
			numTv.setText(pattern.getOrders()+"人做过");
			priceTv.setText("¥"+pattern.getPrice());
			String tmp = "店面价:"+"¥" + pattern.getOriginalprice();
			msp = new SpannableString(tmp);
			// 店面价: is four characters long, so index 4 starts the strike at the ¥ sign. An
			// original price of 88 gives 店面价:¥88 with ¥88 struck through.
			msp.setSpan(new StrikethroughSpan(),4, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			shopPriceTv.setText(msp);

			// For roles A and B, when an order with a material was passed in, the order's material
			// id becomes the first material's id, but only if that material has a colour.
			if("B".equals(sp.getString("Role", "")) ||"A".equals(sp.getString("Role", ""))){
				if(pattern.getMaterials()!=null&&pattern.getMaterials().size()>0){
					if(pattern.getMaterials().get(0).getColor()!=null){
						if(null!=tabOrder){
							if(tabOrder.getMaterial()!=null){
								tabOrder.setMaterialid(pattern.getMaterials().get(0).getMaterialId());
							}
						}

					}

				}
			}

			// Each type of the first material is appended to detailLayout as a row. A count above
			// zero adds two tabs and the count: name X, desc Y and count 2 give X-Y, two tabs,
			// then 2个.
			if(pattern.getMaterials()!=null&&pattern.getMaterials().size()>0){
				if(pattern.getMaterials().get(0)!=null&&pattern.getMaterials().get(0).getTypes()!=null){
					for(DictMaterialType type:pattern.getMaterials().get(0).getTypes()){
						TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.boutique_list_item, null);

						if(type.getCount()<=0){
							tv.setText(type.getTypeName()+"-"+type.getTypeDesc());
						}else{
							tv.setText(type.getTypeName()+"-"+type.getTypeDesc()+"\t\t"+type.getCount()+"个");
						}
						detailLayout.addView(tv);
					}		

				}
			}

			descTv.setText(pattern.getDescription());
			// A null take time shows as 0, giving 耗时:0分.
			timeTv.setText("耗时:"+(pattern.getTakeTime()!= null?pattern.getTakeTime():0)+"分");
			evaluationNumTv.setText(pattern.getCommentCount()+"条");
			String tmp2 = "";
			// TypeId defaults to 1 when unset. Types 1 and 3 label keepday as days kept, type 2 as
			// a suggested cycle, and any other value leaves the text empty.
			if("1".equals(sp.getString("TypeId", "1"))
					||"3".equals(sp.getString("TypeId", "1"))
					){
				tmp2 = "保持天数:"+pattern.getKeepday()+"天";
			}else if("2".equals(sp.getString("TypeId", "1"))){
				tmp2 = "建议周期:"+pattern.getKeepday()+"天";
			}
			saveDayNumTv.setText(tmp2);

			peopleTv.setText(pattern.getPeople());
			effectTv.setText(pattern.getCurativeEffect());
			// Numbers the materials from 1, one per line, joining name and content with no
			// separator: a material named A with content B gives 1.AB.
			if(pattern.getMaterials()!=null&&pattern.getMaterials().size()>0){
				StringBuffer stbu = new StringBuffer();
				for (int i = 0; i < pattern.getMaterials().size(); i++) {
					stbu.append(i+1 + "." + pattern.getMaterials().get(i).getMaterialName()+pattern.getMaterials().get(i).getContent() + "\n");
				}
				bodyDescTv.setText(stbu.toString());
			}

			//加载特点数据
			bouDetailLableLayout.removeAllViews();
			// A reply without labels shows none.
			if(pattern.getLabels()!=null){
				// The label layout was cleared just above, so each reply shows only its own
				// labels, one inflated item per label.
				for (DictLabel label: pattern.getLabels()) {
					RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bou_detail_label_item, null);
					TextView tv = (TextView)layout.findViewById(R.id.detail_label_id);
					tv.setText(label.getLabelName());
					bouDetailLableLayout.addView(layout);
				}
			}

			/*查看项目详情*/
			boolean isFirst = true;
			System.out.println(getIntent().getBooleanExtra("isOrderDetailInfo", false));
			// Order-detail mode takes its name and prices from tabOrder's pattern, when the
			// otherTabOrder extra brings one, and returns before the material rows are built.
			if(getIntent().getBooleanExtra("isOrderDetailInfo", false)){
				TabManicurePattern tabManicurePattern = tabOrder == null ? null : tabOrder.getPattern();
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bou_detail_item, null);
				TextView tv = (TextView)layout.findViewById(R.id.detail_id);
				if(tabManicurePattern!=null){
					tv.setText(tabManicurePattern.getPatternName());
					tv.setBackgroundResource(R.drawable.detail_bg_selected);
					tv.setTextColor(Color.parseColor("#ea68a2"));
					priceTv.setText("¥"+tabManicurePattern.getPrice());
					tmp = "店面价:"+"¥" + tabManicurePattern.getOriginalprice();
					msp = new SpannableString(tmp);
					// Here the strike starts at index 5, after the ¥ sign, so in 店面价:¥88 only 88
					// is struck through.
					msp.setSpan(new StrikethroughSpan(),5, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					shopPriceTv.setText(msp);
				}
				return;
			}
			/*查看项目详情*/
			for (int i = 0; pattern.getMaterials() != null && i < pattern.getMaterials().size(); i++) {
				DictMaterial material = pattern.getMaterials().get(i);
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bou_detail_item, null);
				// Inserting at 1 + i keeps the material rows in order right after detailLayout's
				// first child, ahead of the type rows appended earlier in this call; it needs that
				// first child to exist.
				detailLayout.addView(layout, 1 + i);
				TextView tv = (TextView)layout.findViewById(R.id.detail_id);
				// Roles A and B see each row numbered from 1; other roles see the bare material
				// name.
				if("B".equals(sp.getString("Role", "")) ||"A".equals(sp.getString("Role", ""))){
					tv.setText(i+1+"."+material.getMaterialName());
				}else{
					tv.setText(material.getMaterialName());
				}
				// Only the first row is highlighted and sets the prices, because the flag turns
				// false on that pass and nothing sets it back to true; later rows keep the default
				// look.
				if(isFirst){
					tv.setBackgroundResource(R.drawable.detail_bg_selected);
					tv.setTextColor(Color.parseColor("#ea68a2"));
					priceTv.setText("¥"+pattern.getPrice());
					tmp = "店面价:"+"¥" + pattern.getOriginalprice();
					msp = new SpannableString(tmp);
					msp.setSpan(new StrikethroughSpan(),5, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					shopPriceTv.setText(msp);
					if(isFirst){
						isFirst=false;
					}else{
						isFirst = true;
					}
				}
			}

		}
		// The mark 15 matches the one given to addPatternByShop. The returned pattern and its id
		// replace the fields, and the pattern opens in BoutiqueAddActivity in edit mode while this
		// screen closes.
		if(entity.getCode().equals("UpdatePatternInfodone") && entity.getMark().equals("15")){
			pattern = gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId = pattern.getPatternId();
			Intent intent = new Intent(BoutiqueDetailActivity.this,BoutiqueAddActivity.class);
			intent.putExtra("showPattern", true);
			intent.putExtra("withPatternId", true);
			intent.putExtra("showDelete", true);
			intent.putExtra("PatternId", PatternId);//修改时需要带项目id过去
			Bundle b = new Bundle();
			b.putSerializable("tabManicurePattern", pattern);
			intent.putExtras(b);
			startActivity(intent);
			finish();
		}
	}
}
