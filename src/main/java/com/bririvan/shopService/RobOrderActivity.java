/*
 * Shows a paged, pull-to-refresh grid of orders that the shop can grab, and handles grabbing them.
 * Each request goes out through BusinessSender with a mark: "24" for a list page, "25" for polling
 * newer orders, "28" for a grab and "29" for shop info. The reply returns through excute, which
 * picks its branch by code and mark. A timer, started on resume or restart and stopped on pause,
 * stop or destroy, polls for orders newer than newestTabOrder; these collect in newList and are
 * put ahead of the rest on the next page-1 load. Broadcasts trigger a grab (ROB, carrying a
 * position) or a full reload (FLUSH_ROB).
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.RobOrderAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RobOrderActivity extends BaseActivity {

	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance.
	 */
	private static RobOrderActivity robOrderActivity;
	
	private TextView titleTv;
	private TextView titleEndTv;
	private ImageView titleIv;
	private TextView locationTv;
	private TextView priceTv;
	private ImageView priceIv;
	private PullToRefreshGridView lv;
	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv;
	
	private BroadcastReceiver robReceiver;
	private IntentFilter robFilter;
	private BroadcastReceiver flushRobReceiver;
	private IntentFilter flushRobFilter;
	
	/**
	 * Backs the adapter, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<TabOrder> list;
	/**
	 * Orders from the "25" poll, flagged as new; reads and writes in excute lock on this list.
	 */
	private List<TabOrder> newList;
	private RobOrderAdapter adapter;
	
	/**
	 * Filled from the shop-info reply and passed to SendActivity after a successful grab; stays
	 * empty until that reply arrives.
	 */
	public static String city = "";
	/**
	 * Flipped on each price tap before it is read, so the first tap gives descending price with
	 * the low icon, the second ascending, and so on.
	 */
	private boolean isPrice = true;
	private String order = "order_date desc"; // 排序
	/**
	 * Last page number reported by a reply; pull-up asks for page + 1.
	 */
	private int page = 1; // 当前页数
	private int pageSize = 12; // 每页信息条数
	private int position;
	/**
	 * Kept so the "robD" success reply can hand the grabbed order to SendActivity.
	 */
	private TabOrder robTabOrder; // 抢的订单
	
	/**
	 * Highest order id seen at index 0 of any reply; polling sends nothing while it is null.
	 */
	private TabOrder newestTabOrder = null;
	private TimerTask orderTask;

	private Timer orderTimer = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		robOrderActivity = this;
		setContentView(R.layout.rob_order);
		
		titleTv = (TextView)findViewById(R.id.title_tv);
		titleEndTv = (TextView)findViewById(R.id.title_end_tv);
		titleIv = (ImageView)findViewById(R.id.title_iv);
		locationTv = (TextView)findViewById(R.id.location_tv);
		priceTv = (TextView)findViewById(R.id.price_tv);
		priceIv = (ImageView)findViewById(R.id.price_iv);
		lv = (PullToRefreshGridView)findViewById(R.id.lv);
		waitIv = (ImageView)findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout)findViewById(R.id.wait_layout);
		noResultIv = (ImageView)findViewById(R.id.no_result_iv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("抢单");
		titleEndTv.setVisibility(View.VISIBLE);
		
		AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
	    animationDrawable.start();
	    
	    robReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (OtherUtil.isFastClick()) {
					return;
				}
				
				// The position extra defaults to 0; an index outside the list, including any index
				// when the list is empty, is ignored.
				int index = intent.getIntExtra("position", 0);
				if (index < 0 || index >= list.size()) {
					return;
				}
				position = index;
				robTabOrder = list.get(position);
				
				// Only the order id and this shop's id are sent; mark "28" routes the reply to the
				// grab branches in excute.
				TabOrder tabOrder = new TabOrder();
				tabOrder.setOrderId(list.get(position).getOrderId());
				tabOrder.setShopId(sp.getString("ShopId", ""));
				BusinessSender.qobOrder(tabOrder, "28");
			}
	    };
	    robFilter = new IntentFilter(ROB);
	    registerReceiver(robReceiver, robFilter); 
	    
	    flushRobReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(OtherUtil.isFastClick()){
					return;
				}
				// Resetting page and clearing the list first means the next "24" reply fills an
				// empty list from page 1.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				
				BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
			}
	    };
	    flushRobFilter = new IntentFilter(FLUSH_ROB);
	    registerReceiver(flushRobReceiver, flushRobFilter); // 收到刷新广播时刷新界面
	    
	    list = new ArrayList<TabOrder>();
	    newList = new ArrayList<TabOrder>();
	    adapter = new RobOrderAdapter(this, list);
	    lv.setAdapter(adapter);
	    
	
		// 下拉刷新事件
	    lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Labels for the pull-up end of the grid.
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				
				BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// page is not advanced here; excute takes it from the reply, so a load that brings
				// no orders leaves page unchanged.
				BusinessSender.queryRobOrder(null, order, page + 1, pageSize, sp.getString("TypeId", ""), "24");
			}
		});
		
		
		// 单项信息点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RobOrderActivity.this, RobOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen receives both the serialized order and its id.
				bundle.putSerializable("tabOrder", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("orderId", list.get(position).getOrderId());
				startActivity(intent);
			}
		});
		
		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 距离
		locationTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (OtherUtil.isFastClick()) {
					return;
				}
				locationTv.setBackgroundResource(R.drawable.rob_menu_select);
				priceTv.setBackgroundResource(R.drawable.rob_menu);
				
				// Highlights the tapped tab, resets the other and restores the neutral price arrow
				// before reloading by date.
				locationTv.setTextColor(Color.parseColor("#ed3470"));
				priceTv.setTextColor(Color.parseColor("#000000"));
				
				priceIv.setImageResource(R.drawable.price_normal);

				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				order = "order_date desc"; // 排序
				BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
			}
		});
		
		// 价格
		priceTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (OtherUtil.isFastClick()) {
					return;
				}
				priceTv.setBackgroundResource(R.drawable.rob_menu_select);
				locationTv.setBackgroundResource(R.drawable.rob_menu);
				
				priceTv.setTextColor(Color.parseColor("#ed3470"));
				locationTv.setTextColor(Color.parseColor("#000000"));

				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				isPrice = !isPrice;
				if (isPrice) {
					priceIv.setImageResource(R.drawable.price_high);
					order = " real_price asc"; // 排序
				} else {
					priceIv.setImageResource(R.drawable.price_low);
					order = " real_price desc"; // 排序
				}
				BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
			}
		});

		// 获取本店信息
		BusinessSender.queryShopInfo(sp.getString("ShopId", ""), "29");
		
		// 查询抢单列表
		BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
	}
	
	
	public static RobOrderActivity getInstance() {
		return robOrderActivity;
	}
	
	/**
	 * Safe to call repeatedly: the null checks mean a second call while running adds no timer. The
	 * task first runs after 3 s and then every 15 s on the Timer's own thread, asking for up to 6
	 * orders relative to newestTabOrder with mark "25".
	 */
	private void createTimeTask() {
		// 定时器任务
		if (orderTask == null) {
			orderTask = new TimerTask() {
				public void run() {
					System.out.println(newestTabOrder);
					if (newestTabOrder != null) {
						BusinessSender.queryRobOrder(newestTabOrder, order, 1, 6, sp.getString("TypeId", ""), "25");
					}
				}
			};
		}
		// 开启定时任务
		if (orderTimer == null) {
			orderTimer = new Timer();
			orderTimer.schedule(orderTask, 3000L, 15000L);
		}
	}

	/**
	 * Both fields are nulled after cancelling, because a cancelled Timer or TimerTask cannot be
	 * scheduled again; createTimeTask must build new ones.
	 */
	private void stopTimeTask() {
		// 取消请求订单定时器
		if (orderTask != null) {
			try{
				orderTask.cancel();
				orderTask = null;
			} catch (Exception e) {}
			
		}
		if (orderTimer != null) {
			try{
				orderTimer.cancel();
				orderTimer = null;
			} catch (Exception e) {}
		}
	}
	
	
	@Override
	public void excute(BusinessEntity businessEntity) {
		// List-page reply. Element 0 of the JSON list only updates newestTabOrder and is never
		// shown, so null or a single element means there is nothing to show.
		if (businessEntity.getCode().equals("QueryRobOrderdone") && businessEntity.getMark().equals("24")) { // 查询抢单
			lv.onRefreshComplete();
			if (businessEntity.getJsons() == null || businessEntity.getJsons().size() == 1) {
				toastUtils.makeText("已经到底了");
				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			} else {
				// Takes the page number from the reply so the next pull-up continues from it.
				page = businessEntity.getPage();

				// On the first page the polled new orders go in ahead of the regular ones.
				if (page == 1 && businessEntity.getJsons() != null && businessEntity.getJsons().size() > 1) { // 加载第一页时加载新订单
					for (TabOrder tabOrder : newList) {
						list.add(tabOrder);
					}
				}

				for (int i=0; i<businessEntity.getJsons().size(); i++) {
					TabOrder tabOrder = gson.fromJson(businessEntity.getJsons().get(i), TabOrder.class);
					if (tabOrder != null) {
						if (i == 0) { // 选取最新订单
							// Order ids are compared as strings with compareTo, so the ordering is
							// lexicographic.
							if (newestTabOrder == null || newestTabOrder.getOrderId().compareTo(tabOrder.getOrderId()) < 0) {
								newestTabOrder = tabOrder;
							}
						} else {
							// An order already in newList was just prepended, so it is skipped
							// here to avoid showing it twice.
							boolean isAdded = false;
							// 检查是否已经在新订单中
							synchronized (newList) {
								for (TabOrder newTabOrder : newList) {
									if (newTabOrder.getOrderId().equals(tabOrder.getOrderId())) {
										isAdded = true;
									}
								}
							}
							if (!isAdded) {
								tabOrder.setNew(false);
								list.add(tabOrder);
							}
						}
					}
				}

				if (businessEntity.getJsons() != null && businessEntity.getJsons().size() > 1) {
					toastUtils.makeText("加载完成");
					waitLayout.setVisibility(View.GONE);
					noResultIv.setVisibility(View.GONE);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (businessEntity.getCode().equals("QueryRobOrderdone") && businessEntity.getMark().equals("25")) { // 查询新订单
			// The same lock guards the duplicate check in the list-page branch.
			synchronized (newList) {
				// 清空原数据
				if (businessEntity.getJsons() != null && businessEntity.getJsons().size() > 1) {
					page = businessEntity.getPage();
					newList.clear();
				}
				for (int i=0; businessEntity.getJsons() != null && i<businessEntity.getJsons().size(); i++) {
					TabOrder tabOrder = gson.fromJson(businessEntity.getJsons().get(i), TabOrder.class);
					if (tabOrder != null) {
						if (i == 0) { // 选取最新订单
							if (newestTabOrder == null || newestTabOrder.getOrderId().compareTo(tabOrder.getOrderId()) < 0) {
								newestTabOrder = tabOrder;
							}
						} else {
							tabOrder.setNew(true);
							newList.add(tabOrder);
						}
					}
				}
			}

			// Reloads the list so the new orders are prepended by the "24" branch; page was just
			// taken from this reply.
			if (businessEntity.getJsons() != null && businessEntity.getJsons().size() > 1) {
				toastUtils.makeText("有新订单");
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
			}
		} else if (businessEntity.getCode().equals("robA") && businessEntity.getMark().equals("28")) { // 已被抢
			toastUtils.makeText("已被抢");
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
		} else if (businessEntity.getCode().equals("robC") && businessEntity.getMark().equals("28")) { // 已撤销
			toastUtils.makeText("已撤销");
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
		} else if (businessEntity.getCode().equals("robD") && businessEntity.getMark().equals("28")) { // 抢单成功
			// Uses the order saved when the ROB broadcast arrived, stamped with this shop's id,
			// then reloads the list from page 1.
			Intent intent = new Intent(this, SendActivity.class);
			Bundle bundle = new Bundle();
			TabOrder tabOrder = robTabOrder;
			tabOrder.setShopId(sp.getString("ShopId", ""));
			bundle.putSerializable("tabOrder", tabOrder);
			intent.putExtras(bundle);
			intent.putExtra("city", city);
			startActivity(intent);
			toastUtils.makeText("抢单成功");
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
		} else if (businessEntity.getCode().equals("robT") && businessEntity.getMark().equals("28")) { // 已过期
			toastUtils.makeText("已过期");
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			BusinessSender.queryRobOrder(null, order, page, pageSize, sp.getString("TypeId", ""), "24");
		} else if (businessEntity.getCode().equals("QueryShopInfodone") && businessEntity.getMark().equals("29")) { // 查询本店信息
			// The first JSON element is read as the shop; city comes from its circle name.
			TabShop tabShop = gson.fromJson(businessEntity.getJsons().get(0), TabShop.class);
			if (tabShop != null) {
				city = tabShop.getDictCircle().getCircleName();
			}
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Also called from onResume; the null checks in createTimeTask stop a second timer from
		// starting.
		createTimeTask();
	}
	
	@Override
	protected void onResume() { 
        super.onResume();
		createTimeTask();
    }
	
	@Override
	protected void onPause() { 
        super.onPause();
        // Polling stops whenever the screen is not in front; onStop repeats this harmlessly, since
        // stopTimeTask skips null fields.
        stopTimeTask();
    }
	
	@Override
	protected void onStop() { 
        super.onStop();
        stopTimeTask();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		stopTimeTask();
		
		// Both receivers were registered in onCreate and are unregistered here so they do not
		// outlive the activity.
		if (robReceiver != null && robFilter != null) {
			unregisterReceiver(robReceiver);
		}
		if (flushRobReceiver != null && flushRobFilter != null) {
			unregisterReceiver(flushRobReceiver);
		}
	}

}
