/*
 * Shows a manicurist's profile with two switchable paged grids: one of design patterns (two
 * columns) and one of orders (one column). Each grid has its own copy of the profile header.
 * onCreate fills both headers from the TabEmployee passed in the intent and sends first-page
 * queries for both lists through BusinessSender, tagged with mark "17". Replies handed to excute
 * append each page to its list and take the page number from the reply. A reply with mark "63"
 * opens an activity chosen by the order's status. One page counter is shared by both grids, and
 * each toggle button resets it to 1.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView.InternalGridView;
import com.bririvan.shopService.adapter.BoutiqueAdapter;
import com.bririvan.shopService.adapter.OrderAdapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabManicurePattern;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 美甲师管理——作品
 */
public class ManicureDivisionBusinessActivity extends BaseActivity {
	/**
	 * Holds the instance from the latest onCreate so getInstance can return it; it stays null
	 * until an instance has been created.
	 */
	private static ManicureDivisionBusinessActivity manicureDivisionBusinessActivity;
	/**
	 * One counter serves both the pattern grid and the order grid. It is set from each non-empty
	 * reply, and a pull-up asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Rows requested per page, passed unchanged to every list query.
	 */
	private int pageSize = 12;

	private PullToRefreshGridView boutiqueGv;
	private List<TabManicurePattern> boutiqueList;
	private BoutiqueAdapter boutiqueAdapter;
	private Handler handler;
	private RelativeLayout manicureParentBoutiqueLayout;
	private RelativeLayout headLayout;
	private ImageView headBgIv;
	private ImageView headIv;
	private TextView maricureNameTv;
	private TextView maricureNumTimeTv;
	private TextView maricureNumAttitudeTv;
	private TextView maricureNumSkillTv;
	private RatingBar rb;
	private LinearLayout barLayout;
	private TextView contentTv;
	private TextView maricurePraiseGoodTv;
	private TextView maricureCommentsTv;
	private TextView maricurePraiseBadTv;
	private TextView orderNameTv;
	private Button lookBusinessBt;

	private PullToRefreshGridView orderGv;
	private List<TabOrder> orderList;
	private OrderAdapter orderAdapter;
	private RelativeLayout manicureParentOrderLayout;
	private RelativeLayout oheadLayout;
	private ImageView oheadBgIv;
	private ImageView oheadIv;
	private TextView omaricureNameTv;
	private TextView omaricureNumTimeTv;
	private TextView omaricureNumAttitudeTv;
	private TextView omaricureNumSkillTv;
	private RatingBar orb;
	private LinearLayout obarLayout;
	private TextView ocontentTv;
	private TextView omaricurePraiseGoodTv;
	private TextView omaricureCommentsTv;
	private TextView omaricurePraiseBadTv;
	private TextView oorderNameTv;
	private Button olookBusinessBt;

	private ImageView backIv;
	private ImageView editIv;

	/**
	 * Public static flag that each onCreate sets back to true.
	 */
	public static boolean isFromBusinessToDetail = true;

	private TabEmployee tabEmployee;
	private int position;
	private String headImgPath = "headImg/default.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, together with the static instance assignment and the ping
		// over TcpClient, so these happen before the layout is inflated.
		CheckUtil.check();
		manicureDivisionBusinessActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.manicure_division_business);
		boutiqueGv = (PullToRefreshGridView) findViewById(R.id.gv);
		// Both header layouts are inflated with a null parent. Later they are attached as grid
		// header views, not placed in the activity layout.
		manicureParentBoutiqueLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.manicure_boutique_head, null);
		headLayout = (RelativeLayout) manicureParentBoutiqueLayout.findViewById(R.id.head_layout);
		headBgIv = (ImageView) manicureParentBoutiqueLayout.findViewById(R.id.head_bg_iv);
		maricureNameTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.manicure_name_tv);
		headIv = (ImageView) manicureParentBoutiqueLayout.findViewById(R.id.head_iv);
		barLayout = (LinearLayout) manicureParentBoutiqueLayout.findViewById(R.id.bar_layout);
		rb = (RatingBar) manicureParentBoutiqueLayout.findViewById(R.id.rb);
		contentTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.content_tv);
		maricureNumTimeTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_num_time_tv);
		maricureNumAttitudeTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_num_attitude_tv);
		maricureNumSkillTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_num_skill_tv);
		maricurePraiseGoodTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_praise_good_tv);
		maricureCommentsTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_praise_comments_tv);
		maricurePraiseBadTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.maricure_praise_bad_tv);
		orderNameTv = (TextView) manicureParentBoutiqueLayout.findViewById(R.id.order_name_tv);
		lookBusinessBt = (Button) manicureParentBoutiqueLayout.findViewById(R.id.look_business_bt);

		// The order grid starts hidden further down. The pattern grid is what the user sees first.
		orderGv = (PullToRefreshGridView) findViewById(R.id.order_gv);
		manicureParentOrderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.manicure_order_head, null);
		oheadLayout = (RelativeLayout) manicureParentOrderLayout.findViewById(R.id.head_layout);
		oheadBgIv = (ImageView) manicureParentOrderLayout.findViewById(R.id.head_bg_iv);
		omaricureNameTv = (TextView) manicureParentOrderLayout.findViewById(R.id.manicure_name_tv);
		oheadIv = (ImageView) manicureParentOrderLayout.findViewById(R.id.head_iv);
		obarLayout = (LinearLayout) manicureParentOrderLayout.findViewById(R.id.bar_layout);
		orb = (RatingBar) manicureParentOrderLayout.findViewById(R.id.rb);
		ocontentTv = (TextView) manicureParentOrderLayout.findViewById(R.id.content_tv);
		omaricureNumTimeTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_num_time_tv);
		omaricureNumAttitudeTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_num_attitude_tv);
		omaricureNumSkillTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_num_skill_tv);
		omaricurePraiseGoodTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_praise_good_tv);
		omaricureCommentsTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_praise_comments_tv);
		omaricurePraiseBadTv = (TextView) manicureParentOrderLayout.findViewById(R.id.maricure_praise_bad_tv);
		oorderNameTv = (TextView) manicureParentOrderLayout.findViewById(R.id.order_name_tv);
		olookBusinessBt = (Button) manicureParentOrderLayout.findViewById(R.id.look_business_bt);

		backIv = (ImageView) findViewById(R.id.back_iv);
		editIv = (ImageView) findViewById(R.id.edit_iv);

		orderGv.setVisibility(View.GONE);
		isFromBusinessToDetail = true;

		// Precondition: the intent must carry a serializable "tabEmployee" with a user. The user
		// is dereferenced below without a null check.
		tabEmployee = (TabEmployee) getIntent().getSerializableExtra("tabEmployee");

		// Created in onCreate to handle message 4, which hides the pattern header's bar layout.
		// The message is sent from the image-load callbacks.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 4) {
					barLayout.setVisibility(View.GONE);
				}
			}
		};
		position = getIntent().getIntExtra("position", 0);
		if (tabEmployee.getUser().getNickname() != null && !"".equals(tabEmployee.getUser().getNickname())) {
			maricureNameTv.setText(tabEmployee.getUser().getNickname());
		} else {
			// With no nickname, only the first seven characters of the username are shown,
			// followed by a mask; a shorter username is shown whole before the mask.
			maricureNameTv.setText(tabEmployee.getUser().getUsername().substring(0, Math.min(7, tabEmployee.getUser().getUsername().length())) + "****");
		}
		maricureNumTimeTv.setText("守时:" + tabEmployee.getPunctual());
		maricureNumAttitudeTv.setText("态度:" + tabEmployee.getCommunication());
		maricureNumSkillTv.setText("技能:" + tabEmployee.getProfession());
		// With no credit record, all three review counts show 0 and the rating bar keeps its
		// layout default. Otherwise the rating and counts come from the credit object.
		if (tabEmployee.getCredit() == null) {
			maricurePraiseGoodTv.setText("好评数:0");
			maricureCommentsTv.setText("中评数:0");
			maricurePraiseBadTv.setText("差评数:0");
		} else {
			rb.setRating(tabEmployee.getCredit().getCredit());
			maricurePraiseGoodTv.setText("好评数:" + tabEmployee.getCredit().getGgood());
			maricureCommentsTv.setText("中评数:" + tabEmployee.getCredit().getGmiddle());
			maricurePraiseBadTv.setText("差评数:" + tabEmployee.getCredit().getGbad());
		}
		contentTv.setText(tabEmployee.getDescription());
		orderNameTv.setText("总单数:" + tabEmployee.getOrderAmount() + "单");
		try {
			// The avatar size is the screen width divided by 3.2, capped at 400. For example, 1080
			// px gives 337, so the request carries 337 and 337/2 = 168 by integer division. A
			// width of 1440 px gives 450, which is capped to 400.
			int screenWidth = ScreenSizeBean.getInstance().getScreenW();
			int headWH = (int) (screenWidth / 3.2f);
			if (headWH > 400) {
				headWH = 400;
			}
			// The image path is the user's head image name plus size parameters, passed through
			// Uri.encode and appended to the image host. So "@", "|" and similar characters go out
			// percent-encoded.
			Picasso.with(ManicureDivisionBusinessActivity.this).load("http://img.nailstudio.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + headWH + "w|" + headWH / 2 + "-2ci.png")).into(headIv);
			// The background is sized to the full screen width. Only on a successful load is the
			// pattern adapter refreshed and the bar layout hidden through the handler.
			Picasso.with(ManicureDivisionBusinessActivity.this).load("http://img.nailstudio.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + screenWidth + "w_225h_1e|30-30bl_-25b.jpg")).into(headBgIv, new Callback() {
				@Override
				public void onSuccess() {
					boutiqueAdapter.notifyDataSetChanged();
					handler.sendEmptyMessage(4);
				}

				@Override
				public void onError() {

				}
			});
		} catch (Exception e) {

		}
		// Same nickname-or-masked-username rule as the pattern header, applied to the order
		// header's copy.
		if (tabEmployee.getUser().getNickname() != null && !"".equals(tabEmployee.getUser().getNickname())) {
			omaricureNameTv.setText(tabEmployee.getUser().getNickname());
		} else {
			omaricureNameTv.setText(tabEmployee.getUser().getUsername().substring(0, Math.min(7, tabEmployee.getUser().getUsername().length())) + "****");
		}
		omaricureNumTimeTv.setText("守时:" + tabEmployee.getPunctual());
		omaricureNumAttitudeTv.setText("态度:" + tabEmployee.getCommunication());
		omaricureNumSkillTv.setText("技能:" + tabEmployee.getProfession());
		if (tabEmployee.getCredit() == null) {
			omaricurePraiseGoodTv.setText("好评数:0");
			omaricureCommentsTv.setText("中评数:0");
			omaricurePraiseBadTv.setText("差评数:0");
		} else {
			orb.setRating(tabEmployee.getCredit().getCredit());
			omaricurePraiseGoodTv.setText("好评数:" + tabEmployee.getCredit().getGgood());
			omaricureCommentsTv.setText("中评数:" + tabEmployee.getCredit().getGmiddle());
			omaricurePraiseBadTv.setText("差评数:" + tabEmployee.getCredit().getGbad());
		}
		ocontentTv.setText(tabEmployee.getDescription());
		oorderNameTv.setText("总单数:" + tabEmployee.getOrderAmount() + "单");
		// When the stored TypeId is "2", the button that leads to the order grid is hidden. The
		// user then stays on the patterns view.
		if ("2".equals(sp.getString("TypeId", null))) {
			lookBusinessBt.setVisibility(View.GONE);
		}
		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		editIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		lookBusinessBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is ignored whenever OtherUtil.isFastClick reports true, which keeps
				// repeated taps from sending duplicate queries.
				if (!OtherUtil.isFastClick()) {
					// Switching views restarts paging at 1 and empties the order list. The page-1
					// reply then appends to an empty list and does not duplicate earlier rows.
					page = 1;
					olookBusinessBt.setText("查看图样");
					orderList.clear();
					boutiqueGv.setVisibility(View.GONE);
					orderGv.setVisibility(View.VISIBLE);
					try {
						int screenWidth = ScreenSizeBean.getInstance().getScreenW();
						int headWH = (int) (screenWidth / 3.2f);
						if (headWH > 400) {
							headWH = 400;
						}
						// The order header's images are loaded only when the user switches to
						// orders, using the same size rule as the pattern header.
						Picasso.with(ManicureDivisionBusinessActivity.this).load("http://img.nailstudio.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + headWH + "w|" + headWH / 2 + "-2ci.png")).into(oheadIv);
						Picasso.with(ManicureDivisionBusinessActivity.this).load("http://img.nailstudio.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + screenWidth + "w_225h_1e|30-30bl_-25b.jpg")).into(oheadBgIv, new Callback() {
							@Override
							public void onSuccess() {
								orderAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(4);
							}

							@Override
							public void onError() {

							}
						});
					} catch (Exception e) {

					}
					// The reply comes back in excute under the employee-orders code with mark
					// "17".
					BusinessSender.queryOrderByEmployee(tabEmployee, page, pageSize, "17");
				}
			}
		});

		olookBusinessBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// The reverse toggle: it resets paging, empties the pattern list, swaps grid
					// visibility and requests page 1 of patterns again.
					page = 1;
					lookBusinessBt.setText("查看详单");
					boutiqueList.clear();
					boutiqueGv.setVisibility(View.VISIBLE);
					orderGv.setVisibility(View.GONE);
					BusinessSender.queryPatternsByEmployee(tabEmployee, page, pageSize, "17");
				}
			}
		});

		// 作品策略
		boutiqueList = new ArrayList<TabManicurePattern>();
		// Only pull-up loading is active, so pulling down does nothing.
		boutiqueGv.setMode(Mode.PULL_FROM_END);
		InternalGridView bigv = boutiqueGv.getGridView();
		bigv.setNumColumn(2);
		bigv.addHeaderView(manicureParentBoutiqueLayout);
		boutiqueAdapter = new BoutiqueAdapter(ManicureDivisionBusinessActivity.this, boutiqueList);
		boutiqueGv.setAdapter(boutiqueAdapter);
		boutiqueGv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		boutiqueGv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		boutiqueGv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		boutiqueGv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Requests the page after the current one. If the reply is empty, page keeps its
				// value, so the next pull asks for the same page again.
				BusinessSender.queryPatternsByEmployee(tabEmployee, page + 1, pageSize, "17");

			}
		});
		// First page of patterns, requested at once because this grid is visible first.
		BusinessSender.queryPatternsByEmployee(tabEmployee, page, pageSize, "17");

		// 订单策略
		orderList = new ArrayList<TabOrder>();

		orderGv.setMode(Mode.PULL_FROM_END);
		InternalGridView oigv = orderGv.getGridView();
		// One column for orders, so grid position n after the header maps directly to orderList
		// index n - 1.
		oigv.setNumColumn(1);
		oigv.addHeaderView(manicureParentOrderLayout);
		orderAdapter = new OrderAdapter(ManicureDivisionBusinessActivity.this, orderList);
		orderGv.setAdapter(orderAdapter);
		orderGv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		orderGv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		orderGv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		orderGv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				BusinessSender.queryOrderByEmployee(tabEmployee, page + 1, pageSize, "17");

			}
		});
		orderGv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has a header view at position 0, which opens nothing; other positions are
				// shifted down by one to index orderList. Mark "63" tags this request so that excute
				// can tell its reply apart.
				if (position > 0) {
					BusinessSender.queryOrderDetail(orderList.get(position - 1).getOrderId(), "63");
				}
			}
		});
		// Orders are preloaded while their grid is still hidden. Because of that, excute checks
		// visibility before showing an empty-list toast.
		BusinessSender.queryOrderByEmployee(tabEmployee, page, pageSize, "17");
	}

	/**
	 * Gives other code access to the most recently created instance, which may be null before any
	 * onCreate.
	 */
	public static ManicureDivisionBusinessActivity getInstance() {
		return manicureDivisionBusinessActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("QueryOrderDetaildone") && entity.getMark().equals("63")) {
			// Only the first JSON string in the reply is parsed as the requested order.
			TabOrder tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			// Status "K": an order with a non-empty employeeId opens the evaluation screen with
			// both the order id and the whole order. Otherwise it opens the plain detail screen.
			if ("K".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					Intent intent = new Intent(this, EvaluationActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", tabOrder);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				}
			} else if ("F".equals(tabOrder.getStatus()) || "S".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					Intent intent = new Intent(this, WaitOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", tabOrder);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				}
			} else if ("R".equals(tabOrder.getStatus())) {
				if (tabOrder.getEmployeeId() != null && !"".equals(tabOrder.getEmployeeId())) {
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("orderId", tabOrder.getOrderId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, SendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tabOrder", tabOrder);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if ("A".equals(tabOrder.getStatus()) && ("1".equals(sp.getString("Role", "")) || "B".equals(sp.getString("Role", "")))) {
				Intent intent = new Intent(this, EmployeeOpenDetailActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("orderId", tabOrder.getOrderId());
				bundle.putSerializable("tabOrder", tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("orderId", tabOrder.getOrderId());
				startActivity(intent);
			}
		} else if (entity.getCode().equals("QueryManicuristPatterndone") && entity.getMark().equals("17")) {
			// Runs first in both outcomes, so the pull-up spinner always stops.
			boutiqueGv.onRefreshComplete();
			// A null or empty batch means there are no more pages. The page counter and the list
			// are left as they were.
			if (entity.getJsons() == null || entity.getJsons().size() == 0) {
				toastUtils.makeText("已经到底了");
			} else {
				// The page is taken from the reply rather than increased here, so it moves forward
				// only when rows actually arrive.
				page = entity.getPage();
				for (String json : entity.getJsons()) {
					TabManicurePattern tabManicurePattern = gson.fromJson(json, TabManicurePattern.class);
					boutiqueList.add(tabManicurePattern);
				}
				toastUtils.makeText("加载完成");
			}
			// The pattern adapter is refreshed in both cases, including after a reset that cleared
			// the list.
			boutiqueAdapter.notifyDataSetChanged();
		} else if (entity.getCode().equals("QueryEmployeeOrdersdone") && entity.getMark().equals("17")) {
			orderGv.onRefreshComplete();
			if (entity.getJsons() == null || entity.getJsons().size() == 0) {
				// These messages appear only when the order grid is visible. An empty result with
				// nothing loaded shows a no-orders message, and an empty result after earlier rows
				// shows an end-of-list message.
				if (orderAdapter.getCount() == 0 && orderGv.getVisibility() == View.VISIBLE) {
					toastUtils.makeText("暂无订单");
				} else if (orderAdapter.getCount() > 0 && orderGv.getVisibility() == View.VISIBLE) {
					toastUtils.makeText("已经到底了");
				}
			} else {
				// As with patterns, the shared page counter moves to the page the reply reports,
				// and the rows are appended in the order they were received.
				page = entity.getPage();
				for (String json : entity.getJsons()) {
					TabOrder tabOrder = gson.fromJson(json, TabOrder.class);
					orderList.add(tabOrder);
				}
				orderAdapter.notifyDataSetChanged();
				toastUtils.makeText("加载完成");
			}
		}
	}
}
