/*
 * Shows the shop's employees as a paged grid with pull-down refresh and pull-up load-more. Each
 * load sends loadShopEmployee with the stored ShopId, a page number and a page size of 12. Replies
 * come to excute as QueryEmployeedone, which appends rows and records the page that came back. A
 * broadcast receiver (registered in onCreate, unregistered in onDestroy) and a successful delete
 * reply with mark "65" both reset to page 1, clear the list and reload. Header buttons go back,
 * open the add screen, or open the all-track screen.
 */
package com.bririvan.shopService;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.ManicureDivisionAdapter;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.ResourceUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;

import java.util.ArrayList;
import java.util.List;

public class ManicureDivisionActivity extends BaseActivity {
	private static ManicureDivisionActivity manicureDivisionActivity = null;
	private IntentFilter flushManicureDivisionActivityFilter;
	private BroadcastReceiver flushManicureDivisionActivityReceiver;
	private RelativeLayout waitLayout;
	private PullToRefreshGridView lv;

	private TextView titleTv;
	private ImageView titleEndIv;
	private ImageView titleIv;
	private ImageView waitIv;

	private Button allTrackBt;
	private ImageView noResultIv;

	/**
	 * Last page the server returned. Load-more asks for page + 1, and a refresh resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 12;
	private List<TabEmployee> list;
	private ManicureDivisionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		manicureDivisionActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		setContentView(R.layout.manicure_division);

		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEndIv = (ImageView) findViewById(R.id.title_end_iv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		waitIv = (ImageView) findViewById(R.id.wait_iv);
		waitLayout = (RelativeLayout) findViewById(R.id.wait_layout);
		noResultIv = (ImageView) findViewById(R.id.no_result_iv);
		lv = (PullToRefreshGridView) findViewById(R.id.lv);
		allTrackBt = (Button) findViewById(R.id.all_track_bt);

		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleEndIv.setImageResource(R.drawable.plus);

		if ("2".equals(sp.getString("TypeId", null))) {
			titleTv.setText("美容美体");
		} else if ("1".equals(sp.getString("TypeId", null))
				|| "3".equals(sp.getString("TypeId", null))) {
			// 美甲
			titleTv.setText("美甲师");
		}

		flushManicureDivisionActivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Does nothing when OtherUtil.isFastClick() returns true, so broadcasts that
				// arrive close together don't start a second reload.
				if (OtherUtil.isFastClick()) {
				} else {
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();

					TabEmployee employee = new TabEmployee();
					employee.setShopId(sp.getString("ShopId", ""));
					BusinessSender.loadShopEmployee(employee, page, pageSize,
							null);
				}
			}
		};

		flushManicureDivisionActivityFilter = new IntentFilter(
				FLUSH_MANICURE_DIVISION_ACTIVITY);
		registerReceiver(flushManicureDivisionActivityReceiver,
				flushManicureDivisionActivityFilter);

		// Request for the first page; the wait animation started below stays up until excute hides
		// waitLayout.
		page = 1;
		TabEmployee employee = new TabEmployee();
		employee.setShopId(sp.getString("ShopId", ""));
		BusinessSender.loadShopEmployee(employee, page, pageSize, null);

		final AnimationDrawable animationDrawable = ResourceUtil
				.getAnimateView(getApplicationContext());
		waitIv.setImageDrawable(animationDrawable);
		animationDrawable.start();
		list = new ArrayList<TabEmployee>();
		adapter = new ManicureDivisionAdapter(this, list);
		lv.setAdapter(adapter);

		// Mode BOTH enables both pull directions. The labels go only to the footer proxy (false,
		// true), which serves the pull-up gesture.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("下拉刷新");
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// Clearing the list and resetting page first means the reply replaces the rows
				// instead of adding to them.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();

				TabEmployee employee = new TabEmployee();
				employee.setShopId(sp.getString("ShopId", ""));
				BusinessSender.loadShopEmployee(employee, page, pageSize, null);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// page itself is not changed here; it moves only when a reply has rows. For
				// example, at page 2 this asks for 3, and page becomes 3 only if rows come back;
				// an empty reply leaves it at 2, so the next pull asks for 3 again.
				TabEmployee employee = new TabEmployee();
				employee.setShopId(sp.getString("ShopId", ""));
				BusinessSender.loadShopEmployee(employee, page + 1, pageSize,
						null);

			}
		});

		allTrackBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManicureDivisionActivity.this,
						ManicureDivisionAllTrackActivity.class);
				startActivity(intent);
			}
		});

		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleEndIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ManicureDivisionActivity.this,
						ManicureDivision1Activity.class);
				// Both flags are set to true so the target screen opens in add mode.
				intent.putExtra("isEditManicure", true);
				intent.putExtra("isAddManicure", true);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if onCreate got as far as creating the receiver and filter.
		if (flushManicureDivisionActivityReceiver != null
				&& flushManicureDivisionActivityFilter != null) {
			unregisterReceiver(flushManicureDivisionActivityReceiver);
		}
	}

	public static ManicureDivisionActivity getInstance() {
		return manicureDivisionActivity;
	}

	@SuppressLint("NewApi")
	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("QueryEmployeedone")) {
			// Called first so the pull indicator closes whether or not rows came back.
			lv.onRefreshComplete();
			// Null or empty reply: show an end-of-list toast, show the no-result image only if the
			// list is still empty, and hide the wait layout.
			if (entity.getJsons() == null || entity.getJsons().size() == 0) {
				toastUtils.makeText("已经到底了");
				if (list.size() == 0) {
					noResultIv.setVisibility(View.VISIBLE);
				} else {
					noResultIv.setVisibility(View.GONE);
				}
				waitLayout.setVisibility(View.GONE);
			} else {
				// Takes the page number from the reply rather than counting locally.
				page = entity.getPage();

				for (String json : entity.getJsons()) {
					TabEmployee tabEmployee = gson.fromJson(json,
							TabEmployee.class);
					list.add(tabEmployee);
				}

				toastUtils.makeText("加载完成");

				waitLayout.setVisibility(View.GONE);
				noResultIv.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} else if (entity.getCode().equals("UpdateEmployeeInfodone")
				&& entity.getMark().equals("65")) {
			toastUtils.makeText("删除成功");
			page = 1;
			list.clear();
			adapter.notifyDataSetChanged();

			TabEmployee employee = new TabEmployee();
			employee.setShopId(sp.getString("ShopId", ""));
			BusinessSender.loadShopEmployee(employee, page, pageSize, null);
		}
	}
}
