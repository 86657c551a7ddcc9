/*
 * Shows the orders assigned to the logged-in employee during a shift, with a running shift clock,
 * paging, polling and order taking. onCreate builds the grid and registers three broadcast
 * receivers. It starts the clock if preferences mark the shift open, then sends the shop-info and
 * first-page requests. Every server reply arrives in excute, which routes it by code and mark:
 * page replies (mark 39) fill list, and poll replies (mark 40) gather fresher orders into newList
 * and trigger a page-1 reload that puts them on top. The poll timer runs only between
 * onResume/onRestart and onPause/onStop/onDestroy.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.EmployeeOpenAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EmployeeOpenActivity extends BaseActivity {
	
	/**
	 * Set in onCreate and returned by getInstance; it is not cleared when the activity is
	 * destroyed.
	 */
	private static EmployeeOpenActivity employeeOpenActivity;
	
	/**
	 * Filled from the shop-info reply (mark 38) and kept static, so it outlives this activity.
	 */
	public static String city = "";
	
	private TextView titleTv, titleEndTv, timeTv;
	private ImageView titleIv, waitIv, noResultIv;
	private RelativeLayout waitLayout;
	private PullToRefreshGridView lv;
	
	public static long openTime;
	/**
	 * Static, so one timer thread is shared by every instance; only the clock task scheduled on it
	 * is cancelled, never the timer itself.
	 */
	public static final Timer timer = new Timer();
	public static TimerTask task;
	private TimerTask orderTask;
	private Button gottaBt;
	private EmployeeOpenAdapter adapter;
	private List<TabOrder> list;
	private List<TabOrder> newList;
	private TabOrder newestTabOrder = null;
	/**
	 * Index of the order last taken through the SET_ORDER broadcast; robTabOrder keeps that order
	 * so the confirm reply can hand it on.
	 */
	private int position;
	private TabOrder robTabOrder;
	private Timer orderTimer = null;
	/**
	 * Last page number confirmed by a reply; pull-up asks for page + 1 but this only advances when
	 * excute stores the reply's page.
	 */
	private int page = 1;
	private int pageSize = 12;
	
	private Date hour;
	private SimpleDateFormat sdf;
	private Calendar calendar;
	private Handler handler;
	
	private BroadcastReceiver robReceiver;
	private BroadcastReceiver flushRobReceiver;
	private BroadcastReceiver exitToHomeReceiver;
	private IntentFilter robFilter;
	private IntentFilter flushRobFilter;
	private IntentFilter exitToHomeFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		employeeOpenActivity = this;
		isCanClickList = true;
		TcpClient.sendMsg("ping");
		setContentView(R.layout.employee_open);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEndTv = (TextView) findViewById(R.id.title_end_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);
		lv = (PullToRefreshGridView) findViewById(R.id.lv);
		gottaBt = (Button) findViewById(R.id.gotta_bt);
		timeTv = (TextView) findViewById(R.id.time_tv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("开工");
		
		AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();

		sdf = new SimpleDateFormat("HH:mm:ss");
		calendar = Calendar.getInstance();
	    hour = new Date();
	    // Created on the main thread so TimerTask ticks, which run on the timer thread, can update
	    // timeTv through it.
	    handler = new Handler(){ 
             public void handleMessage(Message msg) { 
                  super.handleMessage(msg);
                  timeTv.setText("开工时间\t" + sdf.format(calendar.getTime()));
             } 
	    }; 
	    
		task = new TimerTask(){
			public void run() {
				// Elapsed time since the shift start saved under "time". If "time" is missing it
				// is 0, so the clock shows the time since the epoch.
				openTime = System.currentTimeMillis() - sp.getLong("time", 0);
				hour.setTime(openTime);
				calendar.setTime(hour);
				// Moves the hour field back 8 so the elapsed milliseconds print as a duration; for
				// example, 90 seconds elapsed formats as 00:01:30 after the shift.
				calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 8);
				handler.sendEmptyMessage(0);
			}
		};
	    // The clock ticks each second only while the shift is marked open; EndWorkdone clears this
	    // flag and "time".
	    if(sp.getBoolean("isOpen", false)){
	    	timer.schedule(task, 0, 1000);
	    }
		
		robReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Fast repeated broadcasts are dropped. The position extra indexes list, so it
				// must match the adapter's current rows or get throws.
				if(!OtherUtil.isFastClick()){
					position = intent.getIntExtra("position", 0);
					robTabOrder = list.get(position);
					TabOrder to = new TabOrder();
					to.setOrderId(list.get(position).getOrderId());
					to.setShopId(sp.getString("ShopId", ""));
					BusinessSender.confirmAssignOrder(to, "44");
				}
			}
		};
		robFilter = new IntentFilter(SET_ORDER);
		registerReceiver(robReceiver, robFilter);
		
		flushRobReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Same reload as pull-down: page 1 is requested after the grid is emptied, and
				// page-1 replies re-add newList first.
				if(!OtherUtil.isFastClick()){
					page = 1;
					list.clear();
		    		adapter.notifyDataSetChanged();
		    		TabOrder tabOrder = new TabOrder();
		    		tabOrder.setEmployeeId(sp.getString("EmployeeId", null));
		    		BusinessSender.queryAssignOrder(tabOrder, page, pageSize, "39");
				}
			}
		};
		flushRobFilter = new IntentFilter(FLUSH_EMPLOYEE_OPEN);
		registerReceiver(flushRobReceiver, flushRobFilter);
		
		exitToHomeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		exitToHomeFilter = new IntentFilter(EXIT_TO_HOME);
		registerReceiver(exitToHomeReceiver, exitToHomeFilter);
		
		list = new ArrayList<TabOrder>();
		newList = new ArrayList<TabOrder>();
		adapter = new EmployeeOpenAdapter(this, list);
		lv.setAdapter(adapter);
				
		// BOTH enables pulling down to reload from page 1 and pulling up to request the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				list.clear();
	    		adapter.notifyDataSetChanged();
	    		TabOrder tabOrder = new TabOrder();
	    		tabOrder.setEmployeeId(sp.getString("EmployeeId", null));
	    		BusinessSender.queryAssignOrder(tabOrder, page, pageSize, "39");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				TabOrder tabOrder = new TabOrder();
	    		tabOrder.setEmployeeId(sp.getString("EmployeeId", null));
	    		BusinessSender.queryAssignOrder(tabOrder, page + 1, pageSize, "39");
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EmployeeOpenActivity.this, EmployeeOpenDetailActivity.class);
				Bundle bundle = new Bundle();
				// Both the serialized order and its id are passed to the detail screen.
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
		
		gottaBt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(EmployeeOpenActivity.this);
				b.setTitle("是否现在收工?");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabEmployee tabEmployee = new TabEmployee();
						tabEmployee.setEmployeeId(sp.getString("EmployeeId", null));
						// The reply arrives in excute as EndWorkdone, which stops the clock and
						// closes the screen.
						BusinessSender.endWork(tabEmployee);
					}
				});
				b.setNegativeButton("否", null);
				b.show();
			}
			
		});
		
		BusinessSender.queryShopInfo(sp.getString("ShopId", ""), "38");
		TabOrder tabOrder = new TabOrder();
		tabOrder.setEmployeeId(sp.getString("EmployeeId", null));
		// Initial load; the reply (mark 39) fills list and also sets newestTabOrder, which the
		// poll task needs before it sends anything.
		BusinessSender.queryAssignOrder(tabOrder, page, pageSize, "39");
	}
	
	public static EmployeeOpenActivity getInstance() {
		return employeeOpenActivity;
	}
	
	/**
	 * Idempotent: while orderTask and orderTimer exist nothing new is scheduled. The poll fires
	 * after 3 s, then every 15 s, and only once a page reply has set newestTabOrder, which is also
	 * the query filter.
	 */
	private void createTimeTask() {
		if(orderTask == null){
			orderTask = new TimerTask(){
				public void run() {
					System.out.println(newestTabOrder);
					if(newestTabOrder != null){
						newestTabOrder.setEmployeeId(sp.getString("EmployeeId", null));
						BusinessSender.queryAssignOrder(newestTabOrder, page, pageSize, "40");
					}
				}
			};
		}
		if(orderTimer == null){
			orderTimer = new Timer();
			orderTimer.schedule(orderTask, 3000, 15000);
		}
	}
	
	/**
	 * A cancelled TimerTask or Timer cannot be scheduled again, so both are nulled to let
	 * createTimeTask build fresh ones. Calling this twice, as onPause then onStop do, is harmless.
	 */
	private void stopTimeTask(){
		if(orderTask != null){
			try{
				orderTask.cancel();
				orderTask = null;
			}catch(Exception e){}
		}
		if(orderTimer != null){
			try{
				orderTimer.cancel();
				orderTimer = null;
			}catch(Exception e){}
		}
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// Element 0 of each order reply updates newestTabOrder and is never shown; rows start at
		// element 1. So a null reply or a one-element reply means no more rows.
		if(entity.getCode().equals("QueryAssignOrderdone") && entity.getMark().equals("39")){
			lv.onRefreshComplete();
			if(entity.getJsons() == null || entity.getJsons().size() == 1){
				toastUtils.makeText("已经到底了");
				if(list.size() == 0){
					noResultIv.setVisibility(View.VISIBLE);
				}else{
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}else{
				// On page 1 the grid is emptied and the polled new orders in newList go in first,
				// marked new by the poll handler.
				if(entity.getPage() == 1){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = entity.getPage();
				if(page == 1 && entity.getJsons() != null && entity.getJsons().size() > 1){
					for (TabOrder tabOrder : newList) {
						list.add(tabOrder);
					} 
				}
				// For example, with 5 elements, element 0 may replace newestTabOrder, and elements
				// 1 to 4 are added as not new unless newList already holds their order id.
				for(int i = 0; i < entity.getJsons().size(); i++){
					TabOrder tabOrder = gson.fromJson(entity.getJsons().get(i), TabOrder.class);
					if(tabOrder != null){
						if(i == 0){
							// Keeps whichever order id compares greatest with compareTo across all
							// replies seen so far.
							if(newestTabOrder == null || newestTabOrder.getOrderId().compareTo(tabOrder.getOrderId()) < 0){
								newestTabOrder = tabOrder;
							}
						}else{
							boolean isAdded = false;
							// Locks the same newList the poll-reply branch rebuilds.
							synchronized (newList) {
								for (TabOrder to: newList) {
									if(to.getOrderId().equals(tabOrder.getOrderId())){
										isAdded = true;
									}
								}
							}
							if(!isAdded){
								tabOrder.setNew(false);
								list.add(tabOrder);
							}
						}
					}
				}
				// The loaded toast and the hiding of the wait and empty views happen only when at
				// least one row came back.
				if(entity.getJsons() != null && entity.getJsons().size() > 1){
					toastUtils.makeText("加载完成");
					waitLayout.setVisibility(View.GONE);
					noResultIv.setVisibility(View.GONE);
				}
			}
			adapter.notifyDataSetChanged();
		}else if(entity.getCode().equals("QueryAssignOrderdone") && entity.getMark().equals("40")){
			// newList is replaced only when the poll returned rows; an empty poll keeps the
			// previous new orders.
			synchronized (newList) {
				page = entity.getPage();
				if(entity.getJsons() != null && entity.getJsons().size() > 1){
					newList.clear();
				}
				for(int i = 0; entity.getJsons() != null && i < entity.getJsons().size(); i++){
					TabOrder tabOrder = gson.fromJson(entity.getJsons().get(i), TabOrder.class);
					if(tabOrder != null){
						if(i == 0){
							if(newestTabOrder == null || newestTabOrder.getOrderId().compareTo(tabOrder.getOrderId()) < 0){
								newestTabOrder = tabOrder;
							}
						}else{
							tabOrder.setNew(true);
							newList.add(tabOrder);
						}
					}
				}
			}
			// When new orders arrived, a page-1 reload is sent so its reply merges newList at the
			// top of the grid.
			if(entity.getJsons() != null && entity.getJsons().size() > 1){
				toastUtils.makeText("有新订单");
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				TabOrder tabOrder = new TabOrder();
	    		tabOrder.setEmployeeId(sp.getString("EmployeeId", null));
	    		BusinessSender.queryAssignOrder(tabOrder, page, pageSize, "39");
			}
		}else if (entity.getCode().equals("ConfirmAssignOrderdone") && entity.getMark().equals("44")) {
			// robTabOrder was set by the SET_ORDER receiver before the confirm request was sent.
			Intent intent2 = new Intent(EmployeeOpenActivity.this, ShopAppointmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tabOrder", robTabOrder);
			intent2.putExtras(bundle);
			startActivity(intent2);
			finish();
			toastUtils.makeText("接单成功");
			page = 1;
			list.clear();
    		adapter.notifyDataSetChanged();
    		TabOrder to = new TabOrder();
    		to.setEmployeeId(sp.getString("EmployeeId", null));
    		BusinessSender.queryAssignOrder(to, page, pageSize, "39");
		}else if(entity.getCode().equals("QueryShopInfodone") && entity.getMark().equals("38")){
			// Assumes element 0 is present; getDictCircle is dereferenced without a null check.
			TabShop tabShop = gson.fromJson(entity.getJsons().get(0), TabShop.class);
			if (tabShop != null) {
				city = tabShop.getDictCircle().getCircleName();
			}
		}else if(entity.getCode().equals("EndWorkdone")){
			toastUtils.makeText("收工啦!");
			// Cancelling the clock task and resetting "isOpen" and "time" means the next onCreate
			// starts with the clock stopped.
			task.cancel();
			editor.putBoolean("isOpen", false);
			editor.putLong("time", 0);
			editor.commit();
			timeTv.setText("开工时间\t00:00:00");
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onResume, which calls this again; the null guards stop a second
		// schedule.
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
		// Stops the clock ticks, which would otherwise keep posting to this activity's handler
		// from the shared static timer.
		task.cancel();
		// The three receivers registered in onCreate are unregistered here, each guarded by its
		// receiver and filter fields.
		if (robReceiver != null && robFilter != null) {
			unregisterReceiver(robReceiver);
		}
		if (flushRobReceiver != null && flushRobFilter != null) {
			unregisterReceiver(flushRobReceiver);
		}
		if (exitToHomeReceiver != null && exitToHomeFilter != null) {
			unregisterReceiver(exitToHomeReceiver);
		}
	}
}
