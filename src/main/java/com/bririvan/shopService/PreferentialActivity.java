/*
 * Shows a grid of patterns loaded page by page, lets the user sort them with three header tabs and
 * filter them by a label picked from a search panel, and opens a detail screen for a tapped
 * pattern. Each query goes out through BusinessSender with the current order, label, page and
 * pageSize. excute handles the replies, matching them by code and mark, and fills list or
 * searchList. The fields order, label and page are the shared query state: each sort, filter, pull
 * or FLUSH broadcast sets them, clears the grid when it restarts at page 1, and then sends a
 * query.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.PreferentialAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictLabel;
import com.mq.db.module.DictMaterial;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;

import java.util.ArrayList;
import java.util.List;

public class PreferentialActivity extends BaseActivity {
	
	private PullToRefreshGridView gv;
	private List<TabManicurePattern> list;
	private PreferentialAdapter adapter;
	private GridView searchGv;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private ImageView noResultIv;
	private ArrayAdapter<DictLabel> searchAdapter;
	private RelativeLayout searchLayout;
	private RelativeLayout waitLayout;
	private ImageView titleEndIv;
	private ImageView bodySearchIconIv;
	private ImageView titleIv;
	private TextView titleTv;
	private ImageView waitIv;
	private TextView comprehensiveTv;
	private TextView popularityTv;
	private TextView priceTv;
	private ImageView priceIv;
	/**
	 * Flipped before use on each price tap, so starting at true makes the first tap sort by "price
	 * desc" and the second by "price asc".
	 */
	private boolean isPrice = true;
    /**
     * Last page whose rows were received; excute updates it only when a reply carries rows, and
     * pull-up asks for page+1.
     */
    private int page=1;
    private int pageSize=12;
    /**
     * Passed unchanged to queryPatterns: "" for the comprehensive tab, "orders desc" for
     * popularity, "price asc" or "price desc" for price.
     */
    private String order="";
    /**
     * Null means no label filter; choosing the entry whose labelId is null also sets it back to
     * null.
     */
    private DictLabel label=null;
    /**
     * Set to the newest instance in onCreate; getInstance returns null until an instance has been
     * created.
     */
    private static PreferentialActivity preferentialActivity;
    private TabOrder otherTabOrder;
    /**
     * Filled in place by excute, with the first entry built locally with a null labelId so that
     * choosing it clears the filter.
     */
    private List<DictLabel> searchList=new ArrayList<DictLabel>();
    private String status="";
    public static final String FLUSH="flush";
	public static PreferentialActivity getInstance(){
		return preferentialActivity;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Published before super.onCreate, so getInstance already returns this activity while the
		// base class sets up.
		preferentialActivity=this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.preferential);
		gv=(PullToRefreshGridView)findViewById(R.id.gv);
		titleEndIv=(ImageView)findViewById(R.id.title_end_iv);
		titleIv=(ImageView)findViewById(R.id.title_iv);
		titleTv=(TextView)findViewById(R.id.title_tv);
		waitIv=(ImageView)findViewById(R.id.wait_iv);
		waitLayout=(RelativeLayout)findViewById(R.id.wait_layout);
		noResultIv=(ImageView)findViewById(R.id.no_result_iv);
		bodySearchIconIv=(ImageView)findViewById(R.id.diy_search_icon);
		comprehensiveTv=(TextView)findViewById(R.id.comprehensive_tv);
		popularityTv=(TextView)findViewById(R.id.popularity_tv);
		priceTv=(TextView)findViewById(R.id.price_tv);
		priceIv=(ImageView)findViewById(R.id.price_iv);
		searchLayout=(RelativeLayout)findViewById(R.id.search_layout);
		searchGv=(GridView)findViewById(R.id.search_gv);
		ManicureDivisionBusinessActivity.isFromBusinessToDetail=false;
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleEndIv.setImageResource(R.drawable.diy_search);
		titleTv.setText("特惠");
		isCanClickList=true;
		AnimationDrawable ad=ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(ad);
		ad.start();
		
		list=new ArrayList<TabManicurePattern>();
		adapter=new PreferentialAdapter(this, list,sp );
		gv.setAdapter(adapter);
		
		// BOTH turns on pull-down and pull-up; opening the search panel sets DISABLED, and each
		// way of closing it sets BOTH again.
		gv.setMode(Mode.BOTH);
		gv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		gv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		gv.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-down restarts at page 1 and empties the grid at once, so stale rows do
				// not stay visible while the reply is awaited.
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryPatterns(order, label, page, pageSize,"35");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// page is not advanced here; excute takes the page number from the reply, so a
				// failed or empty load leaves page as it was.
				BusinessSender.queryPatterns(order, label, page+1, pageSize,"35");
			}
		});
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
//              若局部刷新，不允许点击。
				if(BoutiqueActivity.isCanClickList){
					int size=list.size();
					try {
						// Guards against a position past the current rows, for example after a
						// refresh has cleared list.
						if(size>position){
							otherTabOrder=new TabOrder();
							// The first material is cloned, and only its types with a count above
							// zero are kept on the clone before it goes on the order. A null
							// materials list gives an empty DictMaterial, and an empty, non-null
							// list leaves the material unset.
							if(list.get(position).getMaterials()!=null&&list.get(position).getMaterials().size()>0){
								DictMaterial dictMaterial=list.get(position).getMaterials().get(0).clone();
								List<DictMaterialType> li=new ArrayList<DictMaterialType>();
								for(DictMaterialType dmt:dictMaterial.getTypes()){
									if(dmt.getCount()>0){
										li.add(dmt);
									}
								}
								dictMaterial.setTypes(li);
								otherTabOrder.setMaterial(dictMaterial);
							}else if(list.get(position).getMaterials()==null){
								otherTabOrder.setMaterial(new DictMaterial());
							}
							
							otherTabOrder.setType(list.get(position).getType());
							otherTabOrder.setPattern(list.get(position));
							otherTabOrder.setUserId(sp.getString("UserId", null));
							otherTabOrder.setPatternId(list.get(position).getPatternId());
							otherTabOrder.setShopId(list.get(position).getShopId());
							// The order goes to BoutiqueDetailActivity as a Serializable extra
							// under "otherTabOrder", along with the pattern id and flags.
							Intent intent=new Intent(PreferentialActivity.this,BoutiqueDetailActivity.class);
							intent.putExtra("PatternId", list.get(position).getPatternId());
							intent.putExtra("diyOrAround", "around");
							intent.putExtra("isBody", true);
							intent.putExtra("Preferential", true);
							Bundle b=new Bundle();
							b.putSerializable("otherTabOrder", otherTabOrder);
							intent.putExtras(b);
							startActivity(intent);
						}
					} catch (CloneNotSupportedException e) {
					}
				}
			}
        });
		
		// Any broadcast with the FLUSH action reloads from page 1 and keeps the current order and
		// label.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
		    	BusinessSender.queryPatterns(order,label, page, pageSize,"35");
			}
		};
		filter = new IntentFilter(FLUSH);
		registerReceiver(receiver, filter);
    	// The first load uses the default order and no label; the label list is requested
    	// separately under mark "34".
    	BusinessSender.queryPatterns("",null,page,pageSize,"35");
    	BusinessSender.loadLabel(null, "34");
    	
		titleIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back from the title only closes the search panel when it is open, keeping the
				// chosen label and sending no new query.
				if(searchLayout.getVisibility()==View.VISIBLE){
					searchLayout.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList=true;
					gv.setMode(Mode.BOTH);
				}else{
				    finish();
				}
			}
		});
		
		titleEndIv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closing the panel with this icon, unlike back, drops the label filter and
				// reloads page 1 unfiltered.
				if(searchLayout.getVisibility()==View.VISIBLE){
					searchLayout.setVisibility(View.GONE);
					bodySearchIconIv.setVisibility(View.GONE);
					gv.setEnabled(true);
					isCanClickList=true;
					gv.setMode(Mode.BOTH);
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					label=null;
			    	BusinessSender.queryPatterns(order,label, page, pageSize,"35");
				}else{
					searchLayout.setVisibility(View.VISIBLE);
					bodySearchIconIv.setVisibility(View.VISIBLE);
					gv.setEnabled(false);
					isCanClickList=false;
					gv.setMode(Mode.DISABLED);
					
					// A new adapter is built over searchList on every opening, so it shows
					// whatever labels excute has loaded by then.
					searchAdapter=new ArrayAdapter<DictLabel>(PreferentialActivity.this, R.layout.boutique_search_item,searchList);
					searchGv.setAdapter(searchAdapter);
					searchGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
					searchGv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// GridView holds only its visible children, so the adapter position is
							// shifted by the first visible position; for example position 7 with
							// first visible 4 marks child 3.
							searchGv.getChildAt(position - searchGv.getFirstVisiblePosition()).setBackgroundResource(R.drawable.choose_click);
							gv.setEnabled(true);
							gv.setMode(Mode.BOTH);
							isCanClickList=true;
							searchLayout.setVisibility(View.GONE);
							bodySearchIconIv.setVisibility(View.GONE);
							page=1;
							list.clear();
							adapter.notifyDataSetChanged();
					    	// The locally added entry has a null labelId and maps to a null label,
					    	// giving an unfiltered query.
					    	label=searchList.get(position).getLabelId()==null?null:searchList.get(position);
					    	BusinessSender.queryPatterns(order,  label, page, pageSize,"35");
						}
					});

				}
				
			}});
		
		comprehensiveTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensiveTv.setBackgroundResource(R.drawable.rob_menu_select);
				popularityTv.setBackgroundResource(R.drawable.rob_menu);
				priceTv.setBackgroundResource(R.drawable.rob_menu);
				priceIv.setImageResource(R.drawable.price_normal);
				comprehensiveTv.setTextColor(Color.parseColor("#ed3470"));
				popularityTv.setTextColor(Color.parseColor("#000000"));
				priceTv.setTextColor(Color.parseColor("#000000"));
				list.clear();
				adapter.notifyDataSetChanged();
				order="";
				page=1;
				BusinessSender.queryPatterns(order,label, page, pageSize,"35");
			}
		});
		
		popularityTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
				popularityTv.setBackgroundResource(R.drawable.rob_menu_select);
				priceTv.setBackgroundResource(R.drawable.rob_menu);
				priceIv.setImageResource(R.drawable.price_normal);
				comprehensiveTv.setTextColor(Color.parseColor("#000000"));
				popularityTv.setTextColor(Color.parseColor("#ed3470"));
				priceTv.setTextColor(Color.parseColor("#000000"));
				list.clear();
				adapter.notifyDataSetChanged();
				order="orders desc";
				page=1;
				BusinessSender.queryPatterns(order,label, page, pageSize,"35");
			}
		});
		
		priceTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
				popularityTv.setBackgroundResource(R.drawable.rob_menu);
				priceTv.setBackgroundResource(R.drawable.rob_menu_select);
				comprehensiveTv.setTextColor(Color.parseColor("#000000"));
				popularityTv.setTextColor(Color.parseColor("#000000"));
				priceTv.setTextColor(Color.parseColor("#ed3470"));
				// The flag is toggled before the order is chosen, so repeated taps alternate
				// between descending and ascending price.
				isPrice=!isPrice;
				list.clear();
				adapter.notifyDataSetChanged();
				page=1;
				if(isPrice){
					priceIv.setImageResource(R.drawable.price_high);
					order="price asc";
				}else{
					priceIv.setImageResource(R.drawable.price_low);
					order="price desc";
				}
				BusinessSender.queryPatterns(order,label, page, pageSize,"35");
			}
		});
 	}

	@Override
	public void excute(BusinessEntity be) {
		// Only replies carrying mark "35" are taken as the grid's pages; mark "34" carries the
		// label list.
		if(be.getCode().equals("QueryPatternsNewdone")&&be.getMark().equals("35")){
			gv.onRefreshComplete();
			// A first page replaces the rows and the page, so what a late reply to a query sent
			// before the list was cleared (old order or label) added goes when the new first page arrives.
			if(be.getPage()==1){
				list.clear();
				page=1;
			}
			// An empty reply ends paging without changing page. For example, with page 3 a pull-up
			// asks for 4; an empty reply leaves page at 3, so the next pull-up asks for 4 again.
			if(be.getJsons()==null||be.getJsons().size()==0){
				toastUtils.makeText("已经到底了");
				// The no-result image appears only when nothing at all is shown, not when a later
				// page is merely empty.
				if(list.size()==0){
					noResultIv.setVisibility(View.VISIBLE);
				}else{
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}else {
		    	// Adopting the reply's page number lets a pull-up reply advance page, for example
		    	// from 2 to 3.
		    	page=be.getPage();
	    		for(String json:be.getJsons()){
	    			TabManicurePattern tmp=gson.fromJson(json, TabManicurePattern.class);
	    			list.add(tmp);
				}
	    		toastUtils.makeText("加载完成");
	    		waitLayout.setVisibility(View.GONE);
	    		noResultIv.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}else if(be.getCode().equals("LoadLabeldone")&&be.getMark().equals("34")){
    		// The list is cleared rather than replaced, so an adapter already built over
    		// searchList keeps the same object.
    		if(searchList==null){
    			searchList=new ArrayList<DictLabel>();
    		}else{
    			searchList.clear();
    		}
    		DictLabel all=new DictLabel();
    		all.setLabelId(null);
    		all.setLabelName("全部");
    		searchList.add(all);
    		for(String json:be.getJsons()){
    			DictLabel dictLabel=gson.fromJson(json, DictLabel.class);
    			searchList.add(dictLabel);
    		}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors the title back button: an open search panel is closed, with the grid re-enabled
		// and the filter kept, before back can leave the activity.
		if(searchLayout.getVisibility()==View.VISIBLE){
			gv.setEnabled(true);
			isCanClickList=true;
			gv.setMode(Mode.BOTH);
			searchLayout.setVisibility(View.GONE);
			bodySearchIconIv.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are set in onCreate just before registerReceiver, so this check pairs the
		// unregister with that registration.
		if(receiver!=null&&filter!=null)
		unregisterReceiver(receiver);
	}

}
