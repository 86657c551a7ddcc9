/*
 * Shows the signed-in employee's orders in a paged, pull-to-refresh grid that can be filtered by
 * status and sorted by time or price. Choosing a filter or sort, pulling down, resuming or
 * receiving the refresh broadcast resets page to 1, empties the shared list and sends
 * queryEmployeeOrders tagged "43". excute handles the reply: it turns each TabOrder JSON into a
 * RobOrderBean, appends it to list and refreshes the adapter. Tapping a row sends queryOrderDetail
 * tagged "64", and that reply picks a detail screen from the order status, whether an employee is
 * assigned and the stored role. The fields order, status and page carry the current query between
 * these handlers.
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
import com.bririvan.shopService.adapter.EmployeeOrderAdapter;
import com.bririvan.shopService.bean.RobOrderBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses members that it does not declare and so inherits from BaseActivity: sp, gson, toastUtils,
 * isCanClickList and the broadcast action constants.
 */
public class EmployeeOrderActivity extends BaseActivity {

	private TextView titleTv;
	private ImageView titleIv;
	private ImageView waitIv;
	private RelativeLayout waitLayout;
	private ImageView noResultIv;

	private TextView allTv;
	private TextView priceTv;
	private TextView timeTv;
	private PullToRefreshGridView lv;
	private ImageView priceIv;
	private BroadcastReceiver flushReceiver;
	private IntentFilter flushFilter;
	private RelativeLayout allLayout;
	private TextView allType1Tv;
	private TextView allType2Tv;
	private ImageView allType1SelectedIv;
	private ImageView allType2SelectedIv;
	private ImageView allType3SelectedIv;
	private ImageView allType4SelectedIv;
	private ImageView allType5SelectedIv;
	private ImageView allType6SelectedIv;
	private TextView allType3Tv;
	private TextView allType4Tv;
	private TextView allType5Tv;
	private TextView allType6Tv;

	/**
	 * isPrice starts true and is flipped before it is used. So the first price tap gives
	 * "real_price desc", and a second tap gives "real_price asc".
	 */
	private boolean isPrice = true;// 是否价格从低到高

	private LinearLayout robLayout;

	// 数据相关
	private List<RobOrderBean> list;
	private EmployeeOrderAdapter adapter;

	/**
	 * page is the last page loaded. Each fresh query resets it to 1, and excute overwrites it with
	 * the page reported in a non-empty reply.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Sort text sent with every query. It stays empty until the time or price tab sets it.
	 */
	private String order = "";// 排序
	/**
	 * Status filter sent with every query. Empty means all orders; otherwise it holds the code set
	 * by the chosen filter item.
	 */
	private String status = "";

	/**
	 * Set to the newest instance in onCreate and returned by getInstance.
	 */
	private static EmployeeOrderActivity employeeOrderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		employeeOrderActivity = this;
		// List taps start allowed; setEnabled and the "all" tab change this flag later.
		isCanClickList = true;
		TcpClient.sendMsg("ping");
		setContentView(R.layout.employee_order);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);

		allTv = (TextView) findViewById(R.id.all_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		lv = (PullToRefreshGridView) findViewById(R.id.lv);

		priceIv = (ImageView) findViewById(R.id.price_iv);

		allLayout = (RelativeLayout) findViewById(R.id.all_layout);
		robLayout = (LinearLayout) findViewById(R.id.rob_layout);
		allType1Tv = (TextView) findViewById(R.id.all_type1_tv);
		allType2Tv = (TextView) findViewById(R.id.all_type2_tv);
		allType3Tv = (TextView) findViewById(R.id.all_type3_tv);
		allType4Tv = (TextView) findViewById(R.id.all_type4_tv);
		allType5Tv = (TextView) findViewById(R.id.all_type5_tv);
		allType6Tv = (TextView) findViewById(R.id.all_type6_tv);
		allType1SelectedIv = (ImageView) findViewById(R.id.all_type1_selected_iv);
		allType2SelectedIv = (ImageView) findViewById(R.id.all_type2_selected_iv);
		allType3SelectedIv = (ImageView) findViewById(R.id.all_type3_selected_iv);
		allType4SelectedIv = (ImageView) findViewById(R.id.all_type4_selected_iv);
		allType5SelectedIv = (ImageView) findViewById(R.id.all_type5_selected_iv);
		allType6SelectedIv = (ImageView) findViewById(R.id.all_type6_selected_iv);


		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("我的订单");
		// The first filter item starts marked, which matches the initial empty status.
		// setImageResource(0) clears the mark on the others.
		allType1SelectedIv.setImageResource(R.drawable.selected);
		allType2SelectedIv.setImageResource(0);
		allType3SelectedIv.setImageResource(0);
		allType4SelectedIv.setImageResource(0);
		allType5SelectedIv.setImageResource(0);
		allType6SelectedIv.setImageResource(0);

		// When the FLUSH_ORDER_ACTIVITY broadcast arrives, page 1 is reloaded with the current
		// order and status. The reload is skipped when OtherUtil.isFastClick returns true.
		flushReceiver = new BroadcastReceiver() {//刷新数据

			@Override
			public void onReceive(Context context, Intent intent) {
				if (!OtherUtil.isFastClick()) {
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
				}
			}
		};
		flushFilter = new IntentFilter(BaseActivity.FLUSH_ORDER_ACTIVITY);
		// Registered here and unregistered in onDestroy, so broadcasts are handled while the
		// activity is paused as well.
		registerReceiver(flushReceiver, flushFilter);

		// The waiting animation runs until excute hides waitLayout when the first orders reply
		// arrives.
		AnimationDrawable animationDrawable = ResourceUtil
				.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();// 无数据时的动画效果

		// list and adapter are built after the receiver is registered. The receiver only reads
		// them once a broadcast arrives.
		list = new ArrayList<RobOrderBean>();
		adapter = new EmployeeOrderAdapter(EmployeeOrderActivity.this, list);
		lv.setAdapter(adapter);

		// BOTH turns on pull-down refresh and pull-up loading. setEnabled switches between BOTH
		// and DISABLED while the filter panel is open.
		lv.setMode(Mode.BOTH);
		// getLoadingLayoutProxy(false, true) picks only the end (pull-up) loading layout, so these
		// labels apply to loading more.
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");

		lv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Asks for page + 1 without changing page, because page only advances when a reply
				// carries rows. For example, with page 2 the request is for 3; if the reply is
				// empty, page stays 2 and the next pull asks for 3 again.
				BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page + 1, pageSize, "43");
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// position indexes list directly. The detail reply is matched by mark "64" in
				// excute.
				BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "64");
			}
		});


		titleIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon does not finish this activity; it broadcasts
				// TURN_TO_HOME_ACTIVITY.
				Intent intent = new Intent(BaseActivity.TURN_TO_HOME_ACTIVITY);
				sendBroadcast(intent);
			}
		});

		// Toggles the status filter panel without querying; a query is only sent when a filter
		// item is picked. Either way the tab styling switches to "all" and the price arrow resets.
		allTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allTv.setBackgroundResource(R.drawable.rob_menu_select);
					timeTv.setBackgroundResource(R.drawable.rob_menu);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					allTv.setTextColor(Color.parseColor("#ed3470"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					timeTv.setTextColor(Color.parseColor("#000000"));
					priceIv.setImageResource(R.drawable.price_normal);
					if (allLayout.getVisibility() == View.VISIBLE) {
						allLayout.setVisibility(View.GONE);
						// Closing the panel restores the tabs, the grid, the title icon, list taps
						// and pull modes all at once.
						setEnabled(true);
					} else {
						allLayout.setVisibility(View.VISIBLE);
						// On opening, only the title icon, list taps and pull modes are turned
						// off. allTv stays enabled so a second tap can close the panel.
						titleIv.setEnabled(false);
						isCanClickList = false;
						lv.setMode(Mode.DISABLED);
					}
				}
			}
		});
		// Time sort is always newest first. It resets the price arrow icon but leaves isPrice
		// unchanged.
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
					// Changing the sort keeps the current status filter but starts again from page
					// 1.
					order = "order_date desc";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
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
					// Flips the direction first, then picks the icon and sort text to match. Both
					// branches then reload page 1.
					isPrice = !isPrice;
					if (isPrice) {
						priceIv.setImageResource(R.drawable.price_high);
						order = "real_price asc";
						page = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
					} else {
						priceIv.setImageResource(R.drawable.price_low);
						order = "real_price desc";
						page = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
					}
				}
			}
		});
		// Each filter item marks only its own tick, closes the panel, relabels allTv, sets status
		// and reloads page 1 with the current sort.
		allType1Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(R.drawable.selected);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(0);
					allType4SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("全部");
					setEnabled(true);
					status = "";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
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
					allType4SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("已完成");
					setEnabled(true);
					status = "O";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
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
					allType4SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("新单");
					setEnabled(true);
					status = "A";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
				}
			}
		});
		allType4Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allType1SelectedIv.setImageResource(0);
				allType2SelectedIv.setImageResource(0);
				allType3SelectedIv.setImageResource(0);
				allType4SelectedIv.setImageResource(R.drawable.selected);
				allType5SelectedIv.setImageResource(0);
				allType6SelectedIv.setImageResource(0);
				allLayout.setVisibility(View.GONE);
				allTv.setText("已确认");
				setEnabled(true);
				// One request covers two status codes; excute labels both of them 已确认 and routes
				// both to the same detail screen.
				status = "F,S";
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
			}
		});
		allType5Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					allType1SelectedIv.setImageResource(0);
					allType2SelectedIv.setImageResource(0);
					allType3SelectedIv.setImageResource(0);
					allType4SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(R.drawable.selected);
					allType6SelectedIv.setImageResource(0);
					allLayout.setVisibility(View.GONE);
					allTv.setText("待用户评价");
					setEnabled(true);
					status = "W";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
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
					allType4SelectedIv.setImageResource(0);
					allType5SelectedIv.setImageResource(0);
					allType6SelectedIv.setImageResource(R.drawable.selected);
					allLayout.setVisibility(View.GONE);
					allTv.setText("待我评价");
					setEnabled(true);
					status = "K";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
				}
			}
		});
	}

	/**
	 * Reloads page 1 on every resume, including the one right after onCreate, so this gives the
	 * first load and refreshes the list after returning from a detail screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "43");
	}

	/**
	 * Switches the tabs, the grid, the title icon, the list-tap flag and the pull mode together,
	 * so they never disagree.
	 */
	private void setEnabled(boolean isEnabled){
		allTv.setEnabled(isEnabled);
		priceTv.setEnabled(isEnabled);
		lv.setEnabled(isEnabled);
		titleIv.setEnabled(isEnabled);
		isCanClickList = isEnabled;
		if(isEnabled){
			lv.setMode(Mode.BOTH);
		}else{
			lv.setMode(Mode.DISABLED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only unregistered if it was created and registered in onCreate.
		if(flushReceiver != null && flushFilter != null){
			unregisterReceiver(flushReceiver);
		}
	}

	/**
	 * Returns null until an instance has run onCreate.
	 */
	public static EmployeeOrderActivity getInstance(){
		return employeeOrderActivity;
	}

	/**
	 * Handles business replies by code and mark; replies that match neither pair are ignored.
	 */
	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("QueryOrderDetaildone") && entity.getMark().equals("64")) {// 获取订单详情
			// Only the first JSON in the reply is read as the order.
			TabOrder order = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			// For orders awaiting evaluation: with an assigned employee, EvaluationActivity gets
			// both the orderId and the serialized TabOrder; without one, the plain detail screen
			// opens.
			if ("K".equals(order.getStatus())) {// 待评价
				if (order.getEmployeeId() == null || "".equals(order.getEmployeeId())) {
					// 没有接单员工
					Intent intent = new Intent(EmployeeOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(EmployeeOrderActivity.this, EvaluationActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", order);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if ("F".equals(order.getStatus()) || "S".equals(order.getStatus())) {// 已确认的订单
				if (order.getEmployeeId() == null || "".equals(order.getEmployeeId())) {
					// 没有接单员工
					Intent intent = new Intent(EmployeeOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(EmployeeOrderActivity.this, WaitOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", order);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if ("R".equals(order.getStatus())) {
				if (order.getEmployeeId() == null || "".equals(order.getEmployeeId())) {
					// 没有接单员工
					Intent intent = new Intent(EmployeeOrderActivity.this, SendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", order);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(EmployeeOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					startActivity(intent);
				}
			}else if("A".equals(order.getStatus()) && ("1".equals(sp.getString("Role", "")) || "B".equals(sp.getString("Role", ""))) ){
				Intent intent = new Intent(EmployeeOrderActivity.this, EmployeeOpenDetailActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("orderId", order.getOrderId());
				bundle.putSerializable("tabOrder", order);
				intent.putExtras(bundle);
				startActivity(intent);
			}else {
				Intent intent = new Intent(EmployeeOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", order.getOrderId());
				startActivity(intent);
			}
		} else if (entity.getCode().equals("QueryEmployeeOrdersdone") && entity.getMark().equals("43")) {
			// Runs before the data checks, so the pull spinner stops whether or not rows came
			// back.
			lv.onRefreshComplete();
			if (entity.getJsons() != null && entity.getJsons().size() != 0) {
				// 有数据
				page = entity.getPage();
				for (String json : entity.getJsons()) {
					TabOrder order = gson.fromJson(json, TabOrder.class);
					RobOrderBean bean = new RobOrderBean();
					bean.setOrderId(order.getOrderId());
					// A non-empty nickname wins. Otherwise the username is cut to at most seven
					// characters and "****" is added, for example "13812345678" becomes
					// "1381234****" and "abc" becomes "abc****".
					if (order.getUser().getNickname() != null
							&& !"".equals(order.getUser().getNickname())) {
						bean.setUsername(order.getUser().getNickname());
					} else {
						bean.setUsername(order.getUser().getUsername().substring(0, Math.min(7, order.getUser().getUsername().length())) + "****");
					}
					// Shown as the real price followed by 元.
					bean.setOrderPrice(order.getRealPrice() + "元");
					if (order.getCoupon() == null) {
						// 没有使用优惠券
						bean.setOrderPreferential("无");
					} else {
						// Coupon text is the amount, 元, a space, then the coupon name, for example
						// amount 5 gives "5元 " followed by the name.
						bean.setOrderPreferential(order.getCoupon().getCouponAmount() + "元 " + order.getCoupon().getCouponName());
					}
					// Shown in the default locale time zone as year-month-day hours:minutes.
					bean.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format((order.getOrderDate())));
					// These labels match the filter items, except that "K" shows 待员工评价 here while
					// its filter item reads 待我评价. Any other status gets an empty label.
					if ("O".equals(order.getStatus())) {// 已完成
						bean.setFinishStatu("已完成");
					} else if ("A".equals(order.getStatus())) {// 新单
						bean.setFinishStatu("新单");
					} else if ("F".equals(order.getStatus()) || "S".equals(order.getStatus())) {// 已确认
						bean.setFinishStatu("已确认");
					} else if ("W".equals(order.getStatus())) {// 待用户评价
						bean.setFinishStatu("待用户评价");
					} else if ("K".equals(order.getStatus())) {// 待员工评价
						bean.setFinishStatu("待员工评价");
					} else {
						bean.setFinishStatu("");
					}
					bean.setImgPath(order.getPattern().getImageUrl());
					bean.setStatus(order.getStatus());
					bean.setType(order.getType());
					bean.setEmployeeId(order.getEmployeeId());
					// With no material, the take time is set to 0. If the material exists but its
					// take time is null, the setter is skipped and the bean keeps its own default.
					if (order.getMaterial() == null) {
						// 没有用料,设置默认取件时间
						bean.setTakeTime(0);
					} else {
						if (order.getMaterial().getTakeTime() != null) {
							bean.setTakeTime(order.getMaterial().getTakeTime());
						}
					}
					bean.setOrderDate(order.getOrderDate());
					bean.setAddress(order.getAddress());
					bean.setOrderId(order.getOrderId());
					bean.setUserId(order.getUserId());
					// The shop id comes from stored preferences, not from the order.
					bean.setShopId(sp.getString("ShopId", ""));
					bean.setPatternId(order.getPatternId());
					// Rows are appended after the existing ones. Fresh queries clear list first,
					// so only pull-up adds to rows already shown.
					list.add(bean);
				}
				toastUtils.makeText("加载完成");
				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			} else {
				// With an empty reply, the no-result image shows only when nothing was loaded
				// before. A pull-up that finds no more rows keeps the current rows visible.
				toastUtils.makeText("已经到底了");
				if(list.size()==0){
					noResultIv.setVisibility(View.VISIBLE);
				}else{
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			}
			// The adapter is notified once after the whole batch, and in the empty case too, so
			// the grid matches list either way.
			adapter.notifyDataSetChanged();
		}
	}
}
