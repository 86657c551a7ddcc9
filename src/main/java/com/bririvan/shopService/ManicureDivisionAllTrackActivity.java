/*
 * Shows a Baidu map with a marker for each employee of the current shop who has a usable location,
 * and refreshes it on a timer while the screen is visible. onCreate sets up the map SDK, the cloud
 * search manager, the title bar and a TimerTask that asks BusinessSender for the employee
 * locations of the stored shop id. onResume schedules that task on a fresh Timer, and pause, stop
 * and destroy cancel it. Results come back through excute(BusinessEntity), which redraws the
 * markers, fits the view to them and shows an employee's nickname in an info window when a marker
 * is tapped. A static reference set in onCreate lets other code reach the instance through
 * getInstance().
 */
package com.bririvan.shopService;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabShop;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 类说明：美甲部全部追踪
 * 
 */
public class ManicureDivisionAllTrackActivity extends BaseActivity implements CloudListener, OnGetPoiSearchResultListener {

    private static final String LTAG = ManicureDivisionAllTrackActivity.class.getSimpleName();
    /**
     * Set in each onCreate and never reset in this class, so it holds the most recently created
     * instance.
     */
    private static ManicureDivisionAllTrackActivity manicureDivisionAllTrackActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckUtil.check();
        manicureDivisionAllTrackActivity = this;
        super.onCreate(savedInstanceState);

        // The Baidu SDK must be initialised before setContentView inflates a layout that contains
        // a MapView.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.manicure_division_all_track);

        // Passing this activity as the CloudListener routes cloud search results to
        // onGetDetailSearchResult and onGetSearchResult below.
        CloudManager.getInstance().init(this);

        mapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.bmapView);

        mBaiduMap = mapView.getMap();

        /* 导航条 */
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        titleIv.setImageResource(R.drawable.top_bnt_back);
        titleTv.setText("全部追踪");
        titleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The task is only built here. onResume schedules it. Each run reads ShopId from sp again,
        // so a null id is sent if none is stored.
        task = new TimerTask() {
            @Override
            public void run() {
                TabShop currentShop = new TabShop();
                currentShop.setShopId(sp.getString("ShopId", null));
                BusinessSender.queryShopEmployeeLocation(currentShop, "51");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        CloudManager.getInstance().destroy();
        // A cancelled Timer rejects any later schedule call. Pause, stop and destroy all cancel
        // the timer that the last resume started.
        if (task != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView needs the activity's pause, resume and destroy events forwarded to it.
        mapView.onPause();
        if (task != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (task != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // A TimerTask runs on one Timer only, so each resume runs task on a new Timer. The first
        // location query runs 3 s after resuming, then every 10 s. It runs on the Timer's
        // background thread, not the UI thread.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 3000, 10 * 1000);// 开启定时器任务
    }

    private com.baidu.mapapi.map.MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Holds the info window from the most recent marker tap. Each tap replaces it.
     */
    private InfoWindow mInfoWindow;
    private TextView titleTv;
    private ImageView titleIv;
    /**
     * Created with the activity so the first onResume has a Timer to cancel before it makes a new
     * one.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    @Override
    public void onGetDetailSearchResult(DetailSearchResult res, int error) {
        // Shows the POI title when there is one, otherwise the result status.
        if (res != null) {
            if (res.poiInfo != null) {
                Toast.makeText(this, res.poiInfo.title, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "status:" + res.status, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onGetSearchResult(CloudSearchResult result, int iError) {
        if (result != null && result.poiList != null) {
            result.poiList.size();
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Shows the whole detail result serialized to JSON.
        Gson gson = new Gson();
        Toast.makeText(this, gson.toJson(poiDetailResult), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Gson gson = new Gson();
        Toast.makeText(this, gson.toJson(poiResult), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static ManicureDivisionAllTrackActivity getInstance() {
        return manicureDivisionAllTrackActivity;
    }

    @Override
    public void excute(BusinessEntity entity) {
        // Any malformed JSON record, an employee without a user, or another null ends the whole
        // update silently. Markers added before that point stay on the map.
        try {

            if (mBaiduMap != null) {
                // Clearing first removes earlier markers and any open info window, so each call
                // redraws the full set from this entity alone.
                mBaiduMap.clear();

                // 构建Marker图标
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
                // Collects only the positions that are actually plotted, so the final zoom covers
                // just those markers.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (String tabEmployeeJson : entity.getJsons()) {
                    // Each string in entity.getJsons() is decoded as one TabEmployee record.
                    TabEmployee employee = gson.fromJson(tabEmployeeJson, TabEmployee.class);
                    try {
                        // A location is plotted only when both strings parse to numbers above
                        // zero. For example "31.2" and "121.5" are plotted, while "0", "-5" or
                        // "abc" are skipped. A parse failure is caught per employee, so the loop
                        // continues.
                        if (employee.getLatitude() != null && employee.getLongitude() != null && Double.parseDouble(employee.getLatitude()) > 0 && Double.parseDouble(employee.getLongitude()) > 0) {
                            LatLng ll = new LatLng(Double.parseDouble(employee.getLatitude()), Double.parseDouble(employee.getLongitude()));
                            // 构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions oo = new MarkerOptions().icon(bd).position(ll)
                                    .title(employee.getUser().getNickname());
                            // 在地图上添加Marker，并显示
                            mBaiduMap.addOverlay(oo);
                            // Widens the bounds to include this employee.
                            builder.include(ll);
                        }
                    } catch (NumberFormatException e) {

                    }
                }
                // Each update installs a new listener, which replaces the one from the previous
                // update.
                mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // 创建InfoWindow展示的view
                        TextView name = new TextView(ManicureDivisionAllTrackActivity.this);
                        // The marker title is the employee's nickname, set when the marker was
                        // built.
                        name.setText(marker.getTitle());
                        name.setTextSize(14);
                        name.setTextColor(Color.parseColor("#d47146"));
                        name.setSingleLine(true);
                        RelativeLayout.LayoutParams params_tvproName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        name.setLayoutParams(params_tvproName);
                        name.setBackgroundResource(R.drawable.paopao);

                        // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        };
                        // The window is anchored at the tapped marker's position. Clicking the
                        // window hides it again.
                        LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(name), ll, -47, listener);
                        // 显示InfoWindow
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        // Returning true marks the tap as handled by this listener.
                        return true;
                    }
                });

                // The bounds span every plotted employee. Animating to them pans and zooms the map
                // so all markers are in view.
                LatLngBounds bounds = builder.build();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
                mBaiduMap.animateMapStatus(u);
            }
        } catch (JsonSyntaxException e) {

        } catch (NumberFormatException e) {

        } catch (NullPointerException e) {

        }
    }

}
