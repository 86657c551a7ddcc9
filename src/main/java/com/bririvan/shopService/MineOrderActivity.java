/*
 * Shows the logged-in employee's orders in a pull-to-refresh grid, with sorting by time or price
 * and a status filter menu. A reload resets `page` to 1, clears `list` and sends
 * `queryEmployeeOrders` tagged "33". The sort choices, the filter choices, a pull-down, `onResume`
 * and the refresh broadcast all trigger one. The reply arrives later in `excute`, which turns each
 * JSON order into a `RobOrderBean`, appends it and takes the page number from the reply. Tapping a
 * row sends `queryOrderDetail` tagged "62", and `excute` then opens a screen chosen by the order's
 * status, assigned employee and the stored role.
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
import com.bririvan.shopService.adapter.MineOrderAdapter;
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
 * 我的订单
 */
public class MineOrderActivity extends BaseActivity {

	private TextView titleTv;// 标题
	private ImageView titleIv;// 返回键
	private ImageView waitIv;
	/**
	 * Holds the loading animation; it is hidden once any order-list reply arrives, whether empty
	 * or not.
	 */
	private RelativeLayout waitLayout;
	/**
	 * Shown only when an empty reply arrives while `list` holds nothing, so a filter with no
	 * matches shows it instead of a blank grid.
	 */
	private ImageView noResultIv;

	private TextView timeTv;// 时间排序
	private ImageView priceIv;// 价格排序
	private TextView priceTv;// 价格点击
	private TextView allTv;// 查询点击
	private RelativeLayout allLayout;// 查询布局
	private LinearLayout robLayout;// 布局
	private TextView allType1Tv;// 查询类型1文本
	private TextView allType2Tv;// 查询类型2文本
	private TextView allType3Tv;// 查询类型3文本
	private TextView allType5Tv;// 查询类型5文本
	private TextView allType6Tv;// 查询类型6文本
	private ImageView allType1SelectedIv;// 查询类型1选中键
	private ImageView allType2SelectedIv;// 查询类型2选中键
	private ImageView allType3SelectedIv;// 查询类型3选中键
	private ImageView allType5SelectedIv;// 查询类型5选中键
	private ImageView allType6SelectedIv;// 查询类型6选中键

	private PullToRefreshGridView lv;// GridView下拉刷新对象
	private MineOrderAdapter adapter;
	private List<RobOrderBean> list;

	/**
	 * Starts true so the first price tap flips it to false and sorts descending.
	 */
	private boolean isPrice = true;// 是否价格升序排序
	/**
	 * The last page the server reported. A pull-up asks for `page + 1` but does not change this
	 * field; only a non-empty reply in `excute` moves it forward.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Sort clause passed straight to the query. It stays "" until the time or price tab is tapped.
	 */
	private String order = ""; // 排序
	/**
	 * Comma-separated status codes passed to the query; "" means no status filter.
	 */
	private String status = ""; // 状态筛选条件

	private BroadcastReceiver flushReceiver;// 刷新广播接收
	private IntentFilter flushFilter;

	/**
	 * Set in `onCreate` to the most recently created instance and returned by `getInstance`.
	 */
	private static MineOrderActivity mineOrderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CheckUtil.check();
		super.onCreate(savedInstanceState);

		mineOrderActivity = this;
		// Inherited flag that allows list taps. It is set false while the filter menu is open and
		// restored by `setEnabled(true)`.
		isCanClickList = true;
		TcpClient.sendMsg("ping");
		setContentView(R.layout.mine_order);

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
		allType5Tv = (TextView) findViewById(R.id.all_type5_tv);
		allType6Tv = (TextView) findViewById(R.id.all_type6_tv);

		allType1SelectedIv = (ImageView) findViewById(R.id.all_type1_selected_iv);
		allType2SelectedIv = (ImageView) findViewById(R.id.all_type2_selected_iv);
		allType3SelectedIv = (ImageView) findViewById(R.id.all_type3_selected_iv);
		allType5SelectedIv = (ImageView) findViewById(R.id.all_type5_selected_iv);
		allType6SelectedIv = (ImageView) findViewById(R.id.all_type6_selected_iv);

		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("我的订单");

		// The "all" entry starts marked, matching the initial empty `status`.
		allType1SelectedIv.setImageResource(R.drawable.selected);
		allType2SelectedIv.setImageResource(0);
		allType3SelectedIv.setImageResource(0);
		allType5SelectedIv.setImageResource(0);
		allType6SelectedIv.setImageResource(0);

		// 广播刷新订单列表
		flushReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reloads from page 1 with the current sort and filter. When `isFastClick` reports
				// a recent call, the broadcast is ignored.
				if (!OtherUtil.isFastClick()) {
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""), order, status, page, pageSize, "33");
				}
			}
		};
		// `FLUSH_ORDER_ACTIVITY` is inherited; the receiver is registered here and unregistered in
		// `onDestroy`.
		flushFilter = new IntentFilter(FLUSH_ORDER_ACTIVITY);
		registerReceiver(flushReceiver, flushFilter);

		// The animation runs inside `waitLayout` until the first list reply hides that layout.
		AnimationDrawable ad = ResourceUtil.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(ad);
		ad.start();

		// The adapter reads this same list, so every `clear` or `add` below is followed by
		// `notifyDataSetChanged` to keep the grid in step.
		list = new ArrayList<RobOrderBean>();
		adapter = new MineOrderAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setMode(Mode.BOTH);// 上拉和下拉刷新

		// `getLoadingLayoutProxy(false, true)` addresses only the bottom (pull-up) loading view,
		// so these labels do not change the pull-down header.
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 上拉刷新前显示
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新中显示
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新"); // 下拉刷新后显示
		lv.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Clearing before the request means the reply's items are appended to an empty
				// list, giving a fresh first page.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
						order, status, page, pageSize, "33");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Requests the next page without touching `page` or `list`. If the reply is empty,
				// `page` stays put, so another pull-up asks for the same page again.
				BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
						order, status, page + 1, pageSize, "33");
			}
		});

		// 点击列表项
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// `position` indexes the shared `list`. The detail reply is handled in `excute`
				// under mark "62".
				BusinessSender.queryOrderDetail(list.get(position).getOrderId(), "62");
			}
		});

		// 返回
		titleIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 打开或关闭状态筛选菜单
		allTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks this tab as selected and resets the price arrow, then toggles the filter
				// menu. Opening the menu blocks the back arrow, list taps and pulling but leaves
				// `allTv` enabled so it can close the menu again. Closing goes through
				// `setEnabled(true)`. Toggling alone does not reload.
				if (!OtherUtil.isFastClick()) {
					allTv.setBackgroundResource(R.drawable.rob_menu_select);
					priceTv.setBackgroundResource(R.drawable.rob_menu);
					timeTv.setBackgroundResource(R.drawable.rob_menu);
					allTv.setTextColor(Color.parseColor("#ed3470"));
					priceTv.setTextColor(Color.parseColor("#000000"));
					timeTv.setTextColor(Color.parseColor("#000000"));
					priceIv.setImageResource(R.drawable.price_normal);
					// 打开选择菜单
					if (allLayout.getVisibility() == View.VISIBLE) {
						allLayout.setVisibility(View.GONE);
						// Re-enables everything the open branch disabled and restores `Mode.BOTH`
						// pulling.
						setEnabled(true);
					} else {
						allLayout.setVisibility(View.VISIBLE);
						titleIv.setEnabled(false);
						isCanClickList = false;
						lv.setMode(Mode.DISABLED);
					}
				}
			}
		});

		// 时间排序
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
					// Time sort is always newest first. `isPrice` is left unchanged, so the next
					// price tap still flips from its previous state.
					order = "order_date desc";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});

		// 价格排序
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
					// Flip first, then branch. From the initial true, the first tap gives false,
					// so "real_price desc" with the `price_low` icon; a second tap gives
					// "real_price asc" with `price_high`.
					isPrice = !isPrice;
					if (isPrice) {
						priceIv.setImageResource(R.drawable.price_high);
						order = "real_price asc";
						page = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryEmployeeOrders(sp.getString(
								"EmployeeId", ""), order, status, page, pageSize,
								"33");
					} else {
						priceIv.setImageResource(R.drawable.price_low);
						order = "real_price desc";
						page = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						BusinessSender.queryEmployeeOrders(sp.getString(
								"EmployeeId", ""), order, status, page, pageSize,
								"33");
					}
				}
			}
		});

		// 全部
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
					// Clears the filter while keeping the current sort.
					status = "";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});

		// 已完成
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
					// Each filter entry marks only its own check icon, closes the menu, sets the
					// label on `allTv` and reloads from page 1 with the current sort.
					status = "O";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});

		// 已确认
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
					// One entry covers three codes, matching `excute`, which labels A, F and S
					// orders alike.
					status = "F,S,A";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});

		// 待用户评价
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
					status = "W";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});

		// 待员工评价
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
					status = "K";
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
							order, status, page, pageSize, "33");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after `onCreate` as well as on each return to the screen, so the first load comes
		// from here. It is skipped when `isFastClick` reports a recent call.
		if (!OtherUtil.isFastClick()) {
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			BusinessSender.queryEmployeeOrders(sp.getString("EmployeeId", ""),
					order, status, page, pageSize, "33");
		}
	}

	/**
	 * 设置控件可点击与否
	 */
	private void setEnabled(boolean flag) {
		// Disabling `lv` and setting `Mode.DISABLED` together stop both taps and pulls while the
		// filter menu is open.
		allTv.setEnabled(flag);
		priceTv.setEnabled(flag);
		lv.setEnabled(flag);
		titleIv.setEnabled(flag);
		isCanClickList = flag;
		if (flag) {
			lv.setMode(Mode.BOTH);
		} else {
			lv.setMode(Mode.DISABLED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both fields are assigned in `onCreate` before registration, so this guard covers only
		// the case where `onCreate` stopped early.
		if (flushReceiver != null && flushFilter != null) {
			unregisterReceiver(flushReceiver);
		}
	}

	/**
	 * 获取当前类实例
	 */
	public static MineOrderActivity getInstance() {
		// Returns null until an instance has run `onCreate`.
		return mineOrderActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// Replies are matched on both code and mark, so results tagged with other marks pass
		// through untouched.
		if (entity.getCode().equals("QueryOrderDetaildone")
				&& entity.getMark().equals("62")) {

			// Only the first JSON entry of the detail reply is read.
			TabOrder tabOrder = gson.fromJson(entity.getJsons().get(0),
					TabOrder.class);

			// For status K, the order opens the evaluation screen only when its employee id equals
			// the stored "EmployeeId". For example, stored "E1" and order employee "E1" opens
			// `EvaluationActivity`. A different or blank id opens the plain detail screen.
			if ("K".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					//待员工评价
					if (sp.getString("EmployeeId", "").equals(tabOrder.getEmployeeId())) {
						Intent evaluationIntent = new Intent(MineOrderActivity.this, EvaluationActivity.class);
						evaluationIntent.putExtra("orderId", tabOrder.getOrderId());
						Bundle evaluationBundle = new Bundle();
						evaluationBundle.putSerializable("tabOrder", tabOrder);
						evaluationIntent.putExtras(evaluationBundle);
						startActivity(evaluationIntent);
					} else {
						Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
						completeIntent.putExtra("orderId", tabOrder.getOrderId());
						startActivity(completeIntent);
					}
				} else {
					Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
					completeIntent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(completeIntent);
				}
			} else if ("F".equals(tabOrder.getStatus())
					|| "S".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					if (sp.getString("EmployeeId", "").equals(tabOrder.getEmployeeId())) {
						Intent waitSendIntent = new Intent(MineOrderActivity.this, WaitOrderDetailActivity.class);
						Bundle waitSendBundle = new Bundle();
						waitSendBundle.putSerializable("tabOrder", tabOrder);
						waitSendIntent.putExtras(waitSendBundle);
						startActivity(waitSendIntent);
					} else {
						Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
						completeIntent.putExtra("orderId", tabOrder.getOrderId());
						startActivity(completeIntent);
					}
				} else {
					Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
					completeIntent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(completeIntent);
				}
			} else if ("R".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
					completeIntent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(completeIntent);
				} else {
					Intent orderIntent = new Intent(MineOrderActivity.this, SendActivity.class);
					Bundle orderBundle = new Bundle();
					orderBundle.putSerializable("tabOrder", tabOrder);
					orderIntent.putExtras(orderBundle);
					startActivity(orderIntent);
				}
			} else if ("A".equals(tabOrder.getStatus()) && ("1".equals(sp.getString("Role", "")) || "B".equals(sp.getString("Role", "")))) {
				Intent intent = new Intent(MineOrderActivity.this, EmployeeOpenDetailActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("orderId", tabOrder.getOrderId());
				bundle.putSerializable("tabOrder", tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent completeIntent = new Intent(MineOrderActivity.this, OrderDetailActivity.class);
				completeIntent.putExtra("orderId", tabOrder.getOrderId());
				startActivity(completeIntent);
			}
		} else if (entity.getCode().equals("QueryEmployeeOrdersdone")
				&& entity.getMark().equals("33")) {
			// Stops the pull spinner before either branch so a failed or empty load does not leave
			// it running.
			lv.onRefreshComplete();

			// An empty reply means no more rows: `page` is not advanced and the existing items
			// stay.
			if (entity.getJsons() == null || entity.getJsons().size() == 0) {
				toastUtils.makeText("已经到底了");

				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			} else {
				// The page number comes from the reply, so a later pull-up continues from what the
				// server actually returned.
				page = entity.getPage();
				// Items are appended in reply order. Resets clear `list` before page 1 is
				// requested, so appends build up page after page.
				for (String json : entity.getJsons()) {
					TabOrder tabOrder = gson.fromJson(json, TabOrder.class);
					RobOrderBean robOrderBean = new RobOrderBean();
					robOrderBean.setOrderId(tabOrder.getOrderId());
					if (tabOrder.getUser().getNickname() != null
							&& !"".equals(tabOrder.getUser().getNickname())) {
						robOrderBean.setUsername(tabOrder.getUser().getNickname());
					} else {
						// Masks the username when there is no nickname: the first seven characters
						// (all of a shorter one) are kept and "****" is appended, so "13812345678"
						// becomes "1381234****".
						robOrderBean.setUsername(tabOrder.getUser()
								.getUsername().substring(0, Math.min(7, tabOrder.getUser().getUsername().length())) + "****");
					}
					// Price text gets a "元" suffix, e.g. 88 becomes "88元".
					robOrderBean.setOrderPrice(tabOrder.getRealPrice() + "元");
					// With a coupon of amount 5 and name N, the text is "5元 N"; without one it is
					// "无".
					if (tabOrder.getCoupon() == null) {
						robOrderBean.setOrderPreferential("无");
					} else {
						robOrderBean.setOrderPreferential(tabOrder.getCoupon()
								.getCouponAmount()
								+ "元 " + tabOrder.getCoupon().getCouponName());
					}
					// A fresh formatter is built for each item; dates show as, e.g., "2020-01-02
					// 09:30".
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					robOrderBean.setOrderTime(format.format(tabOrder.getOrderDate()));
					// Maps status codes to labels: A, F and S share "已确认", and any unknown code
					// gets an empty label.
					if ("O".equals(tabOrder.getStatus())) {
						robOrderBean.setFinishStatu("已完成");
					} else if ("A".equals(tabOrder.getStatus())) {
						robOrderBean.setFinishStatu("已确认");
					} else if ("F".equals(tabOrder.getStatus())
							|| "S".equals(tabOrder.getStatus())) {
						robOrderBean.setFinishStatu("已确认");
					} else if ("W".equals(tabOrder.getStatus())) {
						robOrderBean.setFinishStatu("待用户评价");
					} else if ("K".equals(tabOrder.getStatus())) {
						robOrderBean.setFinishStatu("待员工评价");
					} else {
						robOrderBean.setFinishStatu("");
					}
					robOrderBean.setImgPath(tabOrder.getPattern().getImageUrl());
					robOrderBean.setStatus(tabOrder.getStatus());
					robOrderBean.setType(tabOrder.getType());
					robOrderBean.setEmployeeId(tabOrder.getEmployeeId());
					// No material gives a take time of 0. Material with a null take time leaves
					// the bean's own initial value unchanged.
					if (tabOrder.getMaterial() == null) {
						robOrderBean.setTakeTime(0);
					} else {
						if (tabOrder.getMaterial().getTakeTime() != null) {
							robOrderBean.setTakeTime(tabOrder.getMaterial()
									.getTakeTime());
						}
					}
					robOrderBean.setOrderDate(tabOrder.getOrderDate());
					robOrderBean.setAddress(tabOrder.getAddress());
					robOrderBean.setOrderId(tabOrder.getOrderId());
					robOrderBean.setUserId(tabOrder.getUserId());
					// The shop id comes from stored preferences, not from the order.
					robOrderBean.setShopId(sp.getString("ShopId", ""));
					robOrderBean.setPatternId(tabOrder.getPatternId());
					list.add(robOrderBean);
				}
				toastUtils.makeText("加载完成");

				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			}

			// Runs for both empty and non-empty replies so the grid reflects the final list.
			adapter.notifyDataSetChanged();
		}
	}
}
