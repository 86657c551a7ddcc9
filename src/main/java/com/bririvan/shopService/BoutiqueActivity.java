/*
 * Shows a paged grid of TabManicurePattern rows under two tabs. The public tab queries with
 * BusinessSender.queryPatterns by sort key and label, and the shop tab queries with
 * queryPatternByShop by the stored ShopId, sort key and status. Each tab switch, filter pick,
 * pull-down or FLUSH broadcast resets page to 1, clears the shared list and sends a first-page
 * query. A pull-up asks for page + 1. excute handles QueryPatternsNewdone replies by parsing each
 * JSON row into the list and taking page from the reply. While a menu panel is open, the grid is
 * blocked through setEnabled or isCanClickList, and back closes the panels before it leaves.
 */
package com.bririvan.shopService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.BoutiqueAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictLabel;
import com.mq.db.module.TabManicurePattern;

import java.util.ArrayList;
import java.util.List;

/**
 * sp, gson, toastUtils and isCanClickList are not declared here; they are inherited members, and
 * isCanClickList is kept in step with the grid's enabled state whenever a panel opens or closes.
 */
public class BoutiqueActivity extends BaseActivity{
	private ImageView waitIv;
	private PullToRefreshGridView gv;//精品列表
	private BoutiqueAdapter adapter;
	/**
	 * Shared backing list of the grid adapter. It is only cleared and appended to, never
	 * reassigned after onCreate, so the adapter keeps reading the same object and only needs
	 * notifyDataSetChanged.
	 */
	private List<TabManicurePattern> list;
	private RelativeLayout waitLayout;//加载等待
	/**
	 * Last page number that actually returned rows. A pull-up requests page + 1, and page only
	 * moves when a reply with rows arrives: with page 1, a pull-up asks for 2; if page 2 comes
	 * back with rows page becomes 2, and if it comes back empty page stays 1, so the next pull-up
	 * asks for 2 again.
	 */
	private int page = 1;
	/**
	 * Rows requested per page by every query in this activity.
	 */
	private int pageSize = 12;
	private TextView comprehensiveTv,popularityTv,priceTv;//排序
	private ImageView priceIv1,priceIv2,priceIv3,priceIv4,priceIv5;
	private TextView priceTv1,priceTv2,priceTv3,priceTv4,priceTv5;
	private ImageView titleIv;//返回键
	private ImageView titleEndIv;//选择
	private RelativeLayout chooseLayout;//精品推荐筛选布局
	private RelativeLayout priceLayout;//价格选择布局
	private TextView orderTv;//店铺精品默认排序筛选按键
	private ImageView noResultIv;//无数据提示
	private GridView chooseGv;
	/**
	 * Label chooser entries, rebuilt by the LoadLabeldone reply with a "全部" entry whose labelId is
	 * null at index 0, followed by the server labels in reply order.
	 */
	private List<DictLabel> chooseList = new ArrayList<DictLabel>();
	private ArrayAdapter<DictLabel> chooseAdapter;
	
	private LinearLayout titleMiddleLayout;
	private RelativeLayout bouLayout;
	private LinearLayout shopLayout;
	private TextView bouLeftTv,bouRightTv;
	/**
	 * True while the public tab is shown and false on the shop tab. It decides whether the
	 * title-end icon opens the label chooser or starts BoutiqueAddActivity, and onCreate resets it
	 * to true.
	 */
	public static boolean bouType = true;
	/**
	 * Sort key sent with both queries: "" by default, "orders desc", "price desc", "price asc", or
	 * the range strings "0-100" and "100-200", which travel in the same parameter.
	 */
	private String order = "";
	/**
	 * Label filter for queryPatterns; null means no label filter, and it is set only from the
	 * chooser.
	 */
	private DictLabel label = null;
	
	private RelativeLayout allLayout,orderLayout;
	private TextView allTv,allType1Tv,allType2Tv,allType3Tv;
	private ImageView allTypeSelected1Tv,allTypeSelected2Tv,allTypeSelected3Tv;
	private TextView orderType1Tv,orderType2Tv,orderType3Tv;
	private ImageView orderTypeSelected1Tv,orderTypeSelected2Tv,orderTypeSelected3Tv;
	/**
	 * Shop status filter: "" for all, or "D" and "E" from the second and third status menu items.
	 */
	private String status = "";
	/**
	 * Chooses which query pull-down, pull-up and the FLUSH receiver send; true only after the shop
	 * tab is picked.
	 */
	private boolean isShop = false;
	
	/**
	 * Action string for the reload broadcast; an Intent with this action makes the receiver reload
	 * the first page with the current filters.
	 */
	public static final String FLUSH = "flush";
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	
	/**
	 * Most recently created instance, returned by getInstance; nothing in this class resets it.
	 */
	private static BoutiqueActivity boutiqueActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Assigned before super.onCreate, so getInstance already returns this activity while the
		// base class runs its own onCreate.
		boutiqueActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.boutique);
		gv = (PullToRefreshGridView) findViewById(R.id.gv);
		titleEndIv = (ImageView) findViewById(R.id.title_end_iv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);
		bouLeftTv = (TextView) findViewById(R.id.bou_left_tv);
		bouRightTv = (TextView) findViewById(R.id.bou_right_tv);
		titleMiddleLayout = (LinearLayout) findViewById(R.id.title_middle_layout);
		bouLayout = (RelativeLayout) findViewById(R.id.bou_layout);
		comprehensiveTv = (TextView) findViewById(R.id.comprehensive_tv);
		popularityTv = (TextView) findViewById(R.id.popularity_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		chooseLayout = (RelativeLayout) findViewById(R.id.choose_layout);
		chooseGv = (GridView) findViewById(R.id.choose_gv);
		shopLayout = (LinearLayout) findViewById(R.id.shop_layout);
		orderTv = (TextView) findViewById(R.id.order_shop_tv);
		allTv = (TextView) findViewById(R.id.all_tv);
		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		allType1Tv = (TextView) findViewById(R.id.all_type1_tv);
		allType2Tv = (TextView) findViewById(R.id.all_type2_tv);
		allType3Tv = (TextView) findViewById(R.id.all_type3_tv);
		allTypeSelected1Tv = (ImageView) findViewById(R.id.all_type1_selected_tv);
		allTypeSelected2Tv = (ImageView) findViewById(R.id.all_type2_selected_tv);
		allTypeSelected3Tv = (ImageView) findViewById(R.id.all_type3_selected_tv);
		orderLayout = (RelativeLayout) findViewById(R.id.order_layout);
		orderType1Tv = (TextView) findViewById(R.id.order_type1_tv);
		orderType2Tv = (TextView) findViewById(R.id.order_type2_tv);
		orderType3Tv = (TextView) findViewById(R.id.order_type3_tv);
		orderTypeSelected1Tv = (ImageView) findViewById(R.id.order_type1_selected_tv);
		orderTypeSelected2Tv = (ImageView) findViewById(R.id.order_type2_selected_tv);
		orderTypeSelected3Tv = (ImageView) findViewById(R.id.order_type3_selected_tv);
		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		priceTv1 = (TextView) findViewById(R.id.price1_tv);
		priceTv2 = (TextView) findViewById(R.id.price2_tv);
		priceTv3 = (TextView) findViewById(R.id.price3_tv);
		priceTv4 = (TextView) findViewById(R.id.price4_tv);
		priceTv5 = (TextView) findViewById(R.id.price5_tv);
		priceIv1 = (ImageView) findViewById(R.id.price1_iv);
		priceIv2 = (ImageView) findViewById(R.id.price2_iv);
		priceIv3 = (ImageView) findViewById(R.id.price3_iv);
		priceIv4 = (ImageView) findViewById(R.id.price4_iv);
		priceIv5 = (ImageView) findViewById(R.id.price5_iv);
		ManicureDivisionBusinessActivity.isFromBusinessToDetail=false;//恢复默认false
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleEndIv.setImageResource(R.drawable.choose);
		titleMiddleLayout.setVisibility(View.VISIBLE);
		// Starting state matches the field defaults: public tab, list clickable, and the first
		// status and order items marked, which correspond to status "" and order "".
		isCanClickList = true;
		bouType = true;
		allTypeSelected1Tv.setImageResource(R.drawable.selected);
		orderTypeSelected1Tv.setImageResource(R.drawable.selected);
		
		// The loading animation keeps running until excute hides waitLayout on the first
		// QueryPatternsNewdone reply, with or without rows.
		AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();
		
		
		list = new ArrayList<TabManicurePattern>();
		// The adapter gets the list object itself, which is why later code clears and fills list
		// instead of replacing it.
		adapter = new BoutiqueAdapter(this,list);
		gv.setAdapter(adapter);
		
		// BOTH enables pull-down and pull-up; the labels below are set only on the end (pull-up)
		// loading layout, since the proxy is asked for start=false, end=true.
		gv.setMode(Mode.BOTH);
		gv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		gv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		gv.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down clears the rows before sending, so the grid is empty until the new
				// first page arrives; the branch keeps the same tab and filters.
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				if(isShop){
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}else{
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// page is not changed here. It is advanced in excute only when the reply carries
				// rows, so a failed or empty pull-up leaves page where it was.
				if(isShop){
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page + 1, pageSize, null);
				}else{
					BusinessSender.queryPatterns(order,label, page + 1, pageSize, null);
				}
			}
			
		});
		
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// When OtherUtil.isFastClick() returns true the broadcast is ignored; otherwise it
				// does the same reset-and-reload as pull-down.
				if(!OtherUtil.isFastClick()){
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					
					if(isShop){
						BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
					}else{
						BusinessSender.queryPatterns(order,label, page, pageSize, null);
					}
				}
			}
		};
		filter = new IntentFilter(BoutiqueActivity.FLUSH);
		// Registered here and unregistered in onDestroy; the filter matches only the FLUSH action.
		registerReceiver(receiver, filter);
		
		// First load uses the default filters directly ("" order, null label). The label request's
		// mark "11" is the one excute checks before rebuilding chooseList.
		BusinessSender.queryPatterns("", null, page, pageSize, null);
		BusinessSender.loadLabel(null, "11");
		
		titleIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes whichever of the chooser, status and order panels is open and restores
				// the grid, and leaves only when none is open. The price panel is not checked
				// because opening it disables this icon.
				if(chooseLayout.getVisibility()==View.VISIBLE||allLayout.getVisibility()==View.VISIBLE||orderLayout.getVisibility()==View.VISIBLE){
					chooseLayout.setVisibility(View.GONE);
					allLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					gv.setMode(Mode.BOTH);
				}else{
					finish();
				}
			}
		});
		titleEndIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The price panel is closed and everything re-enabled first, so opening the
				// chooser or leaving for BoutiqueAddActivity never happens with the price menu
				// still up.
				priceLayout.setVisibility(View.GONE);
				setEnabled(true);
				if(bouType){
					if(chooseLayout.getVisibility()==View.VISIBLE){
						chooseLayout.setVisibility(View.GONE);
						isCanClickList = true;
						gv.setMode(Mode.BOTH);
					}else{//精品推荐门头购筛选
						chooseLayout.setVisibility(View.VISIBLE);
						gv.setEnabled(false);
						isCanClickList = false;
						gv.setMode(Mode.DISABLED);
						// The adapter is rebuilt on every open so it reflects the latest
						// chooseList from LoadLabeldone. chooseList stays empty until that reply
						// arrives.
						chooseAdapter = new ArrayAdapter<DictLabel>(BoutiqueActivity.this,R.layout.boutique_choose_item,chooseList);
						// The listener is set again on each open; it is only reachable on the
						// public tab, so it always sends queryPatterns.
						chooseGv.setAdapter(chooseAdapter);
						chooseGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
						chooseGv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// getChildAt indexes visible children only, so the adapter
								// position is shifted by the first visible one: position 6 with
								// first visible 4 highlights child 2.
								chooseGv.getChildAt(position - chooseGv.getFirstVisiblePosition()).setBackgroundResource(R.drawable.choose_click);
								
								chooseLayout.setVisibility(View.GONE);
								gv.setEnabled(true);
								gv.setMode(Mode.BOTH);
								isCanClickList = true;
								
								page = 1;
								list.clear();
								adapter.notifyDataSetChanged();
								
								// The "全部" entry has a null labelId, so picking it clears the
								// filter; any other entry is passed as the label itself.
								label = chooseList.get(position).getLabelId() == null?null:chooseList.get(position);
								BusinessSender.queryPatterns(order,label, page, pageSize, null);
							}
						});
					}
				}else{//设计师发布
					Intent intent = new Intent(BoutiqueActivity.this,BoutiqueAddActivity.class);
					startActivity(intent);
				}
			}
		});
		bouLeftTv.setOnClickListener(new OnClickListener() {//门头购
			
			@Override
			public void onClick(View v) {
				// Public tab: every filter (order, label, status, page) is reset and isShop is
				// cleared, so later refreshes and FLUSH reloads use queryPatterns.
				if(!OtherUtil.isFastClick()){
					bouType = true;
					bouLeftTv.setBackgroundResource(R.drawable.bou_left_btn_click);
					bouRightTv.setBackgroundResource(R.drawable.bou_right_btn);
					titleEndIv.setImageResource(R.drawable.choose);
					bouLeftTv.setTextColor(Color.parseColor("#ffffff"));
					bouRightTv.setTextColor(Color.parseColor("#ff5b96"));
					bouLayout.setVisibility(View.VISIBLE);
					shopLayout.setVisibility(View.GONE);
					chooseLayout.setVisibility(View.GONE);
					allLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
					setEnabled(true);
					gv.setEnabled(true);
					isCanClickList = true;
					order = "";
					label = null;
					status = "";
					page = 1;
					isShop = false;
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		bouRightTv.setOnClickListener(new OnClickListener() {//我的发布
			
			@Override
			public void onClick(View v) {
				// Shop tab: same full reset, but isShop is set, so refreshes use
				// queryPatternByShop with the stored ShopId, and the title-end icon becomes the
				// plus that opens BoutiqueAddActivity.
				if(!OtherUtil.isFastClick()){
					bouType = false;
					bouLeftTv.setBackgroundResource(R.drawable.bou_left_btn);
					bouRightTv.setBackgroundResource(R.drawable.bou_right_btn_click);
					titleEndIv.setImageResource(R.drawable.plus);
					bouLeftTv.setTextColor(Color.parseColor("#ff5b96"));
					bouRightTv.setTextColor(Color.parseColor("#ffffff"));
					bouLayout.setVisibility(View.GONE);
					shopLayout.setVisibility(View.VISIBLE);
					chooseLayout.setVisibility(View.GONE);
					allLayout.setVisibility(View.GONE);
					orderLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
					setEnabled(true);
					gv.setEnabled(true);
					isCanClickList = true;
					order = "";
					label = null;
					status = "";
					page = 1;
					isShop = true;
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		comprehensiveTv.setOnClickListener(new OnClickListener() {//综合
			
			@Override
			public void onClick(View v) {
				// Default sort keeps the current label and only resets order and page.
				if(!OtherUtil.isFastClick()){
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu_select);
					popularityTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					comprehensiveTv.setTextColor(Color.parseColor("#ed3470"));
					popularityTv.setTextColor(Color.parseColor("#000000"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					priceLayout.setVisibility(View.GONE);
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					order = "";
					page = 1;
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
				
			}
		});
		popularityTv.setOnClickListener(new OnClickListener() {//人气
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
					popularityTv.setBackgroundResource(R.drawable.rob_menu_select);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					comprehensiveTv.setTextColor(Color.parseColor("#000000"));
					popularityTv.setTextColor(Color.parseColor("#ed3470"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					priceLayout.setVisibility(View.GONE);
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					// Popularity sort is sent as the literal key "orders desc", with the current
					// label kept.
					order = "orders desc";
					page = 1;
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
				
			}
		});
		priceTv.setOnClickListener(new OnClickListener() {//价格
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
					popularityTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu_select);
					comprehensiveTv.setTextColor(Color.parseColor("#000000"));
					popularityTv.setTextColor(Color.parseColor("#000000"));
					priceTv.setTextColor(Color.parseColor("#ed3470"));
					// Only toggles the price panel and sends no query. While it is open, the back
					// icon is disabled and list clicks and pulling are blocked; closing it through
					// setEnabled(true) restores all of them.
					if(priceLayout.getVisibility()==View.VISIBLE){
						priceLayout.setVisibility(View.GONE);
						setEnabled(true);
					}else{
						priceLayout.setVisibility(View.VISIBLE);
						titleIv.setEnabled(false);
						isCanClickList = false;
						gv.setMode(Mode.DISABLED);
					}
				}
			}
		});
		priceTv1.setOnClickListener(new OnClickListener() {//默认
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					priceIv1.setImageResource(R.drawable.selected);
					priceIv2.setImageResource(0);
					priceIv3.setImageResource(0);
					priceIv4.setImageResource(0);
					priceIv5.setImageResource(0);
					priceLayout.setVisibility(View.GONE);
					// Each price item sets one order key and relabels the price button with its
					// choice. Picking one closes the panel, re-enables the grid and reloads page 1
					// with the current label.
					priceTv.setText("价格排序");
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					page = 1;
					order = "";
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		priceTv2.setOnClickListener(new OnClickListener() {//从高到低
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					priceIv1.setImageResource(0);
					priceIv2.setImageResource(R.drawable.selected);
					priceIv3.setImageResource(0);
					priceIv4.setImageResource(0);
					priceIv5.setImageResource(0);
					priceLayout.setVisibility(View.GONE);
					priceTv.setText("从高到低");
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					page = 1;
					// Descending price sort.
					order = "price desc";
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		priceTv3.setOnClickListener(new OnClickListener() {//从低到高
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					priceIv1.setImageResource(0);
					priceIv2.setImageResource(0);
					priceIv3.setImageResource(R.drawable.selected);
					priceIv4.setImageResource(0);
					priceIv5.setImageResource(0);
					priceLayout.setVisibility(View.GONE);
					priceTv.setText("从低到高");
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					page = 1;
					// Ascending price sort.
					order = "price asc";
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		priceTv4.setOnClickListener(new OnClickListener() {//0-100
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					priceIv1.setImageResource(0);
					priceIv2.setImageResource(0);
					priceIv3.setImageResource(0);
					priceIv4.setImageResource(R.drawable.selected);
					priceIv5.setImageResource(0);
					priceLayout.setVisibility(View.GONE);
					priceTv.setText("0-100");
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					page = 1;
					// The range filter is sent as the order value itself, replacing any sort key
					// chosen before.
					order = "0-100";
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		priceTv5.setOnClickListener(new OnClickListener() {//100-200
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					priceIv1.setImageResource(0);
					priceIv2.setImageResource(0);
					priceIv3.setImageResource(0);
					priceIv4.setImageResource(0);
					priceIv5.setImageResource(R.drawable.selected);
					priceLayout.setVisibility(View.GONE);
					priceTv.setText("100-200");
					setEnabled(true);
					
					list.clear();
					adapter.notifyDataSetChanged();
					
					page = 1;
					// The second range filter, sent the same way as the first.
					order = "100-200";
					BusinessSender.queryPatterns(order,label, page, pageSize, null);
				}
			}
		});
		orderTv.setOnClickListener(new OnClickListener() {//排序
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					orderTv.setBackgroundResource(R.drawable.rob_menu_select);
					allTv.setBackgroundResource(R.drawable.rob_menu);
					orderTv.setTextColor(Color.parseColor("#ed3470"));
					allTv.setTextColor(Color.parseColor("#000000"));
					// Toggles the shop order panel and hides the status panel, so at most one of
					// the two is open. Only enabled state and isCanClickList change; the pull mode
					// is left as it is.
					if(orderLayout.getVisibility()==View.VISIBLE){
						orderLayout.setVisibility(View.GONE);
						gv.setEnabled(true);
						isCanClickList = true;
					}else{
						orderLayout.setVisibility(View.VISIBLE);
						allLayout.setVisibility(View.GONE);
						gv.setEnabled(false);
						isCanClickList = false;
					}
				}
				
			}
		});
		allTv.setOnClickListener(new OnClickListener() {//全部
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					orderTv.setBackgroundResource(R.drawable.rob_menu);
					allTv.setBackgroundResource(R.drawable.rob_menu_select);
					orderTv.setTextColor(Color.parseColor("#000000"));
					allTv.setTextColor(Color.parseColor("#ed3470"));
					// Mirror of the order button for the status panel; opening it hides the order
					// panel.
					if(allLayout.getVisibility()==View.VISIBLE){
						allLayout.setVisibility(View.GONE);
						gv.setEnabled(true);
						isCanClickList = true;
					}else{
						allLayout.setVisibility(View.VISIBLE);
						orderLayout.setVisibility(View.GONE);
						gv.setEnabled(false);
						isCanClickList = false;
					}
				}
			}
		});
		allType1Tv.setOnClickListener(new OnClickListener() {//全部
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					allTypeSelected1Tv.setImageResource(R.drawable.selected);
					allTypeSelected2Tv.setImageResource(0);
					allTypeSelected3Tv.setImageResource(0);
					allTv.setText(R.string.all);
					allLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					// Status items keep the current order, reset page and reload the shop list
					// with the new status; "" means no status filter.
					page = 1;
					status = "";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		allType2Tv.setOnClickListener(new OnClickListener() {//已发布
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					allTypeSelected1Tv.setImageResource(0);
					allTypeSelected2Tv.setImageResource(R.drawable.selected);
					allTypeSelected3Tv.setImageResource(0);
					allTv.setText(R.string.all_release);
					allLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					page = 1;
					// Second status item, sent as "D".
					status = "D";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		allType3Tv.setOnClickListener(new OnClickListener() {//未发布
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					allTypeSelected1Tv.setImageResource(0);
					allTypeSelected2Tv.setImageResource(0);
					allTypeSelected3Tv.setImageResource(R.drawable.selected);
					allTv.setText(R.string.all_unpublished);
					allLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					page = 1;
					// Third status item, sent as "E".
					status = "E";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		orderType1Tv.setOnClickListener(new OnClickListener() {//综合排序
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					orderTypeSelected1Tv.setImageResource(R.drawable.selected);
					orderTypeSelected2Tv.setImageResource(0);
					orderTypeSelected3Tv.setImageResource(0);
					orderTv.setText(R.string.comprehensive_order);
					orderLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					// Order items keep the current status and reload the shop list with the new
					// sort key; "" is the default sort.
					page = 1;
					order = "";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		orderType2Tv.setOnClickListener(new OnClickListener() {//人气排序
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					orderTypeSelected1Tv.setImageResource(0);
					orderTypeSelected2Tv.setImageResource(R.drawable.selected);
					orderTypeSelected3Tv.setImageResource(0);
					orderTv.setText(R.string.popularity_order);
					orderLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					page = 1;
					// Popularity sort key, the same string the public tab uses.
					order = "orders desc";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		orderType3Tv.setOnClickListener(new OnClickListener() {//价格排序
			
			@Override
			public void onClick(View v) {
				if(!OtherUtil.isFastClick()){
					orderTypeSelected1Tv.setImageResource(0);
					orderTypeSelected2Tv.setImageResource(0);
					orderTypeSelected3Tv.setImageResource(R.drawable.selected);
					orderTv.setText(R.string.price_order);
					orderLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList = true;
					
					page = 1;
					// The shop price sort is descending only.
					order = "price desc";
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryPatternByShop(sp.getString("ShopId", ""), order, status, page, pageSize, null);
				}
			}
		});
		
	}
	
	/**
	 * Single switch for grid enabled state, back icon, isCanClickList and pull mode: true gives
	 * BOTH, false gives DISABLED, so all four stay consistent when a panel opens or closes.
	 */
	private void setEnabled(boolean enabled){
		gv.setEnabled(enabled);
		titleIv.setEnabled(enabled);
		isCanClickList = enabled;
		if(enabled)
			gv.setMode(Mode.BOTH);
		else
			gv.setMode(Mode.DISABLED);
	}
	
	public static BoutiqueActivity getInstance(){
		return boutiqueActivity;
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// Routes replies by code: pattern pages fill the grid, and label lists with mark "11"
		// rebuild the chooser. Other codes are ignored here.
		if(entity.getCode().equals("QueryPatternsNewdone")){
			gv.onRefreshComplete();
			// A first page replaces the rows and the page, so what a late reply to a query sent
			// before the list was cleared (old order or tab) added goes when the new first page arrives.
			if(entity.getPage() == 1){
				list.clear();
				page = 1;
			}
			
			// A null or empty page shows the end toast. The no-result image appears only if
			// nothing is loaded at all, meaning an empty first page, and page is left unchanged.
			if(entity.getJsons() == null || entity.getJsons().size() == 0){
				toastUtils.makeText("已经到底了");
				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				}else{
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}else{
				// page is taken from the reply rather than incremented locally, so the next
				// pull-up asks for the page after the one that actually arrived.
				page = entity.getPage();
				for(String json : entity.getJsons()){
					// Each JSON string becomes one TabManicurePattern, appended in reply order
					// after any rows already shown.
					TabManicurePattern pattern = gson.fromJson(json, TabManicurePattern.class);
					list.add(pattern);
				}
				toastUtils.makeText("加载完成");
				
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			}
			// A single notify after all rows are added, covering the clear, the append and the
			// empty case.
			adapter.notifyDataSetChanged();
		}else if(entity.getCode().equals("LoadLabeldone")){
			// Only the reply tagged "11", the one requested in onCreate, rebuilds the chooser
			// list.
			if(entity.getMark().equals("11")){
				if(chooseList==null){
					chooseList = new ArrayList<DictLabel>();
				}else{
					// Cleared in place rather than replaced, so an ArrayAdapter already built on
					// chooseList keeps pointing at the same object.
					chooseList.clear();
				}
				// This local label shadows the field label; the active filter is not touched while
				// building the list.
				DictLabel label = new DictLabel();
				label.setLabelId(null);
				label.setLabelName("全部");
				chooseList.add(label);
				for(String json : entity.getJsons()){
					DictLabel label2 = gson.fromJson(json, DictLabel.class);
					chooseList.add(label2);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same panel check as the title back icon. With a panel open, back closes it and restores
		// the grid; otherwise the activity closes normally.
		if(chooseLayout.getVisibility()==View.VISIBLE||allLayout.getVisibility()==View.VISIBLE||orderLayout.getVisibility()==View.VISIBLE){
			chooseLayout.setVisibility(View.GONE);
			allLayout.setVisibility(View.GONE);
			orderLayout.setVisibility(View.GONE);
			gv.setEnabled(true);
			isCanClickList = true;
			gv.setMode(Mode.BOTH);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both fields are set in onCreate, so this unregisters the receiver registered there.
		if(receiver != null && filter != null)
			unregisterReceiver(receiver);
	}
}
