/*
 * Shows a shop's orders in a pull-to-refresh grid, loaded 12 at a time, with a status filter panel
 * and sorting by date or price. Each reload resets page to 1, empties list and calls
 * BusinessSender.queryOrderByShop with the current order and status fields and mark "12". Replies
 * arrive later through excute, which appends the orders and stores the page the server returned.
 * Tapping an order requests its detail with mark "61", and excute picks the next screen from the
 * order's status, its assigned employee and the stored Role. A FLUSH_ORDER_ACTIVITY broadcast and
 * onResume trigger the same reload as the buttons.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.OrderAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderActivity  extends BaseActivity{

	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv,titleIv;
	private PullToRefreshGridView lv;
	private OrderAdapter adapter;
	private List<TabOrder> list;
	private TextView bouLeftTv,bouRightTv,titleTv,titleEndTv;
	private TextView allTv,priceTv,timeTv;
	private ImageView priceIv;
	/**
	 * Flipped before it is read, so starting at true makes the first price tap give true to false
	 * and sort "real_price desc"; a second tap gives "real_price asc".
	 */
	private boolean isPrice=true;
	/**
	 * page is the last page actually received; pull-up asks for page+1 but page only changes when
	 * excute stores entity.getPage(), so an empty reply leaves it as it was and the next pull-up
	 * asks for the same page again.
	 */
	private int page=1,pageSize=12;
	/**
	 * order is a sort clause passed to the server ("" means no sort). status is a status code or a
	 * comma-separated set such as "F,S" ("" means all statuses). Both persist across reloads, so a
	 * filter and a sort combine in each query.
	 */
	private String order="",status="";
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver flushReceiver;
	private IntentFilter flushFilter;
	private RelativeLayout allLayout;
	private LinearLayout robLayout;
	private TextView allType1Tv,allType2Tv,allType3Tv,allType5Tv,allType6Tv;
	private ImageView allType1SelectedIv,allType2SelectedIv,allType3SelectedIv,allType5SelectedIv,allType6SelectedIv;
	/**
	 * Holds at most one instance; onDestroy clears it only if it still points to the activity
	 * being destroyed.
	 */
	private static OrderActivity orderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		// Kept in a static field so getInstance() can hand this activity to other code; it is set
		// on each create and cleared on its destroy.
		orderActivity=this;
		// Starts true so list taps are allowed; opening the filter panel sets it false and
		// setEnabled restores it.
		isCanClickList=true;
		TcpClient.sendMsg("ping");
		setContentView(R.layout.order);
		titleTv=(TextView)findViewById(R.id.title_tv);
		titleEndTv=(TextView)findViewById(R.id.title_end_tv);
		titleIv=(ImageView)findViewById(R.id.title_iv);
		waitIv=(ImageView)findViewById(R.id.wait_iv);
		waitLayout=(RelativeLayout)findViewById(R.id.wait_layout);
		noResultIv=(ImageView)findViewById(R.id.no_result_iv);
		bouLeftTv=(TextView)findViewById(R.id.bou_left_tv);
		bouRightTv=(TextView)findViewById(R.id.bou_right_tv);
		allTv=(TextView)findViewById(R.id.all_tv);
		priceTv=(TextView)findViewById(R.id.price_tv);
		timeTv=(TextView)findViewById(R.id.time_tv);
		lv=(PullToRefreshGridView)findViewById(R.id.lv);
		priceIv=(ImageView)findViewById(R.id.price_iv);
		allLayout=(RelativeLayout)findViewById(R.id.all_layout);
		robLayout=(LinearLayout)findViewById(R.id.rob_layout);
		allType1Tv=(TextView)findViewById(R.id.all_type1_tv);
		allType2Tv=(TextView)findViewById(R.id.all_type2_tv);
		allType3Tv=(TextView)findViewById(R.id.all_type3_tv);
		allType5Tv=(TextView)findViewById(R.id.all_type5_tv);
		allType6Tv=(TextView)findViewById(R.id.all_type6_tv);
		allType1SelectedIv=(ImageView)findViewById(R.id.all_type1_selected_iv);
		allType2SelectedIv=(ImageView)findViewById(R.id.all_type2_selected_iv);
		allType3SelectedIv=(ImageView)findViewById(R.id.all_type3_selected_iv);
		allType5SelectedIv=(ImageView)findViewById(R.id.all_type5_selected_iv);
		allType6SelectedIv=(ImageView)findViewById(R.id.all_type6_selected_iv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("订单");
		titleEndTv.setText("我的");
		bouLeftTv.setText("新订单");
		bouRightTv.setText("已阅");
		// The initial marks match status "", i.e. the "全部" entry is selected; setImageResource(0)
		// clears the other marks.
		allType1SelectedIv.setImageResource(R.drawable.selected);
		allType2SelectedIv.setImageResource(0);
		allType3SelectedIv.setImageResource(0);
		allType5SelectedIv.setImageResource(0);
		allType6SelectedIv.setImageResource(0);
		
		flushReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// isFastClick returning true drops the event, so bursts of broadcasts don't queue
				// duplicate queries.
				if (!OtherUtil.isFastClick()) {
					// The list is emptied before the query because excute only appends; without
					// this, page 1 would be added after the old rows.
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					// Mark "12" is what excute matches to treat the reply as a page of this list.
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		};
		flushFilter = new IntentFilter(FLUSH_ORDER_ACTIVITY);
		registerReceiver(flushReceiver, flushFilter);
		
		
		AnimationDrawable animationDrawable = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();
		list=new ArrayList<TabOrder>();
		adapter=new OrderAdapter(OrderActivity.this, list);
		lv.setAdapter(adapter);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page); the labels are set
		// only on the end (bottom) loading layout.
		lv.setMode(Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载"); 
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		lv.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page=1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Requests the next page without touching page or list; the rows are appended when
				// excute receives them.
				BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page+1, pageSize, "12");
			}
			
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!OtherUtil.isFastClick()) {
					// position indexes list directly, so list must stay in step with what the
					// adapter shows; the reply comes back to excute under mark "61".
					BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "61");
				}
			}
		});
		titleIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back by broadcasting to the home screen rather than finishing this
				// activity.
				Intent intent=new Intent(TURN_TO_HOME_ACTIVITY);
				sendBroadcast(intent);
			}
		});
		titleEndTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderActivity.this, MineOrderActivity.class);
				startActivity(intent);
			}
		});
		allTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allTv.setBackgroundResource(R.drawable.rob_menu_select);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					timeTv.setBackgroundResource(R.drawable.rob_menu);
					allTv.setTextColor(Color.parseColor("#ed3470"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					timeTv.setTextColor(Color.parseColor("#000000"));
					priceIv.setImageResource(R.drawable.price_normal);
					// allTv toggles the filter panel. Closing it resets both status and order to
					// "" and reloads everything. Opening it disables back, list taps and pulling,
					// but leaves allTv enabled so a second tap can close it again.
					if (allLayout.getVisibility()==View.VISIBLE) {
						allLayout.setVisibility(View.GONE);
						allTv.setText("全部");
						setEnabled(true);
						status="";
						order="";
						page=1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
					} else {
						allLayout.setVisibility(View.VISIBLE);
						titleIv.setEnabled(false);
						isCanClickList=false;
						lv.setMode(Mode.DISABLED);
					}
				}
			}
		});
		// Date sort keeps the current status filter and only replaces order.
		timeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					timeTv.setBackgroundResource(R.drawable.rob_menu_select);
					allTv.setTextColor(Color.parseColor("#000000"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					timeTv.setTextColor(Color.parseColor("#ed3470"));
					priceIv.setImageResource(R.drawable.price_normal);
					allLayout.setVisibility(View.GONE);
					setEnabled(true);
					order="order_date desc";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
		priceTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					priceTv.setBackgroundResource(R.drawable.rob_menu_select);
					allTv.setBackgroundResource(R.drawable.rob_menu);
					timeTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setTextColor(Color.parseColor("#ed3470"));
					allTv.setTextColor(Color.parseColor("#000000"));
					timeTv.setTextColor(Color.parseColor("#000000"));
					allLayout.setVisibility(View.GONE);
					setEnabled(true);
					// Example: isPrice true, tap, becomes false, else branch sends "real_price
					// desc" and shows price_low.
					isPrice=!isPrice;
					if (isPrice) {
						priceIv.setImageResource(R.drawable.price_high);
						order="real_price asc";
						page=1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
					} else {
						priceIv.setImageResource(R.drawable.price_low);
						order="real_price desc";
						page=1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
					}
				}
			}
		});
		// Each status entry marks only its own check image, hides the panel, re-enables the
		// controls via setEnabled(true) and reloads from page 1.
		allType1Tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(R.drawable.selected);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("全部");
					setEnabled(true);
					// "" removes the status filter; the current sort in order is kept.
					status="";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
		allType2Tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(0);
					allType2SelectedIv.setImageResource(R.drawable.selected);
					allType3SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("已完成");
					setEnabled(true);
					status="O";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
		allType3Tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(0);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(R.drawable.selected);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("已确认");
					setEnabled(true);
					// Unlike the other entries, this one also clears the sort, so results come
					// back in the server's default order.
					order="";
					// Two statuses in one filter; excute's detail routing likewise handles F and S
					// together.
					status="F,S";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
		allType5Tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(0);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(R.drawable.selected);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("待用户评价");
					setEnabled(true);
					status="W";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
		allType6Tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(0);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(R.drawable.selected);
					allLayout.setVisibility(View.GONE);
					allTv.setText("待员工评价");
					setEnabled(true);
					status="K";
					page=1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so it issues the first load and reloads every
		// time the screen comes back.
		page=1;
		list.clear();
		adapter.notifyDataSetChanged();
		BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, false, page, pageSize, "12");
	}
	
	/**
	 * 切换筛选按钮、列表和返回键的可用状态
	 * @param enabled 是否可用
	 */
	private void setEnabled(boolean enabled){
		// Enables or disables the sort buttons, list, back button and pulling together, so the
		// filter panel and the list are never usable at once.
		allTv.setEnabled(enabled);
		priceTv.setEnabled(enabled);
		timeTv.setEnabled(enabled);
		lv.setEnabled(enabled);
		titleIv.setEnabled(enabled);
		isCanClickList=enabled;
		if (enabled) {
			lv.setMode(Mode.BOTH);
		} else {
			lv.setMode(Mode.DISABLED);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate; unregistering a receiver that was never
		// registered would throw.
		if(flushReceiver!=null&&flushFilter!=null)
			unregisterReceiver(flushReceiver);
		// A newer instance may already have replaced the static field; only this instance's own
		// reference is cleared.
		if(orderActivity==this)
			orderActivity=null;
	}
	
	public static OrderActivity getInstance(){
		return orderActivity;
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// Detail reply: only the first JSON string in the entity is parsed into the order.
		if (entity.getCode().equals("QueryOrderDetaildone")&&entity.getMark().equals("61")) {
			TabOrder tabOrder=gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			// Status K: the evaluation screen opens only when the order has an employee and it
			// equals the stored EmployeeId; every other case opens OrderDetailActivity.
			if ("K".equals(tabOrder.getStatus())) {
				//评价
				System.out.println("sp1 : "+sp.getString("EmployeeId",""));
				System.out.println("tabOrder.getEmployeeId()1 : "+tabOrder.getEmployeeId());
				if (tabOrder.getEmployeeId()!=null&&!"".equals(tabOrder.getEmployeeId())&&sp.getString("EmployeeId",  "").equals(tabOrder.getEmployeeId())) {
					if (sp.getString("EmployeeId",  "").equals(tabOrder.getEmployeeId())) {
						Intent intent=new Intent(OrderActivity.this, EvaluationActivity.class);
						intent.putExtra("orderId", tabOrder.getOrderId());
						Bundle bundle=new Bundle();
						bundle.putSerializable("tabOrder", tabOrder);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("orderId", tabOrder.getOrderId());
						startActivity(intent);
					}
				} else {
					Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				}
			} else if ("F".equals(tabOrder.getStatus())||"S".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId()!=null&&!"".equals(tabOrder.getEmployeeId())) {
					if (sp.getString("EmployeeId",  "").equals(tabOrder.getEmployeeId())) {
						Intent intent=new Intent(OrderActivity.this, WaitOrderDetailActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("tabOrder", tabOrder);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("orderId", tabOrder.getOrderId());
						startActivity(intent);
					}
				} else {
					Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				}
			} else if ("R".equals(tabOrder.getStatus())) {
				//派单
				if (tabOrder.getEmployeeId()!=null&&!"".equals(tabOrder.getEmployeeId())) {
					Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				} else {
					Intent intent=new Intent(OrderActivity.this, SendActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("tabOrder", tabOrder);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if ("A".equals(tabOrder.getStatus())&&("1".equals(sp.getString("Role",  ""))||"B".equals(sp.getString("Role",  "")))) {
				Intent intent=new Intent(OrderActivity.this, EmployeeOpenDetailActivity.class);
				Bundle bundle=new Bundle();
				intent.putExtra("orderId", tabOrder.getOrderId());
				bundle.putSerializable("tabOrder", tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Any status not handled above, including null, opens OrderDetailActivity with
				// only the order id.
				Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", tabOrder.getOrderId());
				startActivity(intent);
			}
		} else if (entity.getCode().equals("queryShopOrdersdone")&&entity.getMark().equals("12")) {
			// Stops the pull animation whether or not rows came back.
			lv.onRefreshComplete();
			// An empty or missing page means no more data; the empty-result image shows only if
			// nothing has been loaded at all, e.g. page 1 of a filter with no matches.
			if (entity.getJsons()==null||entity.getJsons().size()==0) {
				toastUtils.makeText("已经到底了");
				if (list.size()==0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			} else {
				// Takes the page number from the reply, so the next pull-up asks for that page
				// plus one.
				page=entity.getPage();
				for (String json:entity.getJsons()) {
					TabOrder tabOrder=gson.fromJson(json, TabOrder.class);
					// Each order is given the stored EmployeeId before being appended.
					tabOrder.setMyId(sp.getString("EmployeeId", ""));
					list.add(tabOrder);
				}
				toastUtils.makeText("加载完成");
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			}
			// Runs for both an empty and a filled reply, so the grid always reflects list after a
			// load.
			adapter.notifyDataSetChanged();
		}
	}
}
