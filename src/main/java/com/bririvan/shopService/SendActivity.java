/*
 * Shows the free employees who could take the order passed in the intent. They appear as rows in a
 * one-column grid below a map header, with a map marker for each employee who has a location, and
 * the user can assign the order or give it up. onCreate fills the header from the order, registers
 * a receiver for SEND broadcasts and asks BusinessSender for free employees. The replies arrive
 * later in excute, chosen by the entity code. excute rebuilds the markers, appends rows to
 * sendList (shared with SendAdapter), and handles the assignment and cancellation replies, several
 * of which finish the activity. The static instance set at the start of onCreate lets other code
 * reach the live activity through getInstance.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bririvan.shopService.adapter.SendAdapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.bean.SendBean;
import com.bririvan.shopService.util.GeoInfoListener;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabShop;
import com.mq.lbs.LBSAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class SendActivity extends BaseActivity {

	private TextView userAddressTv;
	private TextView userServiceTimeTv;
	private TextView userServiceDescTv;
	/**
	 * Rows shown by sendAdapter. The adapter gets this same list, so excute adds to it and then
	 * calls notifyDataSetChanged. The SEND receiver looks up the chosen employee here by the
	 * broadcast's position extra.
	 */
	private List<SendBean> sendList;
	private SendAdapter sendAdapter;
	/**
	 * Order read from the intent extra "tabOrder". Its employee id is overwritten with the chosen
	 * employee when an assignment is confirmed.
	 */
	private TabOrder tabOrder;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private RelativeLayout headLayout;
	private Button selfBt;
	private PullToRefreshGridView sendGv;
	/**
	 * Page number sent with the free-employee query; excute replaces it with the page in the
	 * reply. pageSize is the number of rows requested per page.
	 */
	private int page = 1;
	private int pageSize = 12;

	/**
	 * Registered for the SEND action in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver sendRobReceiver;
	private IntentFilter sendRobFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so getInstance already returns this activity while the base
		// class initialises.
		sendActivity = this;
		super.onCreate(savedInstanceState);
		// Disk and network access on this thread is only logged, but a leaked SQLite object kills
		// the process because of penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		// The map SDK is initialised before setContentView because the layouts inflated below
		// contain a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.send);

		// The map and the order details live in a separate header layout that is later added to
		// the grid as a header view, so their views are looked up through headLayout rather than
		// the activity.
		headLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.send_head, null);
		mapView = (MapView) headLayout.findViewById(R.id.bmapView);
		userAddressTv = (TextView) headLayout.findViewById(R.id.user_address_tv);
		userServiceTimeTv = (TextView) headLayout
				.findViewById(R.id.user_service_time_tv);
		userServiceDescTv = (TextView) headLayout
				.findViewById(R.id.user_service_desc_tv);
		selfBt = (Button) headLayout.findViewById(R.id.self_bt);

		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");

		// The address and time lines are filled only when a value is present. The remark line
		// always shows its label, with nothing after it when the order has no extra text.
		if (tabOrder.getAddress() != null && !"".equals(tabOrder.getAddress())) {
			userAddressTv.setText("服务地址:" + tabOrder.getAddress());
		}
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tabOrder
				.getOrderDate());
		if (date != null && !"".equals(date)) {
			userServiceTimeTv.setText("服务时间:" + date);
		}
		if (tabOrder.getExtra() != null && !"".equals(tabOrder.getExtra())) {
			userServiceDescTv.setText("备注:" + tabOrder.getExtra());
		} else {
			userServiceDescTv.setText("备注:");
		}

		// On a SEND broadcast, asks whether to assign the order to the employee at the broadcast's
		// position in sendList (position 0 if the extra is missing).
		sendRobReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {
				AlertDialog.Builder b = new AlertDialog.Builder(SendActivity.this);
				b.setTitle("是否指派?");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If the chosen employee is the signed-in one (id from sp), the request
						// goes through AssignOrderEmployee; any other employee goes through
						// assignOrderEmployee. Both branches also copy the chosen id into tabOrder
						// and send a new TabOrder holding only the employee id and the order id.
						if (sp.getString("EmployeeId", "")
								.equals(sendList.get(
										intent.getIntExtra("position", 0))
										.getEmployeeId())) {
							TabOrder to = new TabOrder();
							tabOrder.setEmployeeId(sp.getString("EmployeeId",
									""));
							to.setEmployeeId(tabOrder.getEmployeeId());
							to.setOrderId(tabOrder.getOrderId());
							BusinessSender.AssignOrderEmployee(to);
						} else {
							TabOrder to = new TabOrder();
							tabOrder.setEmployeeId(sendList.get(
									intent.getIntExtra("position", 0))
									.getEmployeeId());
							to.setEmployeeId(tabOrder.getEmployeeId());
							to.setOrderId(tabOrder.getOrderId());
							BusinessSender.assignOrderEmployee(to);
						}
					}
				});
				b.setNegativeButton("否", null);
				b.show();
			}
		};
		sendRobFilter = new IntentFilter(SEND);
		registerReceiver(sendRobReceiver, sendRobFilter);

		sendGv = (PullToRefreshGridView) findViewById(R.id.send_gv);

		// The map is as wide as the screen and 78% as tall. For example, a 1080 px width gives a
		// height of 842 (842.4 truncated).
		int width = ScreenSizeBean.getInstance().getScreenW();
		int headH = (int) (width * 0.78f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, headH);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mapView.setLayoutParams(params);

		mBaiduMap = mapView.getMap();

		sendList = new ArrayList<SendBean>();
		// Only pull-up from the end is enabled, and its handler just ends the refresh animation,
		// so pulling never requests another page.
		sendGv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		PullToRefreshGridView.InternalGridView bigv = sendGv.getGridView();
		// A single column makes the grid behave like a list, with the map header above the rows.
		bigv.setNumColumn(1);
		bigv.addHeaderView(headLayout);
		sendAdapter = new SendAdapter(this, sendList, sp);
		sendGv.setAdapter(sendAdapter);
		sendGv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		sendGv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		sendGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				sendGv.onRefreshComplete();
			}
		});

		// The header button and the back key both ask for confirmation before giving up the order
		// through cancelRob.
		selfBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(SendActivity.this);
				b.setTitle("是否放弃订单");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelRob();
					}
				});
				b.setNegativeButton("否", null);
				b.show();
			}
		});

		// The free-employee query is made for the signed-in shop, whose id is read from sp.
		TabShop tabShop = new TabShop();
		tabShop.setShopId(sp.getString("ShopId", ""));
		System.out.println("tabOrder.getOrderDate() : "
				+ tabOrder.getOrderDate());
		System.out.println("tabOrder.getMaterial() : "
				+ tabOrder.getMaterial());
		// The duration sent comes from the material's take time when the order has a material,
		// otherwise from the pattern's. The start time, rank, pattern id and paging are the same
		// in both branches.
		if (tabOrder.getMaterial() == null) {
			System.out.println("tabOrder.getPattern().getTakeTime() : "
							+ tabOrder.getPattern().getTakeTime());
		
			// The start time is the order date cut to the hour plus ":00", so an order at 14:35 is
			// queried as yyyy-MM-dd 14:00.
			BusinessSender.queryFreeEmployee(tabShop,
					new SimpleDateFormat("yyyy-MM-dd HH").format(tabOrder.getOrderDate())+":00",
					tabOrder.getPattern().getTakeTime()+"", tabOrder.getRank(),
					tabOrder.getPatternId(), page, pageSize);
		} else {
			System.out.println("tabOrder.getMaterial().getTakeTime() : "
					+ tabOrder.getMaterial().getTakeTime());
		
			BusinessSender.queryFreeEmployee(tabShop,
					new SimpleDateFormat("yyyy-MM-dd HH").format(tabOrder.getOrderDate())+":00",
					tabOrder.getMaterial().getTakeTime()+"", tabOrder.getRank(),
					tabOrder.getPatternId(), page, pageSize);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (the method returns true) and only opens the give-up dialog. The
		// activity closes only when the cancellation reply reaches excute.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("是否放弃订单");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelRob();
				}
			});
			b.setNegativeButton("否", null);
			b.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void cancelRob() {
		// The same "48" comes back as the reply's mark, and excute acts on cancellation replies
		// only when the mark is "48".
		BusinessSender.cancelUnassignOrder(tabOrder, "48");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view and the cloud manager, and unregisters the receiver registered in
		// onCreate.
		mapView.onDestroy();
		CloudManager.getInstance().destroy();
		if (null != sendRobReceiver && null != sendRobFilter) {
			unregisterReceiver(sendRobReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView follows the activity's pause and resume.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Holds the most recently created instance. It is set in onCreate and not cleared in
	 * onDestroy.
	 */
	private static SendActivity sendActivity;

	public static SendActivity getInstance() {
		return sendActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// Free-employee reply: stops the refresh spinner, takes the page from the reply, clears
		// every map overlay and rebuilds the markers, while each employee is appended to sendList.
		if (entity.getCode().equals("QueryFreeEmployeedone")) {
			sendGv.onRefreshComplete();
			page = entity.getPage();

			mBaiduMap.clear();
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			// Collects every placed marker's position so the camera can be fitted to show them
			// all.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for (String json : entity.getJsons()) {
				// Each JSON string is parsed into a TabEmployee with the inherited gson instance.
				TabEmployee tabEmployee = gson.fromJson(json,
						TabEmployee.class);

				SendBean sendBean = new SendBean();
				sendBean.setEmployeeId(tabEmployee.getEmployeeId());
				sendBean.setUserId(tabEmployee.getUserId());
				// A missing description becomes an empty string so each row always has text.
				if (tabEmployee.getDescription() == null) {
					sendBean.setDesc("");
				} else {
					sendBean.setDesc(tabEmployee.getDescription());
				}
				if (tabEmployee.getUser().getNickname() != null
						&& !"".equals(tabEmployee.getUser().getNickname())) {
					sendBean.setName(tabEmployee.getUser().getNickname());
				} else {
					// Without a nickname, the name is the first 7 characters of the username (all of
					// a shorter one) plus "****".
					sendBean.setName(tabEmployee.getUser().getUsername()
							.substring(0, Math.min(7, tabEmployee.getUser().getUsername().length()))
							+ "****");
				}
				sendBean.setIsBusy(tabEmployee.getIsBusy());
				sendList.add(sendBean);

				// A marker is placed only when both coordinates parse and are positive, so a
				// latitude of "0" or "-1" is skipped. A parse failure skips only this employee's
				// marker; the row has already been added to the list.
				try {
					if (tabEmployee.getLatitude() != null
							&& tabEmployee.getLongitude() != null
							&& Double.parseDouble(tabEmployee.getLatitude()) > 0
							&& Double.parseDouble(tabEmployee.getLongitude()) > 0) {
						LatLng ll = new LatLng(Double.parseDouble(tabEmployee
								.getLatitude()), Double
								.parseDouble(tabEmployee.getLongitude()));
						Bundle bundle = new Bundle();
						// The marker title is what the info window shows when the marker is
						// clicked.
						bundle.putString("title", sendBean.getName());
						OverlayOptions oo = new MarkerOptions().icon(bd)
								.position(ll).title(sendBean.getName())
								.extraInfo(bundle);
						mBaiduMap.addOverlay(oo);

						builder.include(ll);
					}
				} catch (NumberFormatException e) {
					// employees with unparsable coordinates get no marker
				}
			}

			// The customer marker needs the order address and a city from GeoInfoListener's latest
			// reverse-geocode result. Without them, only employee markers are shown.
			if (tabOrder.getAddress() != null
					&& !"".equals(tabOrder.getAddress())
					&& GeoInfoListener.rCodeResult != null
					&& GeoInfoListener.rCodeResult.getAddressDetail() != null
					&& GeoInfoListener.rCodeResult.getAddressDetail().city != null) {
				// The network lookup runs on its own thread; the marker is added on the UI thread
				// when it answers.
				new Thread() {
					public void run() {
				try {
					final List<String> userLL = new LBSAPI()
							.getLocationByAddress(tabOrder.getAddress(),
									GeoInfoListener.rCodeResult
											.getAddressDetail().city);
					runOnUiThread(new Runnable() {
						public void run() {
					// Only a two-element result is used, read as latitude first and longitude
					// second.
					if (userLL != null && userLL.size() == 2) {
						String name;
						CloudPoiInfo info = new CloudPoiInfo();
						// The customer's name follows the same rule as the employees' names: a
						// username of "abcdefghij" shows as "abcdefg****", and "abc" shows as
						// "abc****".
						if (tabOrder.getUser().getNickname() != null
								&& !"".equals(tabOrder.getUser()
										.getNickname())) {
							name = tabOrder.getUser().getNickname();
						} else {
							name = tabOrder.getUser().getUsername()
									.substring(0, Math.min(7, tabOrder.getUser().getUsername().length()))
									+ "****";
						}
						if (name != null && !"".equals(name)) {
							info.title = name;
						} else {
							info.title = "";
						}
						if (tabOrder.getAddress() != null
								&& !"".equals(tabOrder.getAddress())) {
							info.address = tabOrder.getAddress();
						} else {
							info.address = "";
						}
						info.latitude = Double.valueOf(userLL.get(0));
						info.longitude = Double.valueOf(userLL.get(1));

						if (info != null) {
							LatLng ll = new LatLng(info.latitude,
									info.longitude);
							Bundle bundle = new Bundle();
							bundle.putString("title", info.title);
							bundle.putString("address", info.address);
							BitmapDescriptor bdUser = BitmapDescriptorFactory
									.fromResource(R.drawable.user);
							OverlayOptions oo = new MarkerOptions().icon(bdUser)
									.position(ll).title(info.title)
									.extraInfo(bundle);
							mBaiduMap.addOverlay(oo);

							// The shared builder already holds the employee positions, so when the
							// lookup answers the camera is refitted to show the employees and the
							// customer together.
							builder.include(ll);
							mBaiduMap.animateMapStatus(MapStatusUpdateFactory
									.newLatLngBounds(builder.build()));
						}
					}
						}
					});
				} catch (ClientProtocolException e) {
					// When the lookup fails, the trace is printed and no customer marker is added.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
					}
				}.start();
			}

			// Clicking any marker shows its title in a single-line bubble offset -47 in the y
			// direction from the point. Tapping the bubble hides it, and returning true consumes
			// the click.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					System.out.println(marker.getTitle());

					TextView name = new TextView(SendActivity.this);
					name.setText(marker.getTitle());
					name.setTextSize(14);
					name.setTextColor(Color.parseColor("#d47146"));
					name.setSingleLine(true);
					RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					name.setLayoutParams(nameParams);
					name.setBackgroundResource(R.drawable.paopao);

					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
					LatLng ll = new LatLng(marker.getPosition().latitude,
							marker.getPosition().longitude);

					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(name), ll, -47,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
					return true;
				}
			});

			// Fits the camera to the employee markers placed above.
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngBounds(builder.build());
			mBaiduMap.animateMapStatus(u);
			
			// The grid shows the appended rows only after this notification.
			sendAdapter.notifyDataSetChanged();

		} else if (entity.getCode().equals("AssignOrderEmployeedone")
				&& (entity.getMethod() == null || entity.getMethod().length() == 0)) {
			// An assignment reply with no method toasts and closes. With method "assignSelf", the
			// updated order is opened in WaitOrderDetailActivity before closing.
			toastUtils.makeText("指派成功");
			finish();
		} else if (entity.getCode().equals("AssignOrderEmployeedone") && entity.getMethod().equals("assignSelf")) {
			toastUtils.makeText("指派成功");
			Intent intent = new Intent(SendActivity.this, WaitOrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tabOrder", tabOrder);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (entity.getCode().equals("AssignOrderEmployeebusy")) {
			// The chosen slot cannot be served; the activity stays open so another employee can be
			// chosen.
			toastUtils.makeText("该时段无法上门服务");
		} else if (entity.getCode().equals("cancel")) {
			toastUtils.makeText("用户已经取消订单");
		} else if (entity.getCode().equals("CancelUnassignOrderdone")
				&& entity.getMark().equals("48")) {
			// Cancellation replies count only when the mark is "48", as sent by cancelRob. Success
			// toasts and closes; error closes without a message.
			toastUtils.makeText("放弃抢单成功");
			finish();
		} else if (entity.getCode().equals("CancelUnassignOrdererror")
				&& entity.getMark().equals("48")) {
			finish();
		}
	}
}
