/*
 * Lists cosmetology patterns in a pull-to-refresh grid, loaded from the server 12 at a time. Every
 * query goes through BusinessSender.queryCosmetologyPatterns with the current order, label and
 * page and the mark "queryCosmetologyPatterns". Replies come back into excute, which appends the
 * parsed patterns to the list shared with BoutiqueAdapter and records the page reached. Pull-down,
 * the three sort tabs and a FLUSH broadcast all clear the list and ask for page 1 again. Pull-up
 * asks for the page after the last one that returned rows.
 */
package com.bririvan.shopService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class BoutiqueBodyActivity extends BaseActivity {
	
	/**
	 * Action of the broadcast that makes an open grid reload from page 1.
	 */
	public static final String FLUSH = "flush";
	
	private static BoutiqueBodyActivity boutiqueBodyActivity;
	private TextView titleTv;
	private ImageView titleIv;
	private ImageView titleEndIv;
	private PullToRefreshGridView gv;
	/**
	 * Shared with the adapter; each change to it is followed by notifyDataSetChanged.
	 */
	private List<TabManicurePattern> list;
	private BoutiqueAdapter adapter;
	
	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv;
	
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	
	private RelativeLayout bouLayout;//内容头部的Layout
	private TextView comprehensiveTv;//综合
	private TextView popularityTv;//人气
	private TextView priceTv;//价格
	private ImageView priceIv;//价格上的箭头
	
	/**
	 * Flipped before each price query, so from the starting value true the first price tap sorts
	 * "price desc".
	 */
	private boolean isPrice = true;//true表示箭头向上
	
	/**
	 * Last page that returned rows; pull-up requests page + 1.
	 */
	private int page = 1;//默认为第一页
	private int pageSize = 12;//每页加载12条
	/**
	 * Sent as the sort: "" for the default tab, "orders desc", "price asc" or "price desc".
	 */
	private String order="";//查询条件
	/**
	 * Stays null in this class, so queries carry no label.
	 */
	private DictLabel label = null;//标签
	private String status="";//状态
	
	public static BoutiqueBodyActivity getInstance()
	{
		return boutiqueBodyActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CheckUtil.check();
		boutiqueBodyActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.boutique_body);
		titleTv=(TextView)findViewById(R.id.title_tv);
		gv = (PullToRefreshGridView) findViewById(R.id.gv);
		titleEndIv = (ImageView) findViewById(R.id.title_end_iv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView)findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout)findViewById(R.id.wait_layout);
		noResultIv = (ImageView)findViewById(R.id.no_result_iv);
		
		bouLayout = (RelativeLayout) findViewById(R.id.bou_layout);
		comprehensiveTv = (TextView) findViewById(R.id.comprehensive_tv);
		popularityTv = (TextView) findViewById(R.id.popularity_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		priceIv = (ImageView) findViewById(R.id.price_iv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("美容美体");
		
		// isCanClickList is inherited state; it is set true here and again whenever the screen is
		// left.
		isCanClickList = true;
		titleEndIv.setImageResource(R.drawable.plus);
		titleEndIv.setVisibility(View.GONE);

		// The waiting animation runs until a reply hides waitLayout.
		AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();
		
		list = new ArrayList<TabManicurePattern>();
		adapter = new BoutiqueAdapter(this, list);
		
		gv.setAdapter(adapter);
		
		// Both directions are on: pull-down restarts and pull-up fetches the next page.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		
		// These labels belong to the pull-up end's loading view, since the proxy is taken for the
		// end only.
		gv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
    	gv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
    	gv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// The list is cleared at once, so the grid is empty while the first page loads.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				
				BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// page is not advanced here. excute records it only when the reply has rows, so an
				// empty page is requested again next time. Example: after page 2, pull-up sends 3;
				// an empty reply leaves page at 2.
				BusinessSender.queryCosmetologyPatterns(order, label, page+1, pageSize, "queryCosmetologyPatterns");
			}
		});
		
		receiver = new BroadcastReceiver()
		{
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Skipped when OtherUtil.isFastClick() returns true, so a burst of broadcasts
				// sends one query.
				if (!OtherUtil.isFastClick())
				{
					//刷新
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					
					BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
				}
			}
		};
		
		filter = new IntentFilter(FLUSH);
		
		// Registered for the activity's lifetime; onDestroy unregisters it.
		registerReceiver(receiver, filter);
		
		// First query: default order, no label, page 1.
		BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
		
		titleIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Applies the same resets as onBackPressed, because leaving through this icon does
				// not go through it.
				gv.setEnabled(true);
				isCanClickList = true;
				gv.setMode(PullToRefreshBase.Mode.BOTH);
				BoutiqueBodyActivity.this.finish();
			}
		});
		
		titleEndIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BoutiqueBodyActivity.this, BoutiqueAddActivity.class);
				startActivity(intent);
			}
		});
		

		comprehensiveTv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// Each tab highlights itself, clears the list and restarts at page 1 with its own
				// order; this default tab sends an empty order.
				if (!OtherUtil.isFastClick())
				{
					
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu_select);
					popularityTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					priceIv.setImageResource(R.drawable.price_normal);
					comprehensiveTv.setTextColor(Color.parseColor("#ed3470"));
					popularityTv.setTextColor(Color.parseColor("#000000"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					
					//重新查询
					list.clear();
					adapter.notifyDataSetChanged();
					order = "";
					page = 1;
					BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
				}
				
			}
		});
		
		popularityTv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				if (!OtherUtil.isFastClick())
				{
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
					popularityTv.setBackgroundResource(R.drawable.rob_menu_select);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					priceIv.setImageResource(R.drawable.price_normal);
					
					comprehensiveTv.setTextColor(Color.parseColor("#000000"));
					popularityTv.setTextColor(Color.parseColor("#ed3470"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					
					//重新查询
					list.clear();
					adapter.notifyDataSetChanged();
					order = "orders desc";
					page = 1;
					BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
				}
			}
		});
		
		priceTv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				if (!OtherUtil.isFastClick())
				{
					comprehensiveTv.setBackgroundResource(R.drawable.rob_menu);
					popularityTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu_select);
					comprehensiveTv.setTextColor(Color.parseColor("#000000"));
					popularityTv.setTextColor(Color.parseColor("#000000"));
					priceTv.setTextColor(Color.parseColor("#ed3470"));
					
					// Flipped before querying: true gives ascending with the price_high icon,
					// false gives descending with price_low. The other tabs leave isPrice
					// unchanged, so returning to price continues the toggle.
					isPrice = !isPrice;
					
					//重新查询
					//重置order。
					list.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					if (isPrice) {
						priceIv.setImageResource(R.drawable.price_high);
						order = "price asc";
					}
					else {
						priceIv.setImageResource(R.drawable.price_low);
						order = "price desc";
					}
					BusinessSender.queryCosmetologyPatterns(order, label, page, pageSize, "queryCosmetologyPatterns");
				}
			}
		});
		
	}
	
	
	@Override
	public void excute(BusinessEntity entity)
	{
		// Replies with any other code or mark are skipped.
		if (entity.getCode().equals("QueryPatternsNewdone")
		&& entity.getMark().equals("queryCosmetologyPatterns"))
		{
			// Ends the refresh spinner whatever the reply holds.
			gv.onRefreshComplete();
			// A first page replaces the rows and the page, so what a late reply to a query sent
			// before the list was cleared (old order) added goes when the new first page arrives.
			if (entity.getPage() == 1)
			{
				list.clear();
				page = 1;
			}
			
			if (entity.getJsons() != null && entity.getJsons().size() != 0)
			{
				
				// Records the page reached so the next pull-up asks for the one after it.
				page = entity.getPage();
				
				for (String json : entity.getJsons())
				{
					// Each JSON string is one pattern; patterns are appended in reply order.
					TabManicurePattern pattern = gson.fromJson(json, TabManicurePattern.class);
					list.add(pattern);
				}
				toastUtils.makeText("加载完成");
				
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			
			}
			else 
			{
				// No rows: the end has been reached, or page 1 itself was empty, in which case the
				// list is empty and the no-result image shows. page stays unchanged.
				toastUtils.makeText("已经到底了");
				if (list.size() == 0)
				{
					noResultIv.setVisibility(View.VISIBLE);
				}
				else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}
			
			adapter.notifyDataSetChanged();
		}
	
	}

	@Override
	public void onBackPressed()
	{
		// Resets the grid and the inherited click flag before leaving.
		gv.setEnabled(true);
		isCanClickList = true;
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The check guards against an onDestroy that runs before onCreate has registered the
		// receiver.
		if (receiver != null && filter != null)
		{
			unregisterReceiver(receiver);
		}
	}


}
