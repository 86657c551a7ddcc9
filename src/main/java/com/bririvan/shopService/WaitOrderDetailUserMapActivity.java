/*
 * Shows one order's customer on a Baidu map. onCreate reads the TabOrder passed in the launching
 * Intent, fills the address and service-time labels, and wires the back and call buttons. When the
 * order has an address and GeoInfoListener holds a reverse-geocode result with a city, a
 * background thread asks LBSAPI for the address's coordinates. It then places a user marker on the
 * UI thread and moves the camera to it. Tapping a marker opens an info window with its title, and
 * tapping that window hides it, while the map view follows the activity's pause, resume and
 * destroy callbacks.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.GeoInfoListener;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;
import com.mq.lbs.LBSAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class WaitOrderDetailUserMapActivity extends BaseActivity{
    private static final String LTAG = WaitOrderDetailUserMapActivity.class.getSimpleName();
    private TextView titleTv;
    private ImageView titleIv;
    // 地图相关
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;// 弹出的pao泡
    private TextView userAddressTv,userServiceTimeTv;
    private Button phoneBt;
    private TabOrder tabOrder;
    /**
     * Set in onCreate to the most recently created instance and returned by getInstance; onDestroy
     * does not reset it.
     */
    private static WaitOrderDetailUserMapActivity waitOrderDetailUserMapActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckUtil.check();
        waitOrderDetailUserMapActivity=this;
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView, because the layout inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.wait_order_detail_user_map);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleIv = (ImageView) findViewById(R.id.title_iv);
        mapView = (MapView) findViewById(R.id.bmapView);
        userAddressTv=(TextView)findViewById(R.id.user_address_tv);
        userServiceTimeTv=(TextView)findViewById(R.id.user_service_time_tv);
        phoneBt=(Button)findViewById(R.id.phone_bt);
        titleIv.setImageResource(R.drawable.top_bnt_back);
        titleTv.setText("用户位置");
        // The "tabOrder" extra is required: without it tabOrder is null and the address check on
        // the next line throws.
        tabOrder=(TabOrder)getIntent().getSerializableExtra("tabOrder");
        if(tabOrder.getAddress()!=null&&!"".equals(tabOrder.getAddress())){
            userAddressTv.setText("服务地址:"+tabOrder.getAddress());
        }
        // Formats the order date to minute precision with a 24-hour clock in the device's default
        // time zone.
        String date=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tabOrder.getOrderDate());
        if(date!=null&&!"".equals(date)){
            userServiceTimeTv.setText("服务时间:"+date);
        }
        mBaiduMap = mapView.getMap();
        // 设置返回按钮的点击事件
        titleIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitOrderDetailUserMapActivity.this.finish();
            }
        });
        phoneBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(WaitOrderDetailUserMapActivity.this);
                b.setTitle("联系顾客");
                b.setMessage("点击“确定”会给顾客拨打电话。");
                //点击确定按钮之后，让快递员拨打电话。
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The username is used as the phone number. ACTION_CALL dials directly
                        // instead of opening the dialer, which needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tabOrder.getUser().getUsername()));
                        WaitOrderDetailUserMapActivity.this.startActivity(intent);
                    }
                });
                //点击返回继续做
                b.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog just closes and nothing is dialed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                b.show();
            }
        });
        // Removes any overlays left on the map before the user marker is added.
        mBaiduMap.clear();
        // The UI-thread runnable below captures this builder and later includes the marker point
        // in it.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // All conditions must hold. The city from GeoInfoListener's last reverse-geocode result
        // scopes the address lookup, so without that result no marker is ever placed.
        if(tabOrder.getAddress()!=null&&!"".equals(tabOrder.getAddress())&&GeoInfoListener.rCodeResult!=null
        		&&GeoInfoListener.rCodeResult.getAddressDetail()!=null&&GeoInfoListener.rCodeResult.getAddressDetail().city!=null){
        	// The lookup runs on its own thread; the marker is added on the UI thread when it answers.
            new Thread(){
                public void run(){
            try {
        		//根据地址获取用户经纬度
        		LBSAPI lbsApi=new LBSAPI();
            	// May throw ClientProtocolException or IOException, which are caught below. A
            	// usable answer is a two-element list.
            	final List<String> userLL=lbsApi.getLocationByAddress(tabOrder.getAddress(),GeoInfoListener.rCodeResult.getAddressDetail().city);
                runOnUiThread(new Runnable(){
                    public void run(){
            	// A null result or any list size other than two leaves the map without a marker.
            	if(userLL!=null&&userLL.size()==2){
            		CloudPoiInfo info=new CloudPoiInfo();
            		String name="";
            		if(tabOrder.getUser().getNickname()!=null&&!"".equals(tabOrder.getUser().getNickname())){
            			name=tabOrder.getUser().getNickname();
            		}else{
            			// With no nickname, the marker title is the first 7 characters of the
            			// username (all of a shorter one) plus "****", e.g. "13812345678" becomes
            			// "1381234****".
            			name=tabOrder.getUser().getUsername().substring(0, Math.min(7, tabOrder.getUser().getUsername().length()))+"****";
            		}
            		if(name!=null&&!"".equals(name)){
            			info.title=name;
            		}else{
            			info.title="";
            		}
            		if(tabOrder.getAddress()!=null&&!"".equals(tabOrder.getAddress())){
            			info.address=tabOrder.getAddress();
            		}else{
            			info.address="";
            		}
            		// Index 0 is read as latitude and index 1 as longitude. Non-numeric text makes
            		// Double.valueOf throw NumberFormatException on the UI thread.
            		info.latitude=Double.valueOf(userLL.get(0));
            		info.longitude=Double.valueOf(userLL.get(1));
                    if (info != null) {
                        LatLng ll = new LatLng(info.latitude, info.longitude);
                        Bundle bundle = new Bundle();
                        // The bundle rides along as the marker's extraInfo. The click listener
                        // below reads only the marker title.
                        bundle.putString("title", info.title);
                        bundle.putString("address", info.address);
                        BitmapDescriptor bdUser = BitmapDescriptorFactory.fromResource(R.drawable.user);
                        OverlayOptions oo = new MarkerOptions().icon(bdUser).position(ll)
                                .title(info.title).extraInfo(bundle);
                        mBaiduMap.addOverlay(oo);
                        // Bounds built from this single point make the animation centre the camera
                        // on the user marker.
                        builder.include(ll);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    }
            	}
                    }
                });
			} catch (ClientProtocolException e) {
				// Lookup failures are only printed, so the map simply stays without a marker.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
                }
            }.start();
        }

        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            // Builds a single-line orange text view over the paopao background and turns it into
            // the bitmap of an info window anchored at the marker's position.
            public boolean onMarkerClick(Marker marker) {
                TextView name = new TextView(WaitOrderDetailUserMapActivity.this);
                name.setText(marker.getTitle());
                name.setTextSize(14);
                name.setTextColor(Color.parseColor("#d47146"));
                name.setSingleLine(true);

                RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                name.setLayoutParams(nameParams);
                name.setBackgroundResource(R.drawable.paopao);

                OnInfoWindowClickListener listener = new OnInfoWindowClickListener(){

					@Override
					public void onInfoWindowClick() {
                       mBaiduMap.hideInfoWindow();
					}
                	
                };
                LatLng ll = new LatLng(marker.getPosition().latitude,
                        marker.getPosition().longitude);
                // The -47 y offset shifts the window up from the marker position so it sits above
                // the icon. The listener hides the window when it is tapped.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(name),ll, -47, listener);

                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // Builds bounds from the included points only; none is included yet, so the camera moves
        // to the user marker again when the lookup answers.
        LatLngBounds llb=builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(llb);
		// 改变地图的显示
		mBaiduMap.animateMapStatus(u); 


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is told of each lifecycle step (pause, resume, destroy) so the map can
        // release or restore its rendering resources.
        mapView.onDestroy();
        // Also releases the shared CloudManager instance.
        CloudManager.getInstance().destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * If the detail search returned a POI, its title is toasted; otherwise its status code is
     * toasted. A null result shows nothing, and the error argument is not read.
     */
    public void onGetDetailSearchResult(DetailSearchResult result, int error) {
        if (result != null) {
            if (result.poiInfo != null) {
                Toast.makeText(this, result.poiInfo.title, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "status:" + result.status, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the instance stored by the most recent onCreate, or null before any has run.
     */
    public static WaitOrderDetailUserMapActivity getInstance(){
        return waitOrderDetailUserMapActivity;
    }
    @Override
    public void excute(BusinessEntity entity) {
    }
}
