/*
 * Runs the screen where a shop creates or edits one pattern entry: its image, name, description,
 * labels, price, shop price, time taken and days kept. A photo is taken or picked, cropped to a
 * square, compressed into memory and uploaded to an OSS bucket; the uploaded object key then
 * becomes the pattern's image, which save and publish require. Save, publish, label and delete
 * requests go out through BusinessSender, and their replies come back through excute, told apart
 * by code and mark. SharedPreferences keys ("activity", "action" and the pattern extras) carry the
 * screen's state, so a recreated activity can restore its inputs and resume the camera, crop and
 * upload steps.
 */
package com.bririvan.shopService;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.google.gson.reflect.TypeToken;
import com.bririvan.shopService.adapter.BoutiqueAddAdapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.view.MyGridView;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictLabel;
import com.mq.db.module.TabManicurePattern;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Results of the requests sent through BusinessSender arrive in excute, and results of the camera,
 * gallery and crop activities arrive in onActivityResult; both update the same fields and views.
 */
public class BoutiqueAddActivity extends BaseActivity {
	private Button cameraBt,picBt,cancelBt,saveBt,publishBt,lableBt;
	private RelativeLayout photoLayout,bgPhotoLayout,lableLayout;
	private EditText descEt,nameEt,lableEt,priceEt,shopPriceEt,timeEt,saveDayNumEt;
	private LinearLayout barLayout;
	private MyGridView gv;
	private ImageView photoIv,photo2Iv,backIv,bgPhotoTv,deleteIv;
	private TextView lableTv;
	private ScrollView sv;
	private ListView lableLv;

	private TabManicurePattern tabManicurePattern;
	private BoutiqueAddAdapter lableAdapter;
	/**
	 * Parallel to currentDictLabel: isCheckMap[i] is true when currentDictLabel.get(i) is ticked.
	 * It is public and static, and onCreate resets it to null; null means no label list has been
	 * loaded yet, which lableBt and the save and publish handlers test for.
	 */
	public static boolean[] isCheckMap;

	/**
	 * Labels shown in the picker: the entries of lable whose name starts with the lableEt text.
	 * When an existing pattern is shown, it starts as that pattern's labels.
	 */
	private List<DictLabel> currentDictLabel;
	/**
	 * Ticked labels, kept across prefix changes so that a tick on a label hidden by the current
	 * filter is not lost.
	 */
	private List<DictLabel> checkedDictLabel=new ArrayList<DictLabel>();
	/**
	 * Full label list from the last LoadLabeldone reply, or from the mark "7" reply.
	 */
	private ArrayList<DictLabel> lable;
	private String PatternId;
	private boolean showDelete, showPattern;
	/**
	 * OSS object key of the pattern image. The initial value is the one save and publish reject
	 * with a "choose a pattern" toast; it is replaced by the shown pattern's key or by the key of
	 * a finished upload.
	 */
	private  String patternImgPath="patternImg/default.jpg";
	private String tmpImg="";

	private OSSService ossService = OSSServiceProvider.getService();
	private String accessKey=ConstUtil.ACCESS_KEY;
	private String screctKey=ConstUtil.SCRECT_KEY;
	/**
	 * Set to the latest instance in onCreate; getInstance returns null until an instance has been
	 * created.
	 */
	private static BoutiqueAddActivity boutiqueAddActivity;

	public static BoutiqueAddActivity getInstance(){
		return boutiqueAddActivity;
	}

	/**
	 * When true, save and publish send PatternId so the existing pattern is updated; otherwise
	 * they send a null id. It becomes true after a successful save, publish or label update.
	 */
	private boolean withPatternId=false;
	/**
	 * The camera writes here (IMAGE_URI), and the crop activity writes to DIMAGE_LOCATION below
	 * (DIMAGE_URI); both paths are fixed, so each new capture or crop overwrites the previous
	 * file.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/temp.jpg";//temp file
	private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/bririvan/";
	private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));

	private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/tempD.jpg";//temp file
	private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION));
	/**
	 * JPEG bytes of the last cropped image, filled by the crop-result paths and read by
	 * doUploadFile.
	 */
	private ByteArrayOutputStream bao;
	/**
	 * Random name of the last cropped image. It is used for the upload key "patternImg/<name>.jpg"
	 * and again when the handler rebuilds the image URL after the upload succeeds.
	 */
	private String bitmapNameList;
	/**
	 * Handles message 3 (hide the photo menu), 4 (hide the progress bar after a failed upload) and
	 * 100 (upload finished).
	 */
	private Handler handler;
	private boolean isCamera;
	private List<Bitmap> tmpBitmaps =new ArrayList<Bitmap>();

	/**
	 * Label names shown in the grid. Its count decides whether the placeholder text or the grid is
	 * visible, and whether save and publish pass the label check.
	 */
	private ArrayAdapter<String> adapter;
	private List<String> lableList;
	private SpannableString msp;

	private IntentFilter canUploadImgFilter;
	private IntentFilter flushBoutiqueAddActivityFilter;
	private BroadcastReceiver canUploadImgReceiver;
	private BroadcastReceiver flushBoutiqueAddActivityReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		//页面初始化     
		ossService.setApplicationContext(getApplicationContext());
		// The token signs the method, md5, type and date, each followed by a newline, then the OSS
		// headers and the resource joined without a separator, using the configured key pair.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// The SDK's clock is set from the device clock in epoch seconds, e.g. 1700000000123 ms
		// gives 1700000000.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis()/1000);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		// Connect and socket timeouts of 15 000 ms, with at most 50 connections.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);

		System.out.println("===================================================================================");

		super.onCreate(savedInstanceState);
		boutiqueAddActivity = this;
		TcpClient.sendMsg("ping");
		
		// The intent supplies the pattern, its id and three display flags; the restore branch
		// below may overwrite them from preferences.
		tabManicurePattern = (TabManicurePattern) getIntent().getSerializableExtra("tabManicurePattern");
		PatternId = getIntent().getStringExtra("PatternId");
		withPatternId=getIntent().getBooleanExtra("withPatternId",false);
		showDelete=getIntent().getBooleanExtra("showDelete",false);
		showPattern=getIntent().getBooleanExtra("showPattern",false);
		isCheckMap=null;
		// onStop stores "activity" as this screen and onDestroy clears it, so this branch only
		// sees the value when onDestroy did not run after the last onStop. In that case the inputs
		// come from the copy saved by the else branch, not from the intent.
		String activity=sp.getString("activity",null);
		if (activity!=null&&activity.equals("BoutiqueAddActivity")){//页面跳走
			PatternId = sp.getString("PatternId","");
			withPatternId=sp.getBoolean("withPatternId",false);
			showDelete=sp.getBoolean("showDelete",false);
			showPattern=sp.getBoolean("showPattern",false);
			tabManicurePattern=gson.fromJson(sp.getString("tabManicurePattern",""),TabManicurePattern.class);
		}else {
			// Keeps a copy of the intent inputs so that a later restore can rebuild the same
			// screen.
			editor.putString("PatternId",PatternId);
			editor.putBoolean("withPatternId",withPatternId);
			editor.putBoolean("showDelete",showDelete);
			editor.putBoolean("showPattern",showPattern);
			editor.putString("tabManicurePattern",gson.toJson(tabManicurePattern));
			editor.commit();
		}
		setContentView(R.layout.boutique_add);

		cameraBt=(Button)findViewById(R.id.camera_bt);
		picBt=(Button)findViewById(R.id.pic_bt);
		cancelBt=(Button)findViewById(R.id.cancel_bt);
		photoLayout=(RelativeLayout)findViewById(R.id.photo_layout);
		barLayout=(LinearLayout)findViewById(R.id.bar_layout);
		sv=(ScrollView)findViewById(R.id.sv);
		nameEt=(EditText) findViewById(R.id.name_et);
		descEt=(EditText)findViewById(R.id.desc_et);
		gv=(MyGridView)findViewById(R.id.lable_gv);
		lableTv=(TextView) findViewById(R.id.lable_tv);
		publishBt=(Button)findViewById(R.id.publish_bt);
		saveBt=(Button)findViewById(R.id.save_bt);
		bgPhotoLayout=(RelativeLayout)findViewById(R.id.bg_photo_layout);
		bgPhotoTv=(ImageView)findViewById(R.id.bg_photo_tv);
		photoIv=(ImageView)findViewById(R.id.photo_iv);
		photo2Iv=(ImageView)findViewById(R.id.photo2_iv);
		backIv=(ImageView)findViewById(R.id.back_iv);
		deleteIv=(ImageView)findViewById(R.id.delete_iv);
		lableLv=(ListView)findViewById(R.id.lable_lv);
		lableLayout=(RelativeLayout)findViewById(R.id.lable_layout);
		lableEt=(EditText)findViewById(R.id.lable_et);
		lableBt=(Button)findViewById(R.id.lable_bt);
		priceEt=(EditText)findViewById(R.id.price_et);
		shopPriceEt=(EditText)findViewById(R.id.shop_price_et);
		timeEt=(EditText)findViewById(R.id.time_et);
		saveDayNumEt=(EditText)findViewById(R.id.save_day_num_et);
		
		lableList = new ArrayList<>();
		// Each grid cell shows one label name from lableList; tapping a cell or the placeholder
		// text toggles the label picker through loadLableView.
		adapter = new ArrayAdapter<>(BoutiqueAddActivity.this, R.layout.boutique_add_lable_item, lableList);
		// GridView显示数据
		gv.setAdapter(adapter);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				loadLableView();
			}
		});
		
		lableTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLableView();
			}
		});

		// lableList is still empty here, so the placeholder text is shown and the grid is hidden.
		setLableShow();
		if(showDelete){
			deleteIv.setVisibility(View.VISIBLE);
		}else {
			deleteIv.setVisibility(View.GONE);
		}
		// Editing an existing pattern: the fields are filled from it, its labels go into the grid,
		// and its image is loaded into photo2Iv instead of showing the camera icon and bar.
		if (showPattern){
			TabManicurePattern pattern=tabManicurePattern;
			System.out.println("=========================="+"pattern : "+gson.toJson(pattern));
			patternImgPath=pattern.getImageUrl();
			nameEt.setText(pattern.getPatternName());
			descEt.setText(pattern.getDescription());
			priceEt.setText(""+pattern.getPrice());
			shopPriceEt.setText(""+pattern.getOriginalprice());
			timeEt.setText(""+pattern.getTakeTime());
			saveDayNumEt.setText(""+pattern.getKeepday());
			currentDictLabel=pattern.getLabels();
			if (currentDictLabel!=null){
				lableList.clear();
				for (DictLabel dl:currentDictLabel) {
					lableList.add(dl.getLabelName());
				}
				adapter.notifyDataSetChanged();
				setLableShow();
			}
			// The image URL is the pattern key plus a size suffix built from the screen width, all
			// passed through Uri.encode; e.g. width 1080 puts 1080 in each of the four size slots.
			int width=ScreenSizeBean.getInstance().getScreenW();
			System.out.println("http://img.pattern-cdn.example/"+
					Uri.encode(patternImgPath+"@"+width+"w_"+width+"h"+"_1e|0-0-"+width+"-"+width+"a.jpg"));
			Picasso.with(BoutiqueAddActivity.this).
					load("http://img.pattern-cdn.example/"+
							Uri.encode(patternImgPath+"@"+width+"w_"+width+"h"+"_1e|0-0-"+width+"-"+width+"a.jpg"))
					.placeholder(R.drawable.bg_pic)
					.into(photo2Iv);
			photoIv.setVisibility(View.GONE);
			barLayout.setVisibility(View.GONE);
			setEnabled(true);

		}else {
			// The default background is cut from the top-left corner of the resource: screen width
			// wide and 0.427 of that high, e.g. 1080 gives a 1080 × 461 strip.
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.default_bg);
			b= Bitmap.createBitmap(b,0,0, ScreenSizeBean.getInstance().getScreenW(),
					(int) (ScreenSizeBean.getInstance().getScreenW()*0.427f));
			bgPhotoTv.setImageBitmap(b);
		}
		
		// Started by the CAN_UPLOAD_IMG broadcast after a crop. It hides the photo menu through
		// the handler, then uploads on a worker thread.
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handler.sendEmptyMessage(3);
				new Thread(){
					@Override
					public void run() {
						// Up to 3 attempts; the loop stops at the first doUploadFile call that
						// returns without throwing. Failures reported later through the upload
						// callback are not retried here.
						int times=0;
						while (times<3) {
							try {
								doUploadFile(); 
								return;
							} catch (Exception e) {
								e.printStackTrace();
								times++;
							}
						}
					}
				}.start();
			}
		};
		canUploadImgFilter = new IntentFilter(CAN_UPLOAD_IMG); 
		registerReceiver(canUploadImgReceiver, canUploadImgFilter);
		
		// Only the pattern and its id are replaced; the visible fields are not refilled.
		flushBoutiqueAddActivityReceiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		tabManicurePattern = (TabManicurePattern)intent.getSerializableExtra("tabManicurePattern");
        		PatternId = intent.getStringExtra("PatternId");
        	}
        };
        flushBoutiqueAddActivityFilter = new IntentFilter(FLUSH_BOUTIQUE_ADD_ACTIVITY); 
        registerReceiver(flushBoutiqueAddActivityReceiver, flushBoutiqueAddActivityFilter); 
        
		
		// The handler is created before the broadcast sent at the end of onCreate can reach
		// canUploadImgReceiver, which uses it. Because it is created on the main thread, the
		// upload callbacks can post to it and their view changes run on the UI thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==3) {
					photoLayout.setVisibility(View.GONE);
				}else if (msg.what==4) {
					barLayout.setVisibility(View.GONE);
				}else if (msg.what==100) {
					try {
						// The upload finished, so the resume keys are cleared: "action" set to
						// null ends the camera/crop resume in onCreate.
						editor.putString("action",null);
						editor.putString("activity",null);
						editor.putString("PatternId",PatternId);
						editor.putBoolean("withPatternId",false);
						editor.putBoolean("showDelete",false);
						editor.putBoolean("showPattern",false);
						editor.commit();
						int width=ScreenSizeBean.getInstance().getScreenW();
						System.out.println("http://img.pattern-cdn.example/"+
								Uri.encode("patternImg/"+bitmapNameList+".jpg@"+width+"w_"+width+"h_130p|0-0-"+width+"-"+width+"a.jpg"));
						Picasso.with(BoutiqueAddActivity.this).
								load("http://img.pattern-cdn.example/"+
								Uri.encode("patternImg/"+bitmapNameList+".jpg@"+width+"w_"+width+"h_130p|0-0-"+width+"-"+width+"a.jpg"))
								.placeholder(R.drawable.bg_pic)
								.into(photo2Iv);
						photoIv.setVisibility(View.GONE);
						barLayout.setVisibility(View.GONE);
						setEnabled(true);
						sv.setVisibility(View.VISIBLE);
						// From here on, save and publish send the new key, and the default-image
						// check passes.
						patternImgPath="patternImg/"+bitmapNameList+".jpg";
					} catch (Exception e) {}
				}
			}
		};
		
		cameraBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// "action" is committed as "camera" before the camera starts, so a recreated
					// activity knows a capture is pending. Everything else is then disabled,
					// leaving only the three photo buttons usable.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						try {
							editor.putString("action", "camera");
							editor.commit();
							barLayout.setVisibility(View.VISIBLE);
							Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
							startActivityForResult(intent, 5001);
							setEnabled(false);
							cameraBt.setEnabled(true);
							picBt.setEnabled(true);
							cancelBt.setEnabled(true);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(BoutiqueAddActivity.this,"没有找到储存目录", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(BoutiqueAddActivity.this,"没有储存卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		picBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// Same as the camera button, but marks "photo" and opens the gallery; that
					// result arrives as request 5002.
					editor.putString("action", "photo");
					editor.commit();
					barLayout.setVisibility(View.VISIBLE);
					ImageCutUtils.openLocalImage(BoutiqueAddActivity.this);
					setEnabled(false);
					cameraBt.setEnabled(true);
					picBt.setEnabled(true);
					cancelBt.setEnabled(true);
				}
			}
		});
		
		cancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoLayout.setVisibility(View.GONE);
				setEnabled(true);
			}
		});
		
		// Toggles the photo menu. While it is open, all inputs except the camera, gallery and
		// cancel buttons are disabled.
		photoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoLayout.getVisibility()==View.VISIBLE) {
					photoLayout.setVisibility(View.GONE);
					setEnabled(true);
				}else{
					photoLayout.setVisibility(View.VISIBLE);
					setEnabled(false);
					cameraBt.setEnabled(true);
					picBt.setEnabled(true);
					cancelBt.setEnabled(true);
				}
			}
		});
		
		// Toggles the photo menu without changing which views are enabled.
		bgPhotoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoLayout.getVisibility()==View.VISIBLE) {
					photoLayout.setVisibility(View.GONE);
				}else{
					photoLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		backIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An open label picker or photo menu is closed first. Only when neither is open
				// are the state keys cleared, a "flush" broadcast sent and the screen finished.
				if (lableLayout.getVisibility()==View.VISIBLE||photoLayout.getVisibility()==View.VISIBLE) {
					lableLayout.setVisibility(View.GONE);
					photoLayout.setVisibility(View.GONE);
				}else {
					editor.putString("action",null);
					editor.putString("activity",null);
					editor.putBoolean("withPatternId",false);
					editor.putBoolean("showDelete",false);
					editor.putBoolean("showPattern",false);
					editor.commit();
					Intent intent = new Intent("flush");  
	                sendBroadcast(intent);
					finish();
				}
			}
		});

		deleteIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation first. "Yes" sends the delete for PatternId, and excute's
				// mark "10" branch toasts and closes the screen.
				AlertDialog.Builder b=new AlertDialog.Builder(BoutiqueAddActivity.this);
				b.setTitle("是否要删除这款图样？");
				b.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						BusinessSender.deletePattern(PatternId);
					}
				});
				b.setNegativeButton("否",null);
				b.show();
			}
		});

		// Publish: the checks run in order and only the first failing one shows its toast. If all
		// pass, a pattern is built with status "D" and sent with mark "9".
		publishBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("patternImg/default.jpg".equals(patternImgPath)) {
					toastUtils.makeText("请选择图样");
				}else if ("".equals(nameEt.getText().toString().trim())){
					toastUtils.makeText("请添加名称");
				}else if ("".equals(descEt.getText().toString().trim())){
					toastUtils.makeText("请添加描述");
				}else if (adapter.getCount()==0){
					toastUtils.makeText("请选择标签");
				}else if ("".equals(priceEt.getText().toString().trim())){
					toastUtils.makeText("请添加价格");
				}else if ("".equals(shopPriceEt.getText().toString().trim())){
					toastUtils.makeText("请添加店面价格");
				}else if ("".equals(timeEt.getText().toString().trim())){
					toastUtils.makeText("请添加耗时");
				}else if ("".equals(saveDayNumEt.getText().toString().trim())){
					toastUtils.makeText("请添加保持天数");
				}else{
					// Once the picker has been loaded, only the ticked entries of currentDictLabel
					// are sent. Otherwise the current labels are sent as they are, e.g. those of
					// the shown pattern.
					List<DictLabel> labels=new ArrayList<DictLabel>();
					if (isCheckMap != null) {
						for (int i = 0; i < currentDictLabel.size(); i++) {
							if (isCheckMap[i]) {
								labels.add(currentDictLabel.get(i));
							}
						}
					}
					TabManicurePattern pattern=new TabManicurePattern();
					pattern.setShopId(sp.getString("ShopId", ""));
					pattern.setPatternId(withPatternId?PatternId:null);
					// The type id is "A" when the stored TypeId is "2", and "2" for any other
					// value, including a missing one.
					pattern.setTypeId("2".equals(sp.getString("TypeId", null))?"A":"2");
					pattern.setStatus("D");
					pattern.setImageUrl(patternImgPath);
					pattern.setPatternName(nameEt.getText().toString());
					// A value that does not parse is sent as 0, e.g. "1.5" in the time field makes
					// Integer.valueOf throw, so take time is 0; the same holds for the two prices
					// with Float.valueOf and 0f.
					try {
						pattern.setTakeTime(Integer.valueOf(timeEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setTakeTime(0);
					}
					try {
						pattern.setKeepday(Integer.valueOf(saveDayNumEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setKeepday(0);
					}
					try {
						pattern.setPrice(Float.valueOf(priceEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setPrice(0f);
					}
					try {
						pattern.setOriginalprice(Float.valueOf(shopPriceEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setOriginalprice(0f);
					}
					pattern.setDescription(descEt.getText().toString());
					pattern.setLabels(isCheckMap==null?currentDictLabel:labels);
					// Materials are not edited on this screen; they are carried over from the
					// loaded pattern, or sent as null when there is none.
					pattern.setMaterials(tabManicurePattern!=null?tabManicurePattern.getMaterials():null);
					BusinessSender.updatePatternInfo(pattern,"9");
				}
			}
		});
		
		// Save: the same checks and fields as publish, but with status "E" and mark "8".
		saveBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("patternImg/default.jpg".equals(patternImgPath)) {
					toastUtils.makeText("请选择图样");
				}else if ("".equals(nameEt.getText().toString().trim())){
					toastUtils.makeText("请添加名称");
				}else if ("".equals(descEt.getText().toString().trim())){
					toastUtils.makeText("请添加描述");
				}else if (adapter.getCount()==0){
					toastUtils.makeText("请选择标签");
				}else if ("".equals(priceEt.getText().toString().trim())){
					toastUtils.makeText("请添加价格");
				}else if ("".equals(shopPriceEt.getText().toString().trim())){
					toastUtils.makeText("请添加店面价格");
				}else if ("".equals(timeEt.getText().toString().trim())){
					toastUtils.makeText("请添加耗时");
				}else if ("".equals(saveDayNumEt.getText().toString().trim())){
					toastUtils.makeText("请添加保持天数");
				}else{
					List<DictLabel> labels=new ArrayList<DictLabel>();
					if (isCheckMap != null) {
						for (int i = 0; i < currentDictLabel.size(); i++) {
							if (isCheckMap[i]) {
								labels.add(currentDictLabel.get(i));
							}
						}
					}

					TabManicurePattern pattern=new TabManicurePattern();
					pattern.setShopId(sp.getString("ShopId", ""));
					pattern.setPatternId(withPatternId?PatternId:null);
					pattern.setTypeId("2".equals(sp.getString("TypeId", null))?"A":"2");
					pattern.setStatus("E");
					pattern.setImageUrl(patternImgPath);
					pattern.setPatternName(nameEt.getText().toString());
					try {
						pattern.setTakeTime(Integer.valueOf(timeEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setTakeTime(0);
					}
					try {
						pattern.setKeepday(Integer.valueOf(saveDayNumEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setKeepday(0);
					}
					try {
						pattern.setPrice(Float.valueOf(priceEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setPrice(0f);
					}
					try {
						pattern.setOriginalprice(Float.valueOf(shopPriceEt.getText().toString()));
					} catch (NumberFormatException e) {
						pattern.setOriginalprice(0f);
					}
					pattern.setDescription(descEt.getText().toString());
					pattern.setLabels(isCheckMap==null?currentDictLabel:labels);
					pattern.setMaterials(tabManicurePattern!=null?tabManicurePattern.getMaterials():null);
					BusinessSender.updatePatternInfo(pattern,"8");
				}
			}
		});

		// Refilters the picker as the search text changes, keeping ticks made on labels that the
		// new prefix hides.
		lableEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (lable != null) {
					if (currentDictLabel != null) {
						for (int i = 0; i < currentDictLabel.size(); i++) {
							// Each visible label is removed and then added back only if ticked, so
							// checkedDictLabel holds no duplicates and drops unticked labels; this
							// relies on DictLabel's equals.
							checkedDictLabel.remove(currentDictLabel.get(i));
							if (isCheckMap[i]) {
								checkedDictLabel.add(currentDictLabel.get(i));
							}
						}
						currentDictLabel.clear();
					}
					// Prefix match on the label name. Empty text matches every label, since
					// startsWith("") is true. For example, "ge" keeps "gel" and "gems" but not
					// "nude".
					for (int i = 0; i < lable.size(); i++) {
						if (lable.get(i).getLabelName().startsWith(lableEt.getText().toString())) {
							currentDictLabel.add(lable.get(i));
						}
					}
					// The map is rebuilt at the new size so that it stays index-aligned with
					// currentDictLabel.
					isCheckMap = new boolean[currentDictLabel.size()];
					for (int i = 0; i < currentDictLabel.size(); i++) {
						isCheckMap[i] = checkedDictLabel.contains(currentDictLabel.get(i));
					}
					// currentDictLabel is the same list object the adapter was built with, so
					// notifying the adapter is enough.
					lableAdapter.notifyDataSetChanged();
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

		lableBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to confirm until a label list has been loaded.
				if (isCheckMap == null) {//标签还没有加载
					return;
				}
				// Joins the ticked names, then deletes the last comma. For example, "gel, nude, "
				// becomes "gel, nude " (the trailing space stays); with no ticks, nothing is
				// removed.
				StringBuffer stbu=new StringBuffer();
				for (int i = 0; i < currentDictLabel.size(); i++) {
					if (isCheckMap[i]) {
						stbu.append(currentDictLabel.get(i).getLabelName()+", ");
					}
				}
				if (stbu.length()>1) {
					stbu.deleteCharAt(stbu.length()-2);
				}

				List<DictLabel> dictLabels=new ArrayList<DictLabel>();
				for (int i = 0; i < currentDictLabel.size(); i++) {
					if (isCheckMap[i]) {
						dictLabels.add(currentDictLabel.get(i));
					}
				}
				
				TabManicurePattern pattern = new TabManicurePattern();
				pattern.setPatternId(PatternId);
				// The request name depends on the stored TypeId. A pattern is sent only when
				// PatternId exists; the reply comes back as mark "7".
				String s = "2".equals(sp.getString("TypeId", null))?"setCosmetologyPatternLabel":"setPatternLabel";
				BusinessSender.setPatternLabel(s, dictLabels, PatternId==null?null:pattern, "7");
				lableLayout.setVisibility(View.GONE);
			}
		});

		// A start where "action" survived means the screen was recreated mid-flow. "camera"
		// repeats the capture-result step, and "crop" repeats the crop-result step.
		String mark=sp.getString("action", null);
		System.out.println("action ===== "+mark);
		if (mark != null&&mark.equals("camera")) {
			// The photo menu is shown and the form hidden while the image is processed.
			if (photoLayout.getVisibility()==View.GONE) {
				cameraBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
			}
			
			// "crop" is committed before the crop activity starts, so another recreation resumes
			// at the crop-result step.
			editor.putString("action", "crop");
			editor.commit();
			try {
				Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
				// Crop size: 900 when both sides are at least 900, otherwise the shorter side. For
				// example, 720 × 1280 gives 720, and 1600 × 800 gives 800.
				if (bitmap.getWidth()>=900&&bitmap.getHeight()>=900) {
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				}else if (bitmap.getWidth()<bitmap.getHeight()) {
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
				}else{
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if (mark != null&&mark.equals("crop")){
			if (photoLayout.getVisibility()==View.GONE) {
				cameraBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
			}
			if (DIMAGE_URI != null) {
				try {
					Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);
					StringBuffer path=new StringBuffer();
					// When rootDir ends in a slash, the text between the last "/" and the last "."
					// is just the random UUID, which becomes bitmapNameList.
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					bao = new ByteArrayOutputStream();
					// JPEG at quality 80 into memory; the bitmap is recycled once its bytes are in
					// bao.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1,path.toString().lastIndexOf("."));
					// Starts the upload through canUploadImgReceiver.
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
	 * Starts a square (1:1) crop of srcUri, written to dscUri instead of being returned as data;
	 * the result comes back as request 5003. A size of 0 means 900 × 900, any other value means
	 * size × size.
	 */
	public void cropImage(Uri srcUri, Uri dscUri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (size == 0){
			intent.putExtra("outputX", 900);
			intent.putExtra("outputY", 900);
		}else{
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dscUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 5003);
	}


	/**
	 * Dispatches on the reply code, and for "UpdatePatternInfodone" on the mark. Any other
	 * combination only re-enables the form.
	 */
	@Override
	public void excute(BusinessEntity entity) {
		// Reuses the existing lable and currentDictLabel list objects (clear and refill), so an
		// adapter already bound to currentDictLabel sees the new rows after notifyDataSetChanged.
		if (entity.getCode().equals("LoadLabeldone")) {
			if (lable==null) {
				lable=new ArrayList<DictLabel>();
			}else{
				lable.clear();
			}
			for (String json : entity.getJsons()) {
				lable.add(gson.fromJson(json, DictLabel.class));
			}
			if (currentDictLabel==null) {
				currentDictLabel=new ArrayList<DictLabel>();
			}else{
				currentDictLabel.clear();
			}
			for (int i = 0; i < lable.size(); i++) {
				if (lable.get(i).getLabelName().startsWith(lableEt.getText().toString())) {
					currentDictLabel.add(lable.get(i));
				}
			}
			// Labels whose names already appear in the grid start out ticked, both in
			// checkedDictLabel and, by name match, in isCheckMap.
			checkedDictLabel.clear();
			for (DictLabel dl:lable) {
				if (lableList.contains(dl.getLabelName())) {
					checkedDictLabel.add(dl);
				}
			}
			isCheckMap = new boolean[currentDictLabel.size()];
			for (int i = 0; i < currentDictLabel.size(); i++) {
				for (String str : lableList) {
					if (currentDictLabel.get(i).getLabelName().equals(str)) {
						isCheckMap[i] = true;
					}
				}
			}
			// The adapter is created on the first load only; afterwards the same list object is
			// refilled.
			if (lableAdapter==null) {
				lableAdapter=new BoutiqueAddAdapter(this, currentDictLabel);
				lableLv.setAdapter(lableAdapter);
			}else{
				lableAdapter.notifyDataSetChanged();
			}
			lableLayout.setVisibility(View.VISIBLE);
		}else if (entity.getCode().equals("UpdatePatternInfodone")&&entity.getMark().equals("7")) {
			TabManicurePattern pattern=gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId=pattern.getPatternId();
			withPatternId=true;
			if (lable==null) {
				lable=new ArrayList<DictLabel>();
			}else{
				lable.clear();
			}
			lableList.clear();
			// lable becomes a new list here; currentDictLabel is not refreshed from it.
			lable=gson.fromJson(entity.getJsons().get(1), new TypeToken<ArrayList<DictLabel>>(){}.getType());
			for (DictLabel dl:lable) {
				lableList.add(dl.getLabelName());
			}
			adapter.notifyDataSetChanged();
			setEnabled(true);
			setLableShow();
			deleteIv.setVisibility(View.VISIBLE);
		}else if (entity.getCode().equals("UpdatePatternInfodone")&&entity.getMark().equals("8")){
			editor.putString("action",null);
			editor.putString("activity",null);
			editor.putBoolean("withPatternId",false);
			editor.putBoolean("showDelete",false);
			editor.putBoolean("showPattern",false);
			editor.commit();
			TabManicurePattern pattern=gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId=pattern.getPatternId();
			withPatternId=true;
			toastUtils.makeText("保存成功");
			deleteIv.setVisibility(View.VISIBLE);
		}else if (entity.getCode().equals("UpdatePatternInfodone")&&entity.getMark().equals("9")){
			editor.putString("action",null);
			editor.putString("activity",null);
			editor.putBoolean("withPatternId",false);
			editor.putBoolean("showDelete",false);
			editor.putBoolean("showPattern",false);
			editor.commit();
			TabManicurePattern pattern=gson.fromJson(entity.getJsons().get(0), TabManicurePattern.class);
			PatternId=pattern.getPatternId();
			withPatternId=true;
			toastUtils.makeText("发布成功");
			deleteIv.setVisibility(View.VISIBLE);
		}else if (entity.getCode().equals("UpdatePatternInfodone")&&entity.getMark().equals("10")){
			toastUtils.makeText("删除成功");
			Intent intent = new Intent("flush");
            sendBroadcast(intent);
			finish();
		}else{
			setEnabled(true);
		}
	}
	/**
	 * Toggles the label picker. On opening, the form is disabled and a fresh label list is
	 * requested; the reply arrives in excute as "LoadLabeldone".
	 */
	private void loadLableView(){
		if (lableLayout.getVisibility() == View.VISIBLE) {
			lableLayout.setVisibility(View.GONE);
			setEnabled(true);
		}else {
			lableLayout.setVisibility(View.VISIBLE);
			setEnabled(false);
			DictLabel dictLabel=new DictLabel();
			dictLabel.setLabelType("2");
			// The filter asks for label type "2" only when the stored TypeId is "2"; otherwise no
			// filter is sent.
			dictLabel = "2".equals(sp.getString("TypeId", null))?dictLabel:null;
			BusinessSender.loadLabel(dictLabel, null);
		}
	}
	
	/**
	 * Shows the placeholder text when the grid is empty, and the grid otherwise.
	 */
	private void setLableShow(){
		if (adapter.getCount()==0) {
			lableTv.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
		}else{
			lableTv.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Enables or disables the form views together. Callers that disable everything but the photo
	 * menu re-enable its three buttons afterwards.
	 */
	private void setEnabled(final boolean enabled){
		sv.setEnabled(enabled);
		gv.setEnabled(enabled);
		cameraBt.setEnabled(enabled);
		picBt.setEnabled(enabled);
		cancelBt.setEnabled(enabled);
		photoIv.setEnabled(enabled);
		deleteIv.setEnabled(enabled);
		bgPhotoLayout.setEnabled(enabled);
		backIv.setEnabled(enabled);
		nameEt.setEnabled(enabled);
		descEt.setEnabled(enabled);
		// The listener captures the final enabled value. Returning true consumes the touch, so the
		// scroll view ignores touches while disabled.
		sv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !enabled;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result only hides the progress bar; "action" stays as it was.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// Camera result: the photo in IMAGE_URI is sized the same way as in onCreate and sent
			// to the crop activity.
			case 5001:
				try {
					Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
					if (bitmap.getWidth()>=900&&bitmap.getHeight()>=900) {
						cropImage(IMAGE_URI, DIMAGE_URI, 0);
					}else if (bitmap.getWidth()<bitmap.getHeight()) {
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
					}else{
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
					}
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				editor.putString("action", "crop");
				editor.commit();
				break;
			// Gallery result. On release 4.4.2 with a document Uri, the file path is looked up in
			// MediaStore by the document id's part after ":", e.g. "image:42" gives id 42.
			case 5002:
				if ("4.4.2".equals(Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())) {
					String wholeID = DocumentsContract.getDocumentId(data.getData());
					String id = wholeID.split(":")[1];
					// 定义检索的列
					String[] column = { MediaStore.Images.Media.DATA };
					// where id = ${id}
					String sel = MediaStore.Images.Media._ID + "= ?";
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
							sel, new String[] { id }, null);
					int columnIndex = cursor.getColumnIndex(column[0]);
					// When no row matches, nothing is cropped and the cursor is just closed.
					if (cursor.moveToFirst()) {
						String filePath = cursor.getString(columnIndex);
						System.out.println("1."+filePath);
						Uri uri = Uri.fromFile(new File(filePath));
						if(uri==null){
							toastUtils.makeText("照片获取失败!");
							handler.sendEmptyMessage(101);
						}else{
							editor.putString("action", "crop");
							editor.commit();
							try {
								Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
								if (bitmap.getWidth()>=900&&bitmap.getHeight()>=900) {
									cropImage(uri, DIMAGE_URI, 0);
								}else if (bitmap.getWidth()<bitmap.getHeight()) {
									cropImage(uri, DIMAGE_URI, bitmap.getWidth());
								}else{
									cropImage(uri, DIMAGE_URI, bitmap.getHeight());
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
					cursor.close();
				} else {
					// Other versions crop the returned content Uri directly; a missing Uri shows a
					// toast instead.
					if(data.getData()==null){
						toastUtils.makeText("照片获取失败!");
						handler.sendEmptyMessage(101);
					}else {
						editor.putString("action", "crop");
						editor.commit();
						try {
							Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
							if (bitmap.getWidth()>=900&&bitmap.getHeight()>=900) {
								cropImage(data.getData(), DIMAGE_URI, 0);
							}else if (bitmap.getWidth()<bitmap.getHeight()) {
								cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
							}else{
								cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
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
			// Crop result: the cropped file is compressed into bao under a new random name, and
			// the upload is started by broadcast, the same as the "crop" resume in onCreate.
			case 5003:
				if (DIMAGE_URI != null) {
					try {
						Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);
						StringBuffer path=new StringBuffer();
						path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
						bao = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
						bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1,path.toString().lastIndexOf("."));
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
		}else{
			barLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uploads bao as "patternImg/<bitmapNameList>.jpg" with public-read access. It returns once
	 * the upload has been scheduled; the result arrives later through the callback, which posts
	 * 100 on success or 4 on failure to the handler.
	 */
	public void doUploadFile() throws Exception{
		OSSLog.enableLog(true);//在控制台打印
		OSSBucket sampleBucket = new OSSBucket("example-bucket");
		sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);  //读权限 公开的权限

		// 数据上传
		OSSData ossData = new OSSData(sampleBucket,"patternImg/"+bitmapNameList+".jpg");
		ossData.setData(bao.toByteArray(), "image/jpeg");
		ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onFailure(String objectKey, OSSException exception) {
				toastUtils.makeText("上传失败，请重新发送图片");
				handler.sendEmptyMessage(4);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}

			@Override
			public void onSuccess(String objectKey) {
				handler.sendEmptyMessage(100);
			}
		});
	}

	/**
	 * Same as backIv: an open overlay is closed first (here the form is also re-enabled).
	 * Otherwise the state keys are cleared and "flush" is broadcast before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (lableLayout.getVisibility()==View.VISIBLE||photoLayout.getVisibility()==View.VISIBLE) {
			lableLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.GONE);
			setEnabled(true);
		}else {
			editor.putString("action",null);
			editor.putString("activity",null);
			editor.putBoolean("withPatternId",false);
			editor.putBoolean("showDelete",false);
			editor.putBoolean("showPattern",false);
			editor.commit();
			Intent intent = new Intent("flush");
			sendBroadcast(intent);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Marks this screen as the one to restore, which onCreate checks when it is recreated.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		editor.putString("activity","BoutiqueAddActivity");
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Clears the state keys, so the next normal opening starts from the intent, then
		// unregisters both receivers registered in onCreate.
		super.onDestroy();
		editor.putString("action",null);
		editor.putString("activity",null);
		editor.putBoolean("withPatternId",false);
		editor.putBoolean("showDelete",false);
		editor.putBoolean("showPattern",false);
		editor.commit();
		if (barLayout != null) {
			barLayout.setVisibility(View.GONE);
		}
		if (canUploadImgReceiver!=null&&canUploadImgFilter!=null) {
        	unregisterReceiver(canUploadImgReceiver);
        }
        if (flushBoutiqueAddActivityReceiver!=null&&flushBoutiqueAddActivityFilter!=null) {
        	unregisterReceiver(flushBoutiqueAddActivityReceiver);
        }
	}
	
}
