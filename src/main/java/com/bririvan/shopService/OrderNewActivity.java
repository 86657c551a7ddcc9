/*
 * Lists a shop's orders in a pull-to-refresh grid and sends a tapped order to a screen chosen from
 * its type, status and assigned employee. Queries go out through BusinessSender, tagged "67" for a
 * page of orders and "68" for one order's detail. Replies come back through excute, which matches
 * code and tag, then either appends a page to list or opens a screen for the detail. The list
 * restarts at page 1 on resume, on pull-down and on the flush broadcast, while pull-up asks for
 * the next page. A static field exposes the live instance through getInstance.
 */
package com.bririvan.shopService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class OrderNewActivity extends BaseActivity {
	
	private ImageView titleIv;
	private TextView titleTv;
	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv;
	private PullToRefreshGridView lv;
	private OrderAdapter adapter;
	/**
	 * Shared with the adapter, so each change here must be followed by notifyDataSetChanged.
	 */
	private List<TabOrder> list;
	private boolean isPrice = true;
	/**
	 * Last page loaded; excute sets it from the reply, not from the request.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Filter values passed to every query; onResume resets both to empty.
	 */
	private String order = "";
	private String status = "";
	private static OrderNewActivity orderNewActivity;
	private BroadcastReceiver flushReceiver;
	private IntentFilter flushFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		
		orderNewActivity = this;
		isCanClickList = true;
		TcpClient.sendMsg("ping");
		
		setContentView(R.layout.order_new);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);
		lv = (PullToRefreshGridView) findViewById(R.id.lv);
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("新单");

		flushReceiver = new BroadcastReceiver() {	
			public void onReceive(Context context, Intent intent) {
				// The reload happens only when OtherUtil.isFastClick returns false; otherwise the
				// broadcast is ignored.
				if (!OtherUtil.isFastClick()) {
					page = 1;
					// Clearing before the page-1 query matters because excute only appends, so old
					// rows would otherwise stay above the new ones.
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, 
							status, true, page, pageSize,
							"67");
				}
			}
		};
		flushFilter = new IntentFilter(FLUSH_ORDER_ACTIVITY);
		registerReceiver(flushReceiver, flushFilter);
		
		AnimationDrawable ad = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(ad);
		ad.start();
		
		list = new ArrayList<TabOrder>();
		adapter = new OrderAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy is taken with start false and end true, so these labels apply only to the
		// pull-up footer.
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, true,
						page, pageSize, "67");
			}
			
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// page is not raised here; excute takes the page number from the reply, so an
				// empty reply leaves page alone and the next pull-up asks for the same page again.
				// For example, with page at 1 a pull-up requests 2, and a reply with rows sets
				// page to 2.
				BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, true,
						page + 1, pageSize, "67");
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Types "1", "A" and "3" form one group and "2" and "B" another. Status "R" with
				// no employee opens SendActivity with the order itself. Other handled cases send a
				// detail query tagged "68", which excute turns into a screen. Combinations not
				// listed, such as status "A" with no employee in the first group, do nothing.
				if ("1".equals(list.get(position).getType()) || "A".equals(list.get(position).getType()) ||
						"3".equals(list.get(position).getType())) {
					if ("R".equals(list.get(position).getStatus()) && list.get(position).getEmployeeId() == null) {
						Intent sendIntent= new Intent(OrderNewActivity.this, SendActivity.class);
						Bundle sendBundle = new Bundle();
						sendBundle.putSerializable("tabOrder", list.get(position));
						sendIntent.putExtras(sendBundle);
						startActivity(sendIntent);
					} else if ("A".equals(list.get(position).getStatus()) && list.get(position).getEmployeeId() != null) {
						BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "68");
					} else if ("R".equals(list.get(position).getStatus()) && list.get(position).getEmployeeId() != null) {
						BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "68");
					}
				
				} else if ("2".equals(list.get(position).getType()) || "B".equals(list.get(position).getType())) {
					if ("R".equals(list.get(position).getStatus()) && list.get(position).getEmployeeId() == null) {
						Intent sendIntent= new Intent(OrderNewActivity.this, SendActivity.class);
						Bundle sendBundle = new Bundle();
						sendBundle.putSerializable("tabOrder", list.get(position));
						sendIntent.putExtras(sendBundle);
						startActivity(sendIntent);
					} else if ("R".equals(list.get(position).getStatus()) && list.get(position).getEmployeeId() != null) {
						BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "68");
					} else if ("A".equals(list.get(position).getStatus())) {
						// When the stored employee id matches the order's, the detail screen opens
						// directly without a query; a null employee id never matches, so it falls
						// to the query.
						if (sp.getString("EmployeeId", "").equals(list.get(position).getEmployeeId())) {
							Intent openEmployeeIntent= new Intent(OrderNewActivity.this, EmployeeOpenDetailActivity.class);
							openEmployeeIntent.putExtra("orderId", list.get(position).getOrderId());
							openEmployeeIntent.putExtra("type", list.get(position).getType());
							openEmployeeIntent.putExtra("status", list.get(position).getStatus());
							startActivity(openEmployeeIntent);
						} else {
							BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "68");
						}
					} 
				}
			}
		});
		
		titleIv.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// Tells the home screen through a broadcast before closing this one.
				Intent intent = new Intent(TURN_TO_HOME_ACTIVITY);
				sendBroadcast(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, which is why
		// onCreate sends no query of its own. Coming back from a detail or send screen therefore
		// reloads page 1 with the filters cleared.
		order = "";
		status = "";
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		BusinessSender.queryOrderByShop(sp.getString("ShopId", ""), order, status, true,
				page, pageSize,
				"67");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both are set in onCreate, so this guards only against onCreate not having reached them.
		if (flushReceiver != null && flushFilter != null) {
			unregisterReceiver(flushReceiver);
		}
		// The identity check stops an older instance being destroyed from clearing a newer
		// instance's reference.
		if (orderNewActivity == this) {
			orderNewActivity = null;
		}
	}
	
	public static OrderNewActivity getInstance() {
		return orderNewActivity;
	}

	public void excute(BusinessEntity businessEntity) {
		// Only the first json is read; the reply is taken to hold a single order. Unlike the click
		// handler, a null or an empty employee id counts as unassigned here.
		if (businessEntity.getCode().equals("QueryOrderDetaildone") && businessEntity.getMark().equals("68")) {
			TabOrder singleTabOrder = gson.fromJson(businessEntity.getJsons().get(0), TabOrder.class);
			if ("K".equals(singleTabOrder.getStatus())) {
				if (singleTabOrder.getEmployeeId() == null || "".equals(singleTabOrder.getEmployeeId())) {
					Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
					intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
					startActivity(intentOrderDetail);
					
				} else {
					// Status "K" opens EvaluationActivity only for the employee the order is
					// assigned to; anyone else gets the plain detail screen.
					if (sp.getString("EmployeeId", "").equals(singleTabOrder.getEmployeeId())) {
						Intent evaluationIntent = new Intent(OrderNewActivity.this, EvaluationActivity.class);
						evaluationIntent.putExtra("orderId", singleTabOrder.getOrderId());
						Bundle bundle = new Bundle();
						bundle.putSerializable("tabOrder", singleTabOrder);
						evaluationIntent.putExtras(bundle);
						startActivity(evaluationIntent);
						
					} else {
						Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
						intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
						startActivity(intentOrderDetail);
					}
				}
				
			} else if ("F".equals(singleTabOrder.getStatus()) || "S".equals(singleTabOrder.getStatus())) {
				if (singleTabOrder.getEmployeeId() == null || "".equals(singleTabOrder.getEmployeeId())) {
					Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
					intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
					startActivity(intentOrderDetail);
					
				} else {
					// For "F" or "S", the assigned employee gets WaitOrderDetailActivity with the
					// whole order, while others get OrderDetailActivity with just the id.
					if (sp.getString("EmployeeId", "").equals(singleTabOrder.getEmployeeId())) {
						Intent intentWaitOrderDetail = new Intent(OrderNewActivity.this, WaitOrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("tabOrder", singleTabOrder);
						intentWaitOrderDetail.putExtras(bundle);
						startActivity(intentWaitOrderDetail);
					} else {
						Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
						intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
						startActivity(intentOrderDetail);
					}
				}
		
			} else if ("R".equals(singleTabOrder.getStatus())) {
				if (singleTabOrder.getEmployeeId() == null || "".equals(singleTabOrder.getEmployeeId())) {
					Intent sendIntent= new Intent(OrderNewActivity.this, SendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", singleTabOrder);
					sendIntent.putExtras(bundle);
					startActivity(sendIntent);
					
				} else {
					Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
					intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
					startActivity(intentOrderDetail);
				}
			} else if ("A".equals(singleTabOrder.getStatus())) {
				// For status "A" the choice rests on the stored Role rather than on the order's
				// employee.
				if ("1".equals(sp.getString("Role", "")) || "B".equals(sp.getString("Role", ""))) {
					Intent openEmployeeDetail = new Intent(OrderNewActivity.this, EmployeeOpenDetailActivity.class);
					Bundle bundle = new Bundle();
					openEmployeeDetail.putExtra("orderId", singleTabOrder.getOrderId());
					bundle.putSerializable("tabOrder", singleTabOrder);
					openEmployeeDetail.putExtras(bundle);
					startActivity(openEmployeeDetail);
				} else {
					Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
					intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
					startActivity(intentOrderDetail);
				}
			} else {
				Intent intentOrderDetail = new Intent(OrderNewActivity.this, OrderDetailActivity.class);
				intentOrderDetail.putExtra("orderId", singleTabOrder.getOrderId());
				startActivity(intentOrderDetail);
			}
	
		} else if (businessEntity.getCode().equals("queryShopOrdersdone") && businessEntity.getMark().equals("67")) {
			// Stops the pull spinner whether or not rows arrived.
			lv.onRefreshComplete();
			if (businessEntity.getJsons() != null && businessEntity.getJsons().size() != 0) {
				// Example: a pull-up reply for page 3 with rows sets page to 3 and appends its
				// orders after the existing ones.
				this.page = businessEntity.getPage();
				for (String json : businessEntity.getJsons()) {
					TabOrder tabOrder = gson.fromJson(json, TabOrder.class);
					list.add(tabOrder);
				}
				toastUtils.makeText("加载完成");
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
				
			} else {
				// An empty or null page means no more rows; the no-result image shows only when
				// the list is also empty, as on a page-1 reload that finds no orders.
				toastUtils.makeText("已经到底了");
				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}
			// Runs after both branches so the grid matches list.
			adapter.notifyDataSetChanged();
		}
	}
}
