/*
 * Tracks an employee on a Baidu map and shows their profile, taken from the serialized
 * "tabEmployee" intent extra. onCreate binds the views, sets the displayed name, starts two
 * background image downloads whose bitmaps reach the UI through a main-thread Handler, and builds
 * a TimerTask that sends a location query for the employee's id. onResume schedules that query
 * repeatedly and onPause, onStop and onDestroy cancel it. excute redraws the map from a batch of
 * JSON employee records, placing one marker per valid coordinate pair and fitting the camera to
 * them. The cloud and POI search callbacks only print or toast what they receive.
 */
package com.bririvan.shopService;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 追踪美甲师页面
 **/
public class ManicureDivisionTrackActivity extends BaseActivity implements
		CloudListener, OnGetPoiSearchResultListener {
	private static final String LTAG = ManicureDivisionTrackActivity.class
			.getSimpleName();
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and can touch views that
	 * the download threads in setPic must not.
	 */
	private Handler handler;
	private TabEmployee tabEmployee;
	/**
	 * Holds the default path until the head image has loaded, then the user's head image URL.
	 */
	private String headImgPath = "headImg/default.jpg";
	private ImageView backIv;
	private ImageView editIv;
	private ImageView headBgIv;
	private TextView maricureNameTv;
	private TextView maricureNumTimeTv;
	private TextView maricureNumAttitudeTv;
	private TextView maricureNumSkillTv;
	private TextView maricurePraiseGoodTv;
	private TextView maricurePraiseBadTv;
	private TextView orderNameTv;
	private Button lookBusinessBt;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private ImageView headIv;
	private RatingBar rb;
	private RelativeLayout headLayout;
	private LinearLayout barLayout;
	private TextView contentTv;
	private TextView maricureCommentsTv;
	private int position;

	/**
	 * Set to the latest instance in onCreate and returned by getInstance.
	 */
	private static ManicureDivisionTrackActivity manicureDivisionTrackActivity;
	/**
	 * Replaced by a fresh Timer on every onResume.
	 */
	private Timer timer = new Timer();
	/**
	 * Built once in onCreate; it is never scheduled itself, only called from the wrapper task that
	 * onResume schedules.
	 */
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Assigned before super.onCreate, so getInstance returns this activity from the start of
		// creation.
		manicureDivisionTrackActivity = this;
		super.onCreate(savedInstanceState);
		// Runs before setContentView because that call inflates the layout holding the MapView,
		// which needs the SDK initialized.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.manicure_division_track);
		// Registers this activity for CloudListener callbacks; onDestroy releases it with
		// CloudManager.destroy.
		CloudManager.getInstance().init(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mapView.getMap();
		backIv = (ImageView) findViewById(R.id.back_iv);
		editIv = (ImageView) findViewById(R.id.edit_iv);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
		maricureNameTv = (TextView) findViewById(R.id.manicure_name_tv);
		headIv = (ImageView) findViewById(R.id.head_iv);
		barLayout = (LinearLayout) findViewById(R.id.bar_layout);
		rb = (RatingBar) findViewById(R.id.rb);
		contentTv = (TextView) findViewById(R.id.content_tv);
		maricureNumTimeTv = (TextView) findViewById(R.id.maricure_num_time_tv);
		maricureNumAttitudeTv = (TextView) findViewById(R.id.maricure_num_attitude_tv);
		maricureNumSkillTv = (TextView) findViewById(R.id.maricure_num_skill_tv);
		maricurePraiseGoodTv = (TextView) findViewById(R.id.maricure_praise_good_tv);
		maricureCommentsTv = (TextView) findViewById(R.id.maricure_praise_comments_tv);
		maricurePraiseBadTv = (TextView) findViewById(R.id.maricure_praise_bad_tv);
		orderNameTv = (TextView) findViewById(R.id.order_name_tv);
		lookBusinessBt = (Button) findViewById(R.id.look_business_bt);
		// The extra is required: the code below dereferences tabEmployee and its user with no null
		// check.
		tabEmployee = (TabEmployee) getIntent().getSerializableExtra("tabEmployee");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 1：头像 2：背景图 4：隐藏barLayout
				if (msg.what == 1) {
					Bitmap tmpBitmap = (Bitmap) msg.obj;
					headIv.setImageBitmap(tmpBitmap);
					// The stored path changes only after the head bitmap has actually arrived.
					headImgPath = tabEmployee.getUser().getHeadimgurl();
				} else if (msg.what == 2) {
					Bitmap tmpBitmap = (Bitmap) msg.obj;
					headBgIv.setBackgroundDrawable(new BitmapDrawable(
							getResources(), tmpBitmap));
					// The bar is hidden once the background image is shown.
					barLayout.setVisibility(View.GONE);
				} else if (msg.what == 4) {
					barLayout.setVisibility(View.GONE);
				}

			}
		};
		//获取当前信息的一些数据
		position = getIntent().getIntExtra("position", 0);
		// With no nickname, the first 7 characters of the username (all of a shorter one) plus
		// "****" are shown; a null user throws in either branch.
		if (tabEmployee.getUser().getNickname() != null
				&& !"".equals(tabEmployee.getUser().getNickname())) {
			maricureNameTv.setText(tabEmployee.getUser().getNickname());
		} else {
			maricureNameTv.setText(tabEmployee.getUser().getUsername()
					.substring(0, Math.min(7, tabEmployee.getUser().getUsername().length()))
					+ "****");
		}
		// Download failures are caught and printed inside the threads, so this catch only sees
		// errors raised while reading the URL or starting the threads.
		try {
			setPic(tabEmployee.getUser().getHeadimgurl());
		} catch (Exception e) {

		}
		// 返回
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 创建 每隔10秒查询一次当前美甲师的坐标
		task = new TimerTask() {
			@Override
			public void run() {
				TabEmployee te = new TabEmployee();
				te.setEmployeeId(tabEmployee.getEmployeeId());
				BusinessSender.queryEmployeeLocation(te, "52");
			}
		};
	}

	// 加载头像和背景图
	private void setPic(final String fileName) {
		// Picasso's get() blocks, so each image loads on its own thread and is passed to the
		// handler as a Message, code 1 for the head image and 2 for the background.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int width = ScreenSizeBean.getInstance().getScreenW();
					// For a screen 1080 px wide, headWH = (int)(1080 / 3.2) = 337, so the request
					// names a size of 337 and 168 (337 / 2).
					int headWH = (int) (width / 3.2f);
					Bitmap tmpBitmap = Picasso
							.with(ManicureDivisionTrackActivity.this)
							.load("http://img.cdn.example/" + Uri.encode(fileName + "@"
									+ headWH + "w|" + (headWH / 2)
									+ "-2ci.png")).get();
					Message m = new Message();
					m.what = 1;
					m.obj = tmpBitmap;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int width = ScreenSizeBean.getInstance().getScreenW();
					// For a screen 1080 px wide, cut = (int)(1080 / 1.13) = 955, which goes into
					// the request string together with the width.
					int cut = (int) (width / 1.13f);
					Bitmap tmpBitmap = Picasso
							.with(ManicureDivisionTrackActivity.this)
							.load("http://img.cdn.example/"
									+ Uri.encode(fileName + "@" + width
											+ "w_225h_1e|0-127-" + width + "-"
											+ cut + "a|"
											+ "30-30bl_-25b.jpg")).get();
					Message m = new Message();
					m.what = 2;
					m.obj = tmpBitmap;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView needs the activity's destroy, pause and resume forwarded to it.
		mapView.onDestroy();
		CloudManager.getInstance().destroy();
		timer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		if (task != null) {
			// The cancelled Timer cannot be reused, which is why onResume creates a new one.
			timer.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the timer in onStop as well as in onPause.
		if (task != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// A cancelled Timer cannot be rescheduled, nor can a TimerTask run on a second Timer, so
		// each resume runs task on a new Timer: first 3000 ms after resuming, then every 10 000 ms
		// on the Timer's own thread, until onPause or onStop cancels it.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, 3000, 1000 * 10);
	}

	@Override
	public void onGetDetailSearchResult(DetailSearchResult result, int status) {
		// gson is not declared in this class and is used here and in excute.
		System.out.println(gson.toJson(result));
		System.out.println(status);
		// A null result is ignored; otherwise the POI title is toasted, or the status when there
		// is no POI.
		if (result != null) {
			if (result.poiInfo != null) {
				Toast.makeText(this, result.poiInfo.title, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, "status:" + result.status,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onGetSearchResult(CloudSearchResult result, int error) {
		if (result != null && result.poiList != null) {
			result.poiList.size();
		}

	}

	// POI检索的返回结果
	@Override
	public void onGetPoiResult(final PoiResult arg0) {
		// Toasts the whole POI result serialized to JSON.
		Gson gson = new Gson();
		Toast.makeText(this, gson.toJson(arg0), Toast.LENGTH_SHORT).show();
	}

	@Override
	// 根据poiId搜索查询poi详情的返回结果
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		// Toasts the whole detail result serialized to JSON.
		Gson gson = new Gson();
		Toast.makeText(this, gson.toJson(arg0), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static ManicureDivisionTrackActivity getInstance() {
		return manicureDivisionTrackActivity;
	}

	//根据返回的经纬度在地图上标出美甲师
	@Override
	public void excute(BusinessEntity entity) {
		try {
			if (mBaiduMap != null) {
				// Clearing first removes the previous markers and info window, so each update
				// replaces the drawn positions instead of adding to them.
				mBaiduMap.clear();
				// 构建Marker图标
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// Each string is decoded as one TabEmployee record.
				for (String str : entity.getJsons()) {
					TabEmployee employee = gson.fromJson(str,
							TabEmployee.class);
					try {
						if (employee.getLatitude() != null
								&& employee.getLongitude() != null) {
							// Both coordinates must parse and be strictly positive, so a latitude
							// of "0" or "-1" skips that employee.
							if (Double.parseDouble(employee.getLatitude()) > 0
									&& Double.parseDouble(employee
											.getLongitude()) > 0) {
								LatLng ll = new LatLng(Double
										.parseDouble(employee.getLatitude()),
										Double.parseDouble(employee
												.getLongitude()));
								OverlayOptions oo = new MarkerOptions()
										.icon(bd).position(ll)
										.title(employee.getUser().getNickname());
								mBaiduMap.addOverlay(oo);
								builder.include(ll);
							}
						}
					} catch (NumberFormatException e) {

					}
				}
				// Set again on every update, replacing the previous listener.
				mBaiduMap
						.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(final Marker marker) {
								// The bubble is a TextView on the paopao background, turned into a
								// bitmap by BitmapDescriptorFactory.fromView.
								TextView name = new TextView(
										ManicureDivisionTrackActivity.this);
								name.setText(marker.getTitle());
								name.setTextSize(14);
								name.setTextColor(Color.parseColor("#d47146"));
								name.setSingleLine(true);
								RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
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
								// The offset of -47 is the bubble's y offset from the marker
								// position; clicking the bubble hides it.
								mInfoWindow = new InfoWindow(
										BitmapDescriptorFactory.fromView(name),
										ll, -47, listener);
								mBaiduMap.showInfoWindow(mInfoWindow);
								// Returning true marks the marker click as handled.
								return true;
							}
						});
				// The bounds cover every marker added in this call, and the camera animates to fit
				// them.
				LatLngBounds bounds = builder.build();
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngBounds(bounds);
				mBaiduMap.animateMapStatus(u);
			}
		} catch (JsonSyntaxException e) {
		} catch (NumberFormatException e) {
		} catch (NullPointerException e) {
		}
	}
}
