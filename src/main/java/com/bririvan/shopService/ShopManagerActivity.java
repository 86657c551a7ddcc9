/*
 * Shows the current shop's record, lets the owner edit it and save it, and replaces the shop's
 * head image. onCreate configures the OSS upload client and Baidu location, wires the views and
 * asks BusinessSender for the shop info. Server replies come back through excute, keyed by code
 * and by the marks "3", "4" and "6" passed in the requests, and fill the form, the city list or
 * the service-circle list in the shared cityLv. The image flow is camera or gallery (5001/5002),
 * then crop (5003), then JPEG compression and the CAN_UPLOAD_IMG broadcast, then the OSS upload,
 * then handler message 100. The "action" value in the saved preferences records the current step
 * so that a newly created activity can pick the flow up again.
 */
package com.bririvan.shopService;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bririvan.shopService.adapter.ShopManagerAdapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.GeoInfoListener;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.TabShop;
import com.mq.lbs.LBSAPI;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements the geocoder listener so that mSearch can report back here; both callbacks only check
 * for errors and then return.
 */
public class ShopManagerActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	
	/**
	 * Set in onCreate to the most recently created instance; getInstance hands it out.
	 */
	private static ShopManagerActivity shopManagerActivity;
	
	public static boolean IS_OPEN_BUSINESS = true;

	private TextView titleTv, serverCircleTv, cityTv, cityLocationNameTv, collectionTv;
	private ImageView backIv, titleEndIv, headIv, headBgIv;
	private EditText shopNameEt, addressEt, phoneEt, descEt;
	private Button finishBt, cityBt, camearBt, picBt, cancelBt;
	private LinearLayout barLayout;
	private RelativeLayout photoLayout, cityLayout;
	private ListView cityLv;
	
	private LocationClient locationClient;
	/**
	 * Receives a reverse-geocode request for each location fix from locationClient; results go to
	 * onGetReverseGeoCodeResult.
	 */
	private GeoCoder mSearch = null;	// for reverse geography search
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	
	/** 图片路径 */ // 保存头像的字符串
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/temp.jpg";// temp file
	/** 图片路径：目录 */
	private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/bririvan/";// temp file
	private boolean isCamera;

	/** 头像 */
	private Bitmap headBitmap;
	/** 头像背景 */
	private Bitmap headBgBitmap;
	/** 最终用户的图片路径 */
	private String headImgPath = "headImg/default.jpg";
	private String tmpImg = "";
	
	/**
	 * Configured in onCreate with a token generator that signs requests using accessKey and
	 * screctKey.
	 */
	private OSSService ossService = OSSServiceProvider.getService();// oss
	private String accessKey = ConstUtil.ACCESS_KEY;
	private String screctKey = ConstUtil.SCRECT_KEY;
	/**
	 * Assigned in onCreate after the upload receiver is registered. It handles what codes 3 (hide
	 * photo panel), 4 (hide progress bar), 5 (city-not-open dialog) and 100 (show the uploaded
	 * image).
	 */
	private Handler handler;
	
	/** 拍照与裁剪的临时文件 */
	private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * The crop step's output file; the 5003 branch and the "crop" resume branch in onCreate read
	 * it back.
	 */
	private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/tempD.jpg";// temp file
	private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION));
	/**
	 * Holds the compressed JPEG bytes of the cropped image; it is written in the crop handling and
	 * read by doUploadFile, so it must be filled before the upload broadcast.
	 */
	private ByteArrayOutputStream bao;
	
	private List<Bitmap> tmpBitmaps = new ArrayList<Bitmap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		
		shopManagerActivity = this;
		ossService.setApplicationContext(getApplicationContext());
		// Each OSS request is signed over method, md5, content type, date and the x-oss headers
		// joined by newlines, with the resource appended directly after the x-oss part.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			// implement your own token generator
			@Override
			public String generateToken(String method, String md5, String type, String date, String xoss, String resource) {
				String content = method + "\n" + md5 + "\n" + type + "\n" + date + "\n" + xoss + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com"); // 默认杭州
		// Passes the device clock in whole seconds, e.g. 1,700,000,000,123 ms becomes
		// 1,700,000,000 s, as the reference time for signatures.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConnections(50); // 最大连接数
		ossService.setClientConfiguration(conf);
		
		System.out.println("===================================================================================");
		
		// The map SDK is initialized before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		
		// 测试tcp连接是否成功
		TcpClient.sendMsg("ping");
	
		this.setContentView(R.layout.shop_manager);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		mSearch = GeoCoder.newInstance();// for reverse geography search
		mSearch.setOnGetGeoCodeResultListener(this);// for reverse geography search
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEndIv = (ImageView) findViewById(R.id.title_end_iv);
		backIv = (ImageView) findViewById(R.id.title_iv);
		finishBt = (Button) findViewById(R.id.finish_bt);
		cityBt = (Button) findViewById(R.id.city_bt);
		shopNameEt = (EditText) findViewById(R.id.shop_name_et);
		addressEt = (EditText) findViewById(R.id.address_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		descEt = (EditText) findViewById(R.id.desc_et);
		
		serverCircleTv = (TextView) findViewById(R.id.server_circle_tv);
		cityTv = (TextView) findViewById(R.id.city_tv);
		// 更换头像相关控件
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		camearBt = (Button) findViewById(R.id.camera_bt);
		picBt = (Button) findViewById(R.id.pic_bt);
		cancelBt = (Button) findViewById(R.id.cancel_bt);
		headIv = (ImageView) findViewById(R.id.head_iv);
		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
		// 管理栏相关控件
		barLayout = (LinearLayout) findViewById(R.id.bar_layout);
		
		cityLv = (ListView) findViewById(R.id.city_lv);
		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		
		cityLocationNameTv = (TextView) findViewById(R.id.city_location_name_tv);
		collectionTv = (TextView) findViewById(R.id.collection_tv);   
		
	    // 设置编辑框默认不可编辑
	 	setNotifyEnable(false);
	 	
	 	// Each link of the cached reverse-geocode result is null-checked, so the city label keeps
	 	// its layout text until a result with a city exists.
	 	if (GeoInfoListener.rCodeResult != null && GeoInfoListener.rCodeResult.getAddressDetail() != null && GeoInfoListener.rCodeResult.getAddressDetail().city != null) {
	 		cityLocationNameTv.setText(GeoInfoListener.rCodeResult.getAddressDetail().city);
	 	}
		
		// 广播是否可以上传图片
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				handler.sendEmptyMessage(3);
				
				new Thread() {
					public void run() {
						// times is only incremented on an exception, so the loop ends either on
						// the first successful call or after three failures.
						int times = 0;
						while (times < 3) {
							try {
								System.out.println("tmpImg : " + tmpImg);
								System.out.println("bitmapName : " + bitmapNameList);
								doUploadFile();
								break;
							} catch (Exception e) {
								e.printStackTrace();
								times++;
							}
						}
					}
				}.start();
			}
		};
		canUploadImgFilter = new IntentFilter(BaseActivity.CAN_UPLOAD_IMG);
		registerReceiver(canUploadImgReceiver, canUploadImgFilter);
		
		// 本类内部handler
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Handler messages: 3 hides the photo panel, 4 hides the progress bar after a
				// failed upload, 5 shows the city-not-open dialog, and 100 shows the uploaded
				// image.
				if (msg.what == 3) {
					photoLayout.setVisibility(View.GONE);
				} else if (msg.what == 4) {
					barLayout.setVisibility(View.GONE);
				} else if (msg.what == 5) {
					AlertDialog.Builder b = new AlertDialog.Builder(ShopManagerActivity.this);
					b.setTitle("提示");
					b.setMessage("当前所在城市尚未开通");
					b.setPositiveButton("确定", null);
					b.show();
				} else if (msg.what == 100) {
					try {
						
						// 清除缓存
						editor.putString("action", null);
						editor.putString("activity", null);
						editor.commit();
						
						int width = ScreenSizeBean.getInstance().getScreenW();
						// The avatar size is a third of the screen width, capped at 400; e.g.
						// width 1080 gives 337, and width 1440 gives 450, which is capped to 400.
						int w = (int) (width / 3.2f);
						if (w > 400) { // 最大400
							w = 400;
						}
						Picasso.with(ShopManagerActivity.this).load("http://img.shopapp.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + w + "w_" + w + "h_1e|0-0-" + w + "-" + w + "a|" + (w / 2) + "-2ci.png")).into(headIv);
						// The background height is the width divided by 2.13; e.g. width 1080
						// gives 507. Both values are placed into the image-processing suffix of
						// the encoded URL.
						int h = (int) (width / 2.13f);
						Picasso.with(ShopManagerActivity.this).load("http://img.shopapp.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + width + "w_225h_1e|0-127-" + width + "-" + h + "a|30-30bl_-25b.jpg")).into(headBgIv);
						barLayout.setVisibility(View.GONE);
						
						// Remembered so that the next finish-button save sends the new image path
						// instead of the default.
						headImgPath = "headImg/" + bitmapNameList + ".jpg";
					} catch (Exception e) {}
				}
			};
		};
		
		// 定位
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();// 配置定位sdk
		option.setOpenGps(true);
		// Coordinates are requested in the bd09ll system, the one the map SDK uses.
		option.setCoorType("bd09ll");// 坐标类型
		option.setPriority(2);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));  // 用户info窗口逆向地址解析
				}
			}
			@Override
			public void onReceivePoi(BDLocation arg0) {}
		});
		locationClient.start();
		
		titleTv.setText("店铺管理");
		titleEndIv.setImageResource(R.drawable.notify);
		backIv.setImageResource(R.drawable.top_bnt_back);
		
		// 查询店铺信息
		BusinessSender.queryShopInfo(sp.getString("ShopId", ""), null);
		
		
		finishBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: name, then phone, then address, with one toast per failure;
				// the phone pattern is only checked when all three are non-blank.
				if ("".equals(shopNameEt.getText().toString().trim())) {
					toastUtils.makeText("店铺名称不能为空");
				} else if ("".equals(phoneEt.getText().toString().trim())) {
					toastUtils.makeText("联系方式不能为空");
				} else if ("".equals(addressEt.getText().toString().trim())) {
					toastUtils.makeText("详细地址不能为空");
				} else {
					 // Accepts exactly 11 digits starting with 13x, 146, 147, 15x with any digit
					 // but 4, 17x or 18x; e.g. 13812345678 passes and 15412345678 fails.
					 String regExp = "^((13[0-9])|(147)|(146)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$"; 
		  	    	 Pattern p = Pattern.compile(regExp);
		  	         Matcher m = p.matcher(phoneEt.getText().toString());
		  	         if(!m.find()){
		  	        	toastUtils.makeText("请输入正确的联系方式");
		  	         } else {
						try {
							LBSAPI api = new LBSAPI();
							// Geocodes the typed address within the current city's name.
							// currentDictCircle must already be set, either by QueryShopInfodone
							// or by a city pick. Item 0 is used as the latitude and item 1 as the
							// longitude.
							List<String> list = api.getLocationByAddress(addressEt.getText().toString(), currentDictCircle.getCircleName());
							if (list != null && list.size() > 0) {
								System.out.println("list.get(0) : " + list.get(0) + "  list.get(1) : " + list.get(1));
								
								TabShop tab = new TabShop();
								tab.setShopId(sp.getString("ShopId", ""));
								tab.setCircleId(currentDictCircle.getCircleId());
								tab.setAddress(addressEt.getText().toString());
								tab.setShopName(shopNameEt.getText().toString());
								tab.setDescription(descEt.getText().toString());
								tab.setImageUrl(headImgPath);
								tab.setTypeId(sp.getString("TypeId", ""));
								tab.setPhone(phoneEt.getText().toString());
								tab.setUserId(sp.getString("UserId", ""));
								// Coordinates are sent with six decimals, e.g. "39.9042" becomes
								// "39.904200".
								tab.setLatitude(String.format("%.6f", Double.valueOf(list.get(0))));
								tab.setLongitude(String.format("%.6f", Double.valueOf(list.get(1))));
								// The reply comes back as "FillRegistInfodone", which stores the
								// ids and leaves edit mode.
								BusinessSender.FillRegistInfo(tab, "6");
							} else {
								toastUtils.makeText("请填写正确的地址，包括街道门牌号。", Toast.LENGTH_LONG);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
		  	         }
				}
			}
		});
		
		// Tapping the head image toggles the camera/gallery/cancel panel.
		headIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (photoLayout.getVisibility() == View.VISIBLE) {
					photoLayout.setVisibility(View.GONE);
				} else {
					photoLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		camearBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isFastClick guards against double taps launching two camera intents.
				if (!OtherUtil.isFastClick()) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// 保存状态
							editor.putString("action", "camera");
							editor.commit();

							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
							// The camera writes the full photo to IMAGE_URI; onActivityResult case
							// 5001 then reads it back from there.
							startActivityForResult(intent, 5001);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(ShopManagerActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(ShopManagerActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		picBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// Shows the progress bar and opens the gallery; onActivityResult case 5002
					// handles a returned image uri.
					editor.putString("action", "photo");
					editor.commit();
					
					barLayout.setVisibility(View.VISIBLE);
					ImageCutUtils.openLocalImage(ShopManagerActivity.this);
				}
			}
		});
		
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photoLayout.setVisibility(View.GONE);
			}
		});
		
		cityTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// City mode hides the confirm button, because a city is chosen by tapping a row.
				cityBt.setVisibility(View.GONE);
				
				if (city != null) {
					city.clear();
				}
				DictCircle circle = new DictCircle();
				// Circle type 2 lists cities; the reply uses mark "3", which excute turns into a
				// plain string list.
				circle.setCircleType(2);
				BusinessSender.loadCircle(circle, "3");
			}
		});
		
		serverCircleTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				titleTv.setText("选择服务商圈");
				cityBt.setVisibility(View.VISIBLE);
				
				if (city != null) {
					city.clear();
				}
				DictCircle circle = new DictCircle();
				// Circle type 3 lists service circles under the current city, or under the saved
				// circleId if no city is known yet; the reply uses mark "4".
				circle.setCircleType(3);
				circle.setCircleParentId(currentDictCircle != null ? currentDictCircle.getCircleId() : sp.getString("circleId", ""));
				BusinessSender.loadCircle(circle, "4");
			}
		});
		
		cityBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				titleTv.setText("店铺管理");
				// Joins the checked circle names, e.g. A and B gives "A, B, ". Deleting the
				// character at length-2 removes the final comma and leaves "A, B ". An empty
				// buffer is left as is.
				StringBuffer stbu = new StringBuffer();
				for (int i = 0; i < currentDictCircleServer.size(); i++) {
					if (isCheckMap[i] == true) {
						stbu.append(currentDictCircleServer.get(i).getCircleName() + ", ");
					}
				}
				if (stbu.length() > 1) {
					stbu.deleteCharAt(stbu.length() - 2);
				}
				serverCircleTv.setText(stbu.toString());
				cityLayout.setVisibility(View.GONE);
				
				// Collects the checked circles using the same index match between isCheckMap and
				// currentDictCircleServer.
				List<DictCircle> list = new ArrayList<DictCircle>();
				for (int i = 0; i < currentDictCircleServer.size(); i++) {
					if (isCheckMap[i] == true) {
						list.add(currentDictCircleServer.get(i));
					}
				}
				// Kept so that the next service-circle load pre-checks these circles; the server
				// gets the same list with mark "5".
				tmpDictCircleServer = list;
				TabShop tab = new TabShop();
				tab.setShopId(sp.getString("ShopId", ""));
				BusinessSender.setShopCircle(list, tab, "5");
			}
		});
		
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 服务商圈列表也用这个ListView，它的行只勾选，不选城市
				if (parent.getAdapter() != adapter) {
					return;
				}
				headIv.setEnabled(true);
				cityLayout.setVisibility(View.GONE);
				// tmpCity and city are built together in the mark "3" branch, so the same position
				// names and identifies the same circle.
				cityTv.setText(tmpCity.get(position));
				
				currentDictCircle = city.get(position);
			}
		});
		
		// Enters edit mode: the save button appears, the edit icon hides and the fields become
		// enabled.
		titleEndIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishBt.setVisibility(View.VISIBLE);
				titleEndIv.setVisibility(View.GONE);
				setNotifyEnable(true);
			}
		});
		
		backIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 清除缓存
				editor.putString("action", null);
				editor.putString("activity", null);
				editor.commit();
				
				finish();
			}
		});
		
		// Resumes an image flow saved in preferences. "camera" means a photo is waiting to be
		// cropped, and "crop" means a cropped file is waiting to be compressed and uploaded.
		String mark = sp.getString("action", null);
		System.out.println("action ===== " + mark);
    	// 返回当前页面
        if (mark != null && mark.equals("camera")) {
    		if (photoLayout.getVisibility() == View.GONE) {
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
           	// Set before cropImage launches, so the next resume, or a recreated activity, treats
           	// the crop output as ready.
           	editor.putString("action", "crop");
			editor.commit();

			// 加载
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), IMAGE_URI);
				// Photos of at least 900 px on both sides are cropped to 900x900; otherwise the
				// shorter side is used. E.g. 1200x800 crops at 800 and 700x1000 crops at 700.
				if (photo.getWidth() >= 900 && photo.getHeight() >= 900) {
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				} else {
					if (photo.getWidth() < photo.getHeight()) {
						cropImage(IMAGE_URI, DIMAGE_URI, photo.getWidth());
					} else {
						cropImage(IMAGE_URI, DIMAGE_URI, photo.getHeight());
					}
				}
				// The bitmap was only needed for its size, so it is recycled straight after
				// choosing the crop size.
				if (!photo.isRecycled()) {
					photo.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else if (mark != null && mark.equals("crop")) {
        	if (photoLayout.getVisibility() == View.GONE) {
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			if (DIMAGE_URI != null) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);
					StringBuffer urlList = new StringBuffer();
					// Builds a random UUID file name under ConstUtil.rootDir; only its base name
					// is used later.
					urlList.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					bao = new ByteArrayOutputStream();
					// JPEG at quality 80; bao keeps the bytes for doUploadFile, so the bitmap can
					// be recycled right after.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// Takes the text between the last '/' and the last '.', e.g. ".../abc-123.jpg"
					// becomes "abc-123". It becomes the OSS key and the later image URL.
					bitmapNameList = urlList.toString().substring(urlList.toString().lastIndexOf("/") + 1, urlList.toString().lastIndexOf("."));
					// 广播允许上传图片
					Intent intent = new Intent(BaseActivity.CAN_UPLOAD_IMG);
					// Triggers canUploadImgReceiver, which starts the upload thread.
					sendBroadcast(intent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				toastUtils.makeText("读取截图失败!");
				handler.sendEmptyMessage(101);
			}
		}
	}
    
    /** oss------------------------------------------上传图片------------------------------------------ */
    private IntentFilter canUploadImgFilter;
    private BroadcastReceiver canUploadImgReceiver;
    
    private String bitmapNameList;
    
	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri, Uri duri, int size) {
		// Asks the system crop activity for a square crop of uri. A size of 0 means 900x900; any
		// other size is used for both sides. return-data is false, so the result is written to
		// duri and read back in case 5003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		if (size == 0) {
			intent.putExtra("outputX", 900);
			intent.putExtra("outputY", 900);
		} else {
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,duri);
		intent.putExtra("return-data", false);
		
		startActivityForResult(intent, 5003);
	}
	
	/**
	 * Requires bao and bitmapNameList from the crop step. It uploads the bytes as image/jpeg to
	 * "headImg/<name>.jpg" in the configured bucket. The upload runs in the background; a failure
	 * posts 4 with a toast, and a success posts 100, which loads the new image and updates
	 * headImgPath.
	 */
	public void doUploadFile() throws Exception {
		
		// 文件上传
		OSSLog.enableLog(true);
		OSSBucket sampleBucket = new OSSBucket("shop-bucket-test");
		sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		OSSData ossData = new OSSData(sampleBucket, "headImg/" + bitmapNameList + ".jpg");
		ossData.setData(bao.toByteArray(), "image/jpeg");
		ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String arg0, int arg1, int arg2) {
			}
			@Override
			public void onFailure(String arg0, OSSException arg1) {
				toastUtils.makeText("上传失败，请重新发送图片");
				handler.sendEmptyMessage(4);
			}
			@Override
			public void onSuccess(String arg0) {
				handler.sendEmptyMessage(100);
			}
		});
	}
	
	/**
	 * 系统方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any cancelled or failed result only hides the progress bar and leaves the saved step
		// unchanged.
		if (resultCode == RESULT_OK) {
	 		switch (requestCode) {
				case 5001:
					// 加载
					try {
						// Same size rule as in onCreate: both sides at least 900 gives 900,
						// otherwise the shorter side is used.
						Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), IMAGE_URI);
						if (photo.getWidth() >= 900 && photo.getHeight() >= 900) {
							cropImage(IMAGE_URI, DIMAGE_URI, 0);
						} else {
							if (photo.getWidth() < photo.getHeight()) {
								cropImage(IMAGE_URI, DIMAGE_URI, photo.getWidth());
							} else {
								cropImage(IMAGE_URI, DIMAGE_URI, photo.getHeight());
							}
						}
						if (!photo.isRecycled()) {
							photo.recycle();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 保存状态
					editor.putString("action", "crop");
					editor.commit();
					
					break;
				case 5002:
					// On release 4.4.2, a document uri is mapped to a file path. The id after the
					// colon, e.g. "image:1234" giving "1234", is looked up in the media store's
					// DATA column.
					if ("4.4.2".equals(Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())) {
						String wholeID = DocumentsContract.getDocumentId(data.getData());
						String id = wholeID.split(":")[1];
						String[] column = { MediaStore.Images.Media.DATA };
						String sel = MediaStore.Images.Media._ID + "= ?";
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
						int columnIndex = cursor.getColumnIndex(column[0]);
						// Only the first matching row is used; with no row, nothing is cropped and
						// the cursor is just closed.
						if (cursor.moveToFirst()) {
						    String filePath = cursor.getString(columnIndex);
						    System.out.println("1." + filePath);
						    Uri uri = Uri.fromFile(new File(filePath));
						    if (uri == null) {
								toastUtils.makeText("照片获取失败!");
								handler.sendEmptyMessage(101);
						    } else {
						    	// 保存状态
								editor.putString("action", "crop");
								editor.commit();
								// 加载
						    	try {
						    		Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
									if (photo.getWidth() >= 900 && photo.getHeight() >= 900) {
										cropImage(uri, DIMAGE_URI, 0);
									} else {
										if (photo.getWidth() < photo.getHeight()) {
											cropImage(uri, DIMAGE_URI, photo.getWidth());
										} else {
											cropImage(uri, DIMAGE_URI, photo.getHeight());
										}
									}
									if (!photo.isRecycled()) {
										photo.recycle();
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
						    }
						}
						
						cursor.close();
					} else {
						// All other cases crop the returned content uri directly, using the same
						// 900-px size rule.
						if (data.getData() == null) {
							toastUtils.makeText("照片获取失败!");
							handler.sendEmptyMessage(101);
						} else {
							// 保存状态
							editor.putString("action", "crop");
							editor.commit();
							
							try {
								Bitmap photo= MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
								if (photo.getWidth() >= 900 && photo.getHeight() >= 900) {
									cropImage(data.getData(), DIMAGE_URI, 0);
								} else {
									if (photo.getWidth() < photo.getHeight()) {
										cropImage(data.getData(), DIMAGE_URI, photo.getWidth());
									} else {
										cropImage(data.getData(), DIMAGE_URI, photo.getHeight());
									}
								}
								if (!photo.isRecycled()) {
									photo.recycle();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case 5003:
					// Compresses the cropped file into bao, names it with a fresh UUID and
					// broadcasts CAN_UPLOAD_IMG; this matches the "crop" resume branch in
					// onCreate.
					if (DIMAGE_URI != null) {
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);
							StringBuffer urlList = new StringBuffer();
							urlList.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
							bao = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
							}
							
							bitmapNameList = urlList.toString().substring(urlList.toString().lastIndexOf("/") + 1, urlList.toString().lastIndexOf("."));
							
							// 广播允许上传图片
							Intent intent = new Intent(BaseActivity.CAN_UPLOAD_IMG);
							sendBroadcast(intent);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						toastUtils.makeText("读取截图失败!");
						handler.sendEmptyMessage(101);
					}
					
					break;
				default:
					break;
	 		}
		} else {
			barLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 物理返回键
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open photo panel or city list; only when both are hidden does it
		// clear the saved step and leave.
		if (photoLayout.getVisibility() == View.VISIBLE || cityLayout.getVisibility() == View.VISIBLE) {
			photoLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
		} else {
			// 清除缓存
			editor.putString("action", null);
			editor.putString("activity", null);
			editor.commit();
			
			super.onBackPressed();
		}
		
		// Runs on both paths, restoring the title the circle picker may have changed.
		titleTv.setText("店铺管理");
	}
	
	/**
	 * 系统方法
	 * 
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// Records this screen as the active one in preferences; the back paths and onDestroy clear
		// it again.
		editor.putString("activity", "ShopManagerActivity");
		editor.commit();
	}
	
	/**
	 * The shop's city circle; set from QueryShopInfodone or a city pick, and used for geocoding,
	 * saving and as the parent of circle queries.
	 */
	private DictCircle currentDictCircle;
	/**
	 * Service circles of the last mark "4" load, shown in cityLv; isCheckMap is indexed in
	 * parallel with it.
	 */
	private List<DictCircle> currentDictCircleServer;
	/**
	 * Circles currently selected for the shop, from QueryShopInfodone or the last confirm; used to
	 * pre-check rows.
	 */
	private List<DictCircle> tmpDictCircleServer;
	/**
	 * Static check state, one flag per entry of currentDictCircleServer; read by the confirm
	 * button.
	 */
	public static boolean[] isCheckMap;
	private ArrayList<String> tmpCity;
	private ShopManagerAdapter adapterServer;
	/**
	 * The city-list adapter; the item-click guard compares against it to tell city rows from
	 * service-circle rows.
	 */
	private ArrayAdapter<String> adapter;
	private ArrayList<DictCircle> city;
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// Geocode results are checked for errors and otherwise ignored.
		if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reverse-geocode results are checked for errors and otherwise ignored.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}
	
	public static ShopManagerActivity getInstance() {
		return shopManagerActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("QueryShopInfodone")) {
			// Only the first JSON entry is parsed into the shop record.
			TabShop tabShop = gson.fromJson(entity.getJsons().get(0), TabShop.class);
			
			if (tabShop != null) {
				// 清除缓存
				editor.putString("action", null);
				editor.putString("activity", null);
				editor.commit();
				
				shopNameEt.setText(tabShop.getShopName());
				cityTv.setText(tabShop.getDictCircle().getCircleName());
				addressEt.setText(tabShop.getAddress());
				phoneEt.setText(tabShop.getPhone());
				descEt.setText(tabShop.getDescription());
				collectionTv.setText(tabShop.getCollectCount() + "");
				
				// Same join as the confirm button: "A, B, " becomes "A, B ".
				StringBuffer stbu = new StringBuffer();
				List<DictCircle> list = tabShop.getCircles();
				for (int i = 0; i < list.size(); i++) {
					stbu.append(list.get(i).getCircleName() + ", ");
				}
				if (stbu.length() > 1) {
					stbu.deleteCharAt(stbu.length() - 2);
				}
				serverCircleTv.setText(stbu.toString());
				tmpDictCircleServer = list;
				// A fresh circle with only the id and name, enough for geocoding, saving and
				// circle queries.
				currentDictCircle = new DictCircle();
				currentDictCircle.setCircleId(tabShop.getDictCircle().getCircleId());
				currentDictCircle.setCircleName(tabShop.getDictCircle().getCircleName());
				
				// The default image path keeps the layout images; any other path is loaded at the
				// same sizes as message 100, and headImgPath becomes that path.
				if (!("headImg/default.jpg".equalsIgnoreCase(tabShop.getImageUrl())) ) {
					String imgUrl = "";
					if (tabShop.getImageUrl().endsWith(".jpg")) {
						imgUrl = tabShop.getImageUrl().substring(tabShop.getImageUrl().indexOf("/") + 1, tabShop.getImageUrl().lastIndexOf(".jpg"));
					} else {
						imgUrl = tabShop.getImageUrl();
					}
					try {
						int width = ScreenSizeBean.getInstance().getScreenW();
						int w = (int) (width / 3.2f);
						if (w > 400) { // 最大400
							w = 400;
						}
						Picasso.with(this).load("http://img.shopapp.example/" + Uri.encode(tabShop.getImageUrl() + "@" + w + "w_" + w + "h_1e|0-0-" + w + "-" + w + "a|" + (w / 2) + "-2ci.png")).into(headIv);
						int h = (int) (width / 2.13f);
						Picasso.with(this).load("http://img.shopapp.example/" + Uri.encode(tabShop.getImageUrl() + "@" + width + "w_225h_1e|0-127-" + width + "-" + h + "a|30-30bl_-25b.jpg")).into(headBgIv);
						barLayout.setVisibility(View.GONE);
					} catch (Exception e) {}
					
					headImgPath = tabShop.getImageUrl();
				}
			}
		} else if (entity.getCode().equals("LoadCircledone") && entity.getMark().equals("3")) {
			// Mark "3": rebuilds city and its parallel name list, shows them with the city
			// adapter, and disables the head image while the list is open.
			city = new ArrayList<DictCircle>();
			for (String c : entity.getJsons()) {
				DictCircle circle = gson.fromJson(c, DictCircle.class);
				city.add(circle);
				System.out.println(gson.toJson(circle));
			}
			
			tmpCity = new ArrayList<String>();
			for (int i = 0; i < city.size(); i++) {
				tmpCity.add(city.get(i).getCircleName());
			}
			adapter = new ArrayAdapter<String>(this, R.layout.registerd_item, tmpCity);
			cityLv.setAdapter(adapter);
			cityLayout.setVisibility(View.VISIBLE);
			
			headIv.setEnabled(false);
		} else if (entity.getCode().equals("LoadCircledone") && entity.getMark().equals("4")) {
			// Mark "4": copies the circles into currentDictCircleServer, which the confirm button
			// and the check state use.
			city = new ArrayList<DictCircle>();
			for (String c : entity.getJsons()) {
				DictCircle circle = gson.fromJson(c, DictCircle.class);
				city.add(circle);
				System.out.println(gson.toJson(circle));
			}
			currentDictCircleServer = new ArrayList<DictCircle>();
			for (int i = 0; i < city.size(); i++) {
				currentDictCircleServer.add(city.get(i));
			}
			
			// 商圈数量变化时重建选中状态数组
			if (isCheckMap == null || isCheckMap.length != currentDictCircleServer.size()) {
				isCheckMap = new boolean[currentDictCircleServer.size()];
			} else {
				for (int i = 0; i < isCheckMap.length; i++) {
					isCheckMap[i] = false;
				}
			}
			
			// Pre-checks every listed circle whose id matches one of the shop's selected circles;
			// tmpDictCircleServer must already be set.
			for (int i = 0; i < currentDictCircleServer.size(); i++) {
				for (int j = 0; j < tmpDictCircleServer.size(); j++) {
					if (currentDictCircleServer.get(i).getCircleId().equals(tmpDictCircleServer.get(j).getCircleId())) {
						isCheckMap[i] = true;
					}
				}
			}
			
			adapterServer = new ShopManagerAdapter(this, currentDictCircleServer);
			cityLv.setAdapter(adapterServer);
			cityLayout.setVisibility(View.VISIBLE);
		} else if (entity.getCode().equals("FillRegistInfodone")) {
			// After a save, the returned ShopId and circleId are stored for later queries and the
			// form goes back to read-only.
			TabShop tabShop = gson.fromJson(entity.getJsons().get(0), TabShop.class);
			
			editor.putString("ShopId", tabShop.getShopId());
			editor.putString("circleId", tabShop.getCircleId());
			editor.commit();
			
			finishBt.setVisibility(View.GONE);
			titleEndIv.setVisibility(View.VISIBLE);
			setNotifyEnable(false);
		}
	}
	
	/**
	 * Switches every editable field and the head image together, so view and edit modes never mix.
	 */
	private void setNotifyEnable(boolean flag) {
		shopNameEt.setEnabled(flag);
		cityTv.setEnabled(flag);
		addressEt.setEnabled(flag);
		phoneEt.setEnabled(flag);
		serverCircleTv.setEnabled(flag);
		descEt.setEnabled(flag);
		headIv.setEnabled(flag);
	}
	
	@Override
	protected void onPause() {
		// The map view follows the activity's pause and resume as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the saved step, releases the map, the geocoder and location updates, unregisters
		// the upload receiver and recycles any held bitmaps.
		super.onDestroy();
		
		// 清除缓存
		editor.putString("action", null);
		editor.putString("activity", null);
		editor.commit();
		
		mMapView.onDestroy();// 地图，detach 窗口 
		mSearch.destroy();// for reverse geography search
		locationClient.stop();
		if (barLayout != null) {
			barLayout.setVisibility(View.GONE);
		}
		
		// Both fields are set in onCreate together with registerReceiver, so the null check only
		// skips unregistering when registration never ran.
		if (canUploadImgReceiver != null && canUploadImgFilter != null) {
			unregisterReceiver(canUploadImgReceiver);
		}
		
		if (headBgBitmap != null) {
			if (!headBgBitmap.isRecycled()) {
				headBgBitmap.recycle();
				headBgBitmap = null;
			}
		}
		if (headBitmap != null) {
			if (!headBitmap.isRecycled()) {
				headBitmap.recycle();
				headBitmap = null;
			}
		}
		
		System.gc();
	}
	
}
