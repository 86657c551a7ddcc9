/*
 * Collects a new shop's registration details (name, phone, address, shop type, city circle and a
 * square head image), validates them and sends them through BusinessSender, then opens
 * RegisterD2Activity once the server confirms. The head image comes from the camera (request 5001)
 * or the gallery (5002), then goes through the system crop activity (5003). The cropped image is
 * JPEG-compressed into bao and uploaded to an OSS bucket by a worker thread started by the
 * CAN_UPLOAD_IMG broadcast, and a main-thread Handler applies the upload outcome and other view
 * changes. Server replies arrive in excute, keyed by code strings, and they load and validate city
 * circles and complete registration. The stored "action" key ("camera", "photo", "crop") records
 * how far the image flow got, so onCreate can continue it when the activity is rebuilt.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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

public class RegisterDActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	/**
	 * Shared by all instances. An "error" reply sets it false and a "ValidCircledone" reply sets
	 * it true; while it is false the next button only shows a toast.
	 */
	public static boolean IS_OPEN_BUSINESS = true;
	/**
	 * The camera writes the full photo here, and the crop step reads it back through IMAGE_URI.
	 */
	private final static String IMAGE_FILE_LOCATION = Environment
			.getExternalStorageDirectory().toString() + "/bririvan/temp.jpg";// 拍照临时图片  
	private final static String IMAGE_FILE_DIR = Environment
			.getExternalStorageDirectory().toString() + "/bririvan/";// 拍照图片文件夹  
	private final static Uri IMAGE_URI = Uri.fromFile(new File(
			IMAGE_FILE_LOCATION));// 拍照图片uri 		  
	/**
	 * Output file of the crop step. Both crop-result paths read the square image back from
	 * DIMAGE_URI before compressing it.
	 */
	private final static String DIMAGE_FILE_LOCATION = Environment
			.getExternalStorageDirectory().toString() + "/bririvan/tempD.jpg";// 裁剪输出图片  
	private final static Uri DIMAGE_URI = Uri.fromFile(new File(
			DIMAGE_FILE_LOCATION));// 裁剪输出图片uri 			
	private RelativeLayout cityLayout;
	private RelativeLayout photoLayout;
	private RelativeLayout shopTypeLayout;
	private Handler handler;
	private TextView type1Tv;
	private ImageView headBgIv;
	private ImageView typeSelected1Iv;
	private LinearLayout barLayout;
	private ArrayList<String> tmpCity;
	private ArrayList<DictCircle> city;	
	private ArrayAdapter<String> adapter;
	private EditText cityEt, phoneEt, shopNameEt, addressEt;
	private TextView cityTv;
	private TextView shopTypeTv;
	private TextView titleTv;
	private Bitmap headBitmap;
	private Bitmap headBgBitmap;
	private Button nextBt;
	private Button camearBt, picBt, cancelBt;
	private ImageView headIv;	
	private ListView cityLv;	
	/**
	 * Circle the shop registers under. It is set by a tap in the city list or by a
	 * "ValidCircledone" reply, and it must be non-null before the form can be submitted.
	 */
	private DictCircle currentDictCircle;
	/**
	 * Listens for CAN_UPLOAD_IMG. It is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver canUploadImgReceiver;
	private IntentFilter canUploadImgFilter;
	private boolean isCamera;
	/**
	 * Compressed JPEG bytes of the last cropped image. They are filled just before the upload
	 * broadcast and read by doUploadFile.
	 */
	private ByteArrayOutputStream bao;
	/**
	 * UUID-based name of the last cropped image, used in the OSS object key, the display URLs and
	 * headImgPath.
	 */
	private String bitmapNameList;
	/**
	 * Object key submitted with the shop. It keeps this default until an upload succeeds and
	 * message 100 replaces it.
	 */
	private String headImgPath = "headImg/" + "default" + ".jpg";
	private String tmpImg = "";
	private OSSService ossService = OSSServiceProvider.getService();
	private String accessKey = ConstUtil.ACCESS_KEY;
	private String screctKey = ConstUtil.SCRECT_KEY;
	private List<Bitmap> tmpBitmaps = new ArrayList<Bitmap>();
	
	/**
	 * Most recently created instance, returned by getInstance.
	 */
	private static RegisterDActivity registerDActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		registerDActivity = RegisterDActivity.this;
		ossService.setApplicationContext(getApplicationContext());
//		设置全局默认token获取方式
	    ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
	    	@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				// The string to sign is the method, content MD5, content type and date, each
				// followed by a newline, then the OSS headers joined directly to the resource.
				// OSSToolKit signs this string with the stored key pair.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
	    //设置全局默认host id
	    ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
	    // Gives the SDK its reference time as device milliseconds divided by 1000, which drops the
	    // fractional second.
	    ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
	    //设置全局默认bucket acl类型
	    ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
	    // Connect and socket timeouts are 15 seconds each, with at most 50 connections.
	    ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);
	    System.out.println("===================================================================================");        
		// The map SDK is initialized with the application context before the layout is inflated.
		SDKInitializer.initialize(this.getApplicationContext());
		super.onCreate(savedInstanceState);			
		TcpClient.sendMsg("ping");		
		setContentView(R.layout.registerd);
		titleTv = (TextView) this.findViewById(R.id.title_tv);
		nextBt = (Button) this.findViewById(R.id.next_bt);
		shopTypeLayout = (RelativeLayout) this
				.findViewById(R.id.shop_type_layout);
		shopNameEt = (EditText) this.findViewById(R.id.shop_name_et);
		addressEt = (EditText) this.findViewById(R.id.address_et);
		phoneEt = (EditText) this.findViewById(R.id.phone_et);
		type1Tv = (TextView) this.findViewById(R.id.type1_tv);
		typeSelected1Iv = (ImageView) this
				.findViewById(R.id.type1_selected_tv);
		shopTypeTv = (TextView) this.findViewById(R.id.shop_type_tv);
		cityTv = (TextView) this.findViewById(R.id.city_tv);
		photoLayout = (RelativeLayout) this.findViewById(R.id.photo_layout);
		camearBt = (Button) this.findViewById(R.id.camera_bt);
		picBt = (Button) this.findViewById(R.id.pic_bt);
		cancelBt = (Button) this.findViewById(R.id.cancel_bt);
		headIv = (ImageView) this.findViewById(R.id.head_iv);
		headBgIv = (ImageView) this.findViewById(R.id.head_bg_iv);
		barLayout = (LinearLayout) this.findViewById(R.id.bar_layout);
		cityLv = (ListView) this.findViewById(R.id.city_lv);
		cityLayout = (RelativeLayout) this.findViewById(R.id.city_layout);
		cityEt = (EditText) this.findViewById(R.id.city_et);
		// Fired by either crop-result path. Message 3 hides the photo panel, then a worker thread
		// calls doUploadFile up to three times and stops at the first attempt that throws nothing.
		// Only errors thrown while the upload is being set up count as failed attempts; the
		// outcome of the transfer itself arrives through the callback.
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The handler field is read when a broadcast arrives, and by then onCreate has
				// assigned it further down.
				handler.sendEmptyMessage(3);
				new Thread(){
					public void run(){
						int times = 0;
						while(times < 3){									
							try {
								doUploadFile();
								break;									
							} catch (Exception e) {
								e.printStackTrace();
							}
							times++;
						}				
					}
				}.start();
			}
		};
		canUploadImgFilter = new IntentFilter(BaseActivity.CAN_UPLOAD_IMG);
		registerReceiver(canUploadImgReceiver, canUploadImgFilter);		
		
		// Runs on the main thread so the upload callbacks and the worker thread can change views
		// through it. Message 0 shows and validates a city name, 3 hides the photo panel, 4 ends a
		// failed upload, 5 warns that the city is not open yet, and 100 shows the uploaded image.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					String city = (String) msg.obj;					
					// Asks the server whether this city is open; the reply comes back to excute as
					// "ValidCircledone" or "error".
					BusinessSender.validCircle(city);
					cityTv.setText(city);
				}				
				if (msg.what == 3) {
					photoLayout.setVisibility(View.GONE);
					
				} else if (msg.what == 4) {
					barLayout.setVisibility(View.GONE);
					setEnabled(true);
				}  else if (msg.what == 5) {
					AlertDialog.Builder b = new AlertDialog.Builder(RegisterDActivity.this);
					b.setTitle("提示");
					b.setMessage("当前所在城市尚未开通");
					b.setPositiveButton("确定",null);
					b.show();
				} else if (msg.what == 100) {
					try {
						// The image flow is finished, so the resume keys are cleared and a later
						// rebuild will not repeat the crop or upload.
						editor.putString("action", null);
						editor.putString("activity", null);
						editor.commit();
						// Sizes the thumbnail from the screen width. For 1080 px, 1080/3.2 gives
						// 337, which is below the 400 cap, and half of it (168) also goes into the
						// processing suffix. The background uses 1080/2.13, which gives 507.
						int width = ScreenSizeBean.getInstance().getScreenW();						
						int headWH = (int) (width / 3.2f);
						headWH = headWH > 400 ? 400 : headWH;
						Picasso.with(RegisterDActivity.this).load("http://img.shopimages.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + headWH + "w|" + headWH / 2 + "-0ci.png")).placeholder(R.drawable.bg_pic).into(headIv);
						int cut = (int) (width / 2.13f);
						Picasso.with(RegisterDActivity.this).load("http://img.shopimages.example/" + Uri.encode("headImg/" + bitmapNameList
								+ ".jpg@" + width + "w_225h_1e|0-127-" + width
								+ "-" + cut + "a|30-30bl_-25b.jpg")).placeholder(R.drawable.bg_pic).into(headBgIv);
						barLayout.setVisibility(View.GONE);
						setEnabled(true);
						// The shop record points at the new image only from here on. If the upload
						// never succeeds, the default key is submitted.
						headImgPath =  "headImg/" + bitmapNameList + ".jpg";
					} catch (Exception e) {
					}				
				}
			}
		};
		// Builds the city label from the cached reverse-geocode result. The province is prepended
		// only when it differs from the city, so a region whose province and city names are equal
		// shows one name. The label goes out as message 0, so display and validation both run
		// through the handler.
		if (GeoInfoListener.rCodeResult != null) {
			Message m = new Message();
			ReverseGeoCodeResult.AddressComponent ac = GeoInfoListener.rCodeResult
					.getAddressDetail();
			StringBuffer stbu = new StringBuffer();
			if (!GeoInfoListener.rCodeResult.getAddressDetail().province
					.equals(GeoInfoListener.rCodeResult.getAddressDetail().city)) {
				stbu.append(ac.province + " ");
			}
System.out.println("province : " + GeoInfoListener.rCodeResult.getAddressDetail().province);
System.out.println("city : " + GeoInfoListener.rCodeResult.getAddressDetail().city);
			stbu.append(ac.city);
			
			m.what = 0;
			m.obj = stbu.toString();
			handler.sendMessage(m);
		} else {
			// Without a location the label stays empty, and the user must pick a circle from the
			// list.
			toastUtils.makeText("未能获取当前城市信息");
		}
		titleTv.setText("详情填写");
		// Checks run in order: business open, circle chosen, non-blank shop name, phone and
		// address, phone format, then geocoding. The first check that fails shows its toast, and
		// nothing is sent.
		nextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!IS_OPEN_BUSINESS) {
					toastUtils.makeText("当前城市还没有开通业务");
				} else if (currentDictCircle == null) {
					toastUtils.makeText("请选择城市");
				} else if ("".equals(shopNameEt.getText().toString().trim())) {
					toastUtils.makeText("店铺名称不能为空");
				} else if ("".equals(phoneEt.getText().toString().trim())) {
					toastUtils.makeText("联系方式不能为空");
				} else if ("".equals(addressEt.getText().toString().trim())) {
					toastUtils.makeText("详细地址不能为空");
				} else {
					// Accepts exactly 11 digits starting with 13x, 146, 147, 15x other than 154,
					// 17x or 18x. For example, 13812345678 matches and 15412345678 does not.
					String regExp = "^((13[0-9])|(147)|(146)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
					Pattern p = Pattern.compile(regExp);
					Matcher m = p.matcher(phoneEt.getText().toString());
					if (!m.find()) {
						toastUtils.makeText("请输入正确的联系方式");
					} else {
						LBSAPI api = new LBSAPI();
						try {
							
							// Geocodes the address within the chosen circle's name. The call
							// blocks inside the click handler, and its result is read as latitude
							// at index 0 and longitude at index 1.
							java.util.List<String> list =api.getLocationByAddress(addressEt.getText().toString(), currentDictCircle.getCircleName());
							// A null or empty result means the address could not be placed, so the
							// user is asked to include the street and house number.
							if (list != null && list.size() > 0) {
								System.out.println("list.get(0) : " + list.get(0) + "  list.get(1) : " + list.get(1));
								TabShop tabShop = new TabShop();
								tabShop.setCircleId(currentDictCircle.getCircleId());
								tabShop.setAddress(addressEt.getText().toString());
								tabShop.setShopName(shopNameEt.getText().toString());
								tabShop.setStatus("1");
								// The type defaults to "1" and becomes "2" only when the shop type
								// text reads the beauty category.
								tabShop.setTypeId("1");		
								//api百度经纬度	
								tabShop.setLatitude(String.format("%.6f", Double.valueOf(list.get(0))));
								tabShop.setLongitude(String.format("%.6f", Double.valueOf(list.get(1))));
								if ("美甲店".equals(shopTypeTv.getText().toString())) {
									tabShop.setTypeId("1");
								} else if ("美容美体".equals(shopTypeTv.getText().toString())){
									tabShop.setTypeId("2");
								}			
								tabShop.setImageUrl(headImgPath);
								tabShop.setPhone(phoneEt.getText().toString());	
								tabShop.setUserId(sp.getString("UserId", ""));
								// The server's answer arrives in excute as "FillRegistInfodone".
								BusinessSender.FillRegistInfo(tabShop, null);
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

		// Toggles the type panel. When it opens, the tick on the first option follows the current
		// shop type text.
		shopTypeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopTypeLayout.getVisibility() == View.VISIBLE) {
					shopTypeLayout.setVisibility(View.GONE);
				} else {
					shopTypeLayout.setVisibility(View.VISIBLE);
					if ("美甲店".equals(shopTypeTv.getText())) {
						typeSelected1Iv
								.setImageResource(R.drawable.selected);
					} else if ("美容美体".equals(shopTypeTv.getText())) {
						typeSelected1Iv.setImageResource(0);
					}
				}
			}
		});

		type1Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				typeSelected1Iv.setImageResource(R.drawable.selected);
				shopTypeTv.setText("美甲店");
				shopTypeLayout.setVisibility(View.GONE);
			}
		});
		
		// While the photo panel is open, setEnabled locks the form so nothing is edited during
		// image selection.
		headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoLayout.getVisibility() == View.VISIBLE) {
					photoLayout.setVisibility(View.GONE);
					setEnabled(true);
				} else {
					photoLayout.setVisibility(View.VISIBLE);
					setEnabled(false);
				}
			}
		});

		camearBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick filters out rapid repeat taps so two camera activities are not
				// launched.
				if (!OtherUtil.isFastClick()) {
					// The camera output goes to external storage, so mounted storage is required
					// first.
					if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡  
				        try {  
				        	// The mark is stored before the launch so that a rebuilt activity can
				        	// resume at the crop step.
				        	editor.putString("action", "camera");
							editor.commit();
				            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);     
			               // 指定照片保存路径（SD卡），temp.jpg为一个临时文件，每次拍照后这个图片都会被替换  
				            intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);  
				            startActivityForResult(intent, 5001);   
				        } catch (ActivityNotFoundException e) {  
				            Toast.makeText(RegisterDActivity.this, "没有找到储存目录",Toast.LENGTH_LONG).show();  
				        }  
				    } else {  
				        Toast.makeText(RegisterDActivity.this, "没有储存卡",Toast.LENGTH_LONG).show();  
				    } 					
				}
			}
		});

		picBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// "photo" marks the gallery path. The progress bar shown here is hidden by a
					// non-OK result or by handler messages 4 and 100.
					editor.putString("action", "photo");
					editor.commit();
					barLayout.setVisibility(View.VISIBLE);
					ImageCutUtils.openLocalImage(RegisterDActivity.this);
				}
			}
		});

		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoLayout.setVisibility(View.GONE);
				setEnabled(true);
			}
		});

		cityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty prefix matches every name, so the next list shows all circles. The list
				// itself appears when the "LoadCircledone" reply arrives.
				cityEt.setText("");
				DictCircle circle = new DictCircle();
				circle.setCircleType(2);
				// Requests circles of type 2; the reply is handled in excute under
				// "LoadCircledone".
				BusinessSender.loadCircle(circle, null);
			}
		});
		cityEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-filters the names by prefix into tmpCity, the list behind the adapter, then
				// refreshes the view. Nothing happens before the first load has set city.
				if (city != null) {
					if (tmpCity != null) {
						tmpCity.clear();
					}
					for (int i = 0; i < city.size(); i++) {
						if (city.get(i).getCircleName().startsWith(cityEt.getText().toString())) {
							tmpCity.add(city.get(i).getCircleName());
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityLayout.setVisibility(View.GONE);				
				// Positions index the filtered tmpCity, not city. If names repeat, the first
				// circle with that name is chosen.
				String name = tmpCity.get(position);
				cityTv.setText(name);
				// 列表已按输入过滤，按名称找回对应的商圈
				for (DictCircle circle : city) {
					if (circle.getCircleName().equals(name)) {
						currentDictCircle = circle;
						BusinessSender.validCircle(name);
						break;
					}
				}
			}
		});	
		// Resumes the image flow from the stored mark. "camera" means a photo exists but is not
		// cropped yet, so the mark becomes "crop" and cropping starts. "crop" means the cropped
		// file exists, so it is compressed and the upload broadcast is sent. The photo panel is
		// shown again in both cases.
		String mark = sp.getString("action", null);
System.out.println("action ===== " + mark);
		if (mark != null && mark.equals("camera")) {
			if (photoLayout.getVisibility() == View.GONE) {
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			editor.putString("action", "crop");
			editor.commit();
			try {   
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI); 
				// Crop size rule: if both sides are at least 900, a 900x900 crop is requested
				// (size 0). Otherwise the shorter side is used, so 1200x800 crops to 800 and
				// 600x1000 crops to 600.
				if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {		
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				} else {
					if (bitmap.getWidth() < bitmap.getHeight()) {
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
					} else {
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
					}
				}
				// This bitmap was only used to measure the source. The crop activity reads the
				// file itself, so the bitmap is released at once.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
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
					Bitmap dBitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), DIMAGE_URI);
					StringBuffer path = new StringBuffer(); 			
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString())
							.append(".jpg"); 
					bao = new ByteArrayOutputStream();
					// Quality 80 JPEG bytes stay in memory in bao. The bitmap is recycled right
					// after, because only the bytes are uploaded.
					dBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);					
					if (dBitmap != null && !dBitmap.isRecycled()) {
						dBitmap.recycle();
						dBitmap = null;
					}
					// Keeps the text between the last slash and the last dot. For a path ending in
					// /abc-123.jpg this yields abc-123, and a UUID contains no dot, so it survives
					// whole.
					bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));	
					// This broadcast reaches canUploadImgReceiver, which starts the upload.
					Intent intent = new Intent(CAN_UPLOAD_IMG);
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

	/**
	 * Locks or unlocks the form inputs and the next button together. It is called with false when
	 * the photo panel opens, and with true when the panel closes or an upload ends.
	 */
	private void setEnabled(boolean enabled) {
		shopNameEt.setEnabled(enabled);
		shopTypeTv.setEnabled(enabled);
		cityTv.setEnabled(enabled);
		phoneEt.setEnabled(enabled);
		addressEt.setEnabled(enabled);
		nextBt.setEnabled(enabled);
	}

	/**
	 * Starts the system crop activity with a 1:1 aspect. A size of 0 means 900x900, and any other
	 * value gives a square of that size. The output is written to dscUri rather than returned as
	 * data, and the result arrives as request 5003.
	 */
	public void cropImage(Uri srcUri, Uri dscUri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (size == 0) {
			intent.putExtra("outputX", 900);
			intent.putExtra("outputY", 900);
		} else {
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}		
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("output", dscUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 5003);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled camera, gallery or crop, only hides the progress
		// bar and leaves the resume mark as it was.
		if(resultCode == RESULT_OK){
            switch(requestCode)
            {
                case 5001:   //调用相机拍照
										try {
											Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI); 
											// Same crop-size rule as the resume path in onCreate:
											// 900 when both sides reach it, otherwise the shorter
											// side.
											if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {		
												cropImage(IMAGE_URI, DIMAGE_URI, 0);
											} else {
												if (bitmap.getWidth() < bitmap.getHeight()) {
													cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
												} else {
													cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
												}
											}
											if (!bitmap.isRecycled()) {
												bitmap.recycle();
											}
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// The mark becomes "crop" only after the crop activity has
										// been started, so a rebuilt activity then processes
										// DIMAGE_URI.
										editor.putString("action", "crop");
										editor.commit();
										break;
                case 5002:    //调用相册返回
					                        	// Only on release 4.4.2 with a document URI is the
					                        	// picked item resolved to a file. A document id such
					                        	// as "image:42" splits to "42", which is looked up
					                        	// in the MediaStore to read its file path. Every
					                        	// other URI is handed to the crop step directly.
					                        	if ("4.4.2".equals(Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())) {
                                                    String wholeID = DocumentsContract.getDocumentId(data.getData()); 
                            
                                                  String id = wholeID.split(":")[1];
                            
                                                  String[] column = { MediaStore.Images.Media.DATA };     
                            
                                                  String sel = MediaStore.Images.Media._ID + "= ?";   
                            
                                                  Cursor cursor = getContentResolver(). 
                                            
                                                  query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                            
                                                                  column, sel, new String[] { id }, null);  
                            
                                                  int columnIndex = cursor.getColumnIndex(column[0]);     
                            
                                                  if (cursor.moveToFirst()) {
                                                  	String filePath = cursor.getString(columnIndex);
System.out.println("1." + filePath);
                                                  	Uri uri = Uri.fromFile(new File(filePath));
                                                  	if (uri == null) {
                                                		toastUtils.makeText("照片获取失败!");
                        								handler.sendEmptyMessage(101);
                                                  	} else {
                                                  		editor.putString("action", "crop");
                                                		editor.commit();
                                                		try {
															Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri); 
															if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {		
																cropImage(uri, DIMAGE_URI, 0);
															} else {
																if (bitmap.getWidth() < bitmap.getHeight()) {
																	cropImage(uri, DIMAGE_URI, bitmap.getWidth());
																} else {
																	cropImage(uri, DIMAGE_URI, bitmap.getHeight());
																}
															}
															if (!bitmap.isRecycled()) {
																bitmap.recycle();
															}
														} catch (FileNotFoundException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}                                            			
                                                  	}
                                                  }                               
                            
                                                  // The cursor is closed whether or not a matching row
                                                  // was found.
                                                  cursor.close();                           
                                                  
						                    	} else {
							                    	if (data.getData() == null) {
								                		toastUtils.makeText("照片获取失败!");
														handler.sendEmptyMessage(101);
							                    	} else {
							                    		editor.putString("action", "crop");
							    						editor.commit();  
							    						try {
							    							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()); 
							    							if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {		
							    								cropImage(data.getData(), DIMAGE_URI, 0);
							    							} else {
							    								if (bitmap.getWidth() < bitmap.getHeight()) {
							    									cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
							    								} else {
							    									cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
							    								}
							    							}
							    							if (!bitmap.isRecycled()) {
							    								bitmap.recycle();
							    							}
							    						} catch (FileNotFoundException e) {
							    							e.printStackTrace();
							    						} catch (IOException e) {
							    							e.printStackTrace();
							    						}                                            			
							                    	}					                    	
						                    	}
                                                break;
                case 5003:					//裁切返回
					                    	// Same processing as the "crop" resume branch in
					                    	// onCreate: compress the crop, name it with a UUID and
					                    	// broadcast for the upload.
					                    	if (DIMAGE_URI != null) {
    											try {
    												Bitmap dBitmap = MediaStore.Images.Media.getBitmap(
													this.getContentResolver(), DIMAGE_URI);
													StringBuffer path = new StringBuffer(); 			
													path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString())
															.append(".jpg"); 
													bao = new ByteArrayOutputStream();
    											dBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);					
    											if (dBitmap != null && !dBitmap.isRecycled()) {
    												dBitmap.recycle();
    												dBitmap = null;
    											}
    											bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));	
    											Intent intent = new Intent(CAN_UPLOAD_IMG);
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
	 * Uploads bao to "headImg/<name>.jpg" in a public-read bucket, the same key the display URLs
	 * and headImgPath use. On success the callback posts 100. On failure it shows a toast and
	 * posts 4, which hides the bar and unlocks the form. A null bao makes this method throw, which
	 * counts as one of the receiver's three attempts.
	 */
	public void doUploadFile() throws Exception {
		OSSLog.enableLog(true);
		OSSBucket sampleBucket = new OSSBucket("example-bucket");
        sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
        sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
        OSSData ossData = new OSSData(sampleBucket, "headImg/" + bitmapNameList + ".jpg"); // bucket上的objectName

        ossData.setData(bao.toByteArray(), "image/jpeg"); // 第二个参数是文件类型
        ossData.uploadInBackground(new SaveCallback() {

            @Override
            public void onSuccess(String objectKey) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
            	toastUtils.makeText("上传失败，请重新发送图片");            	
            	handler.sendEmptyMessage(4);
            }
        });
	}	

	/**
	 * The first back press closes any open photo, city or type panel. Only when all panels are
	 * closed are the resume keys cleared and the activity left.
	 */
	@Override
	public void onBackPressed() {
		if (photoLayout.getVisibility() == View.VISIBLE 
				|| cityLayout.getVisibility() == View.VISIBLE
				|| shopTypeLayout.getVisibility() == View.VISIBLE) {
			photoLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			shopTypeLayout.setVisibility(View.GONE);
		} else {
			editor.putString("action", null);
			editor.putString("activity", null);
			editor.commit();
			super.onBackPressed();
		}
	}
	
	/**
	 * Required by the geocoder listener interface; neither callback changes any state here.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
			//详细地址有误
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static RegisterDActivity getInstance() {
		return registerDActivity;
	}

	/**
	 * Handles server replies by code. "error" closes the business and shows the notice through
	 * message 5. "ValidCircledone" reopens it, makes the first JSON the current circle and stores
	 * its id. "LoadCircledone" rebuilds the circle list, filters it by the current text and shows
	 * the picker. "FillRegistInfodone" stores the new shop's data and moves on.
	 */
	@Override
	public void excute(BusinessEntity be) {
		if (be.getCode().equals("error")) {
			IS_OPEN_BUSINESS = false;
			handler.sendEmptyMessage(5);
		} else if (be.getCode().equals("ValidCircledone")) {			
								IS_OPEN_BUSINESS = true;
								// This replaces any circle chosen from the list with the server's
								// copy, and later submissions use this circle's id.
								currentDictCircle = gson.fromJson(be.getJsons().get(0), DictCircle.class);
								editor.putString("circleId", currentDictCircle.getCircleId());
								editor.commit();				
		} else if (be.getCode().equals("LoadCircledone")) {			
							city = new ArrayList<DictCircle>();
							for (String json : be.getJsons()) {								
								DictCircle circle = gson.fromJson(json, DictCircle.class);
								city.add(circle);	
							    System.out.println(gson.toJson(circle));
							}
							// The first filter uses whatever text is in cityEt, which the city
							// label click has just cleared, so every name is listed.
							tmpCity = new ArrayList<String>();
							for (int i = 0; i < city.size(); i++) {
								if (city.get(i).getCircleName().startsWith(cityEt.getText().toString())) {
									tmpCity.add(city.get(i).getCircleName());
								}
							}
							// The adapter wraps tmpCity itself, so later filtering that mutates
							// the list shows up after notifyDataSetChanged.
							adapter = new ArrayAdapter<String>(RegisterDActivity.this,
									R.layout.registerd_item, tmpCity);
							cityLv.setAdapter(adapter);
							cityLayout.setVisibility(View.VISIBLE);		
							//商铺注册信息填写
			} else if (be.getCode().equals("FillRegistInfodone")) {
								// The shop id, type and status come from the server's copy of the
								// shop, not from the form.
								TabShop tabShop = gson.fromJson(be.getJsons().get(0), TabShop.class);																		
								editor.putString("ShopId", tabShop.getShopId());
								editor.putString("TypeId", tabShop.getTypeId());
								editor.putString("status", tabShop.getStatus());
System.out.println("name : " + shopTypeTv.getText().toString());
								// Role becomes "0" for the nail shop type and "A" for the beauty
								// type. Any other type text leaves the stored Role unchanged.
								if ("美甲店".equals(shopTypeTv.getText().toString())) {
System.out.println("Role1 : 美甲店");
									editor.putString("Role", "0");
								} else if ("美容美体".equals(shopTypeTv.getText().toString())){
System.out.println("Role2 : 美容美体");
									editor.putString("Role", "A");
								}
								editor.commit();
								// Registration is complete, so the resume keys are cleared before
								// switching to the next screen and finishing this one.
								editor.putString("action", null);
								editor.putString("activity", null);
								editor.commit();
								Intent intent = new Intent(RegisterDActivity.this, RegisterD2Activity.class);
								startActivity(intent);
								finish();			
		} 					
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Records this screen's name under "activity". Back, a successful upload, registration and
	 * onDestroy clear it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		editor.putString("activity", "RegisterDActivity");
		editor.commit();
	}
	
	/**
	 * Clears the resume keys and unregisters the receiver added in onCreate. It also releases any
	 * head bitmaps still held before requesting a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editor.putString("action", null);
		editor.putString("activity", null);
		editor.commit();
		if (barLayout != null) {
			barLayout.setVisibility(View.GONE);
		}
		if (canUploadImgReceiver != null && canUploadImgFilter != null) {			
			unregisterReceiver(canUploadImgReceiver);
		}	
		if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
			headBgBitmap.recycle();
			headBgBitmap = null;
		}
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
		System.gc();
	}			
}
