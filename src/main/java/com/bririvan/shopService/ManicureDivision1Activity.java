/*
 * Shows one shop employee's profile, either read-only with ratings or as an editable form, and
 * saves edits through BusinessSender, whose reply comes back in excute. A new head image goes from
 * the camera or gallery to onActivityResult, then to cropImage. The cropped bitmap is compressed
 * into bao, named by a fresh UUID and announced with a CAN_UPLOAD_IMG broadcast. The receiver runs
 * doUploadFile, whose OSS callback posts handler message 100 to load the uploaded image with
 * Picasso and set headImgPath. Mode, position, employee and the current photo step ("action") are
 * kept in shared preferences, so a recreated activity, for example after the camera app returns,
 * resumes where it was.
 */
package com.bririvan.shopService;

import android.annotation.TargetApi;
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
import com.bririvan.shopService.adapter.ManicureDivision1Adapter;
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.util.sendSMS;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictCircle;
import com.mq.db.module.TabEmployee;
import com.mq.db.module.TabUser;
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

//美甲师的第一页
public class ManicureDivision1Activity extends BaseActivity{
	/**
	 * True when the page was opened to add an employee; the edit icon clears it, and excute picks
	 * the success message by it.
	 */
	private boolean isAddManicure;
	private ImageView headBgIv;
	private Bitmap headBgBitmap;
	private Bitmap headBitmap;
	private ImageView headIv;
	private ImageView backIv;
	private ImageView editIv;
	private EditText manicureEt;
	private EditText phoneEt;
	private EditText codeEt;
	/**
	 * Username shown when the page opened; saving asks for an SMS code only when the phone field
	 * no longer equals it.
	 */
	private String currentPhone;
	private EditText descEt;
	private TextView phoneTitleTv;
	private TextView manicureTitleTv;
	private TextView codeTitleTv;
	private TextView evaluationNumTimeTv;
	private TextView evaluationNumAttitudeTv;
	private TextView evaluatioNumSkillTv;
	private TextView evaluationPraiseGoodTv;
	private TextView evaluationParaiseCommentsTv;
	private TextView evaluationParaiseBadTv;
	private Button lookBusiBt;
	private Button trackBt;
	private Button codeBt;
	private TextView evaluationTitleTv;
	private TextView evaluationPraiseTitleTv;
	private LinearLayout evaluationNumLayout;
	private LinearLayout evaluationPraiseLayout;
	private LinearLayout barLayout;
	private Button finishBt;
	private RelativeLayout photoLayout;//背景布局
	private Button camearBt;
	private Button picBt;
	private Button cancelBt;

	private ListView cityLv;
	private RelativeLayout cityLayout;
	private Button cityBt; 
	private EditText circlesEt;
	/**
	 * List position from the intent or the saved preferences, passed on unchanged to the business
	 * and track pages.
	 */
	private int position;
	private TabEmployee tabEmployee;
	/**
	 * UUID taken from the generated path of the last crop; it names the OSS key headImg/<name>.jpg
	 * and the image URLs loaded after upload.
	 */
	private String bitmapNameList;
	private TextView titleTv;
	private Handler handler;
	private boolean isEditManicure;//是否编辑美甲师，根据页面传来的标记，如果为true则可以对美甲师信息进行编辑，false则是查看页面
	/**
	 * Set whenever the avatar chooser is toggled; handler messages 4 and 100 re-enable the form
	 * once and then clear it.
	 */
	private boolean isClickCamera;
	
	/**
	 * Lets setEnabled skip refilling the name on its first call, since onCreate fills the fields
	 * itself afterwards.
	 */
	private boolean isFirstFlushThisActivity=true;

	private static ManicureDivision1Activity manicureDivision1Activity;
	/**
	 * Default key; finish refuses to save while the path still equals it, and message 100 replaces
	 * it with the uploaded key.
	 */
	private String headImgPath = "headImg/default.jpg";
	private String tmpImg = "";
	private OSSService ossService = OSSServiceProvider.getService();
	private String accessKey = ConstUtil.ACCESS_KEY;
	private String screctKey=ConstUtil.SCRECT_KEY;
	/**
	 * Code returned by sendSMS.sendMsg, static so all instances share it; every edit of the phone
	 * field resets it to an empty string.
	 */
	private static String valid = "";// 验证码
	/**
	 * Camera output file; IMAGE_URI points at it and the crop reads the photo back from there.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory()+"/bririvan/temp.jpg";//用于保存数码相机拍摄图片的原图
	private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory()+"/bririvan/";
	private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * Crop output file; DIMAGE_URI is handed to the crop intent and read back in request 5003 or
	 * on a "crop" resume.
	 */
	private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory()+"/bririvan/tempD.jpg";//用于保存截图后图片的地址
	private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION));
	private boolean isCamera;
	private ArrayList<String> tmpCity;
	/**
	 * Circles the employee already has; used to pre-check the picker and as the saved list when
	 * the picker was never loaded.
	 */
	private List<DictCircle> tmpDictCircleServer;
	private ManicureDivision1Adapter adapterServer;
    /**
     * JPEG bytes of the last crop at quality 80, written on the main thread and read by
     * doUploadFile on the upload thread.
     */
    private ByteArrayOutputStream bao;
    
    //缓存城市数据
  	private ArrayList<DictCircle> city;
  	private List<Bitmap> tmpBitmaps=new ArrayList<Bitmap>();
    /**
     * Index i is true when currentDictCircleServer.get(i) is chosen; the lengths must match, which
     * excute arranges on every load.
     */
    public static boolean[] isCheckMap;
    /**
     * Null until the first circle load; finish uses it to decide between the checked circles and
     * tmpDictCircleServer.
     */
    private List<DictCircle> currentDictCircleServer;
  	//验证码倒计时是否在运行
  	private boolean isRun;
  	private int second;
  	
    private IntentFilter canUploadImgFilter;
	private BroadcastReceiver canUploadImgReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckUtil.check();
		// Stored for getInstance.
		manicureDivision1Activity=this;
		// 阿里云OSS服务 设置图片访问路径
		ossService.setApplicationContext(getApplicationContext());
		// Signs each OSS request. Method, MD5, content type and date are joined with newlines, the
		// OSS headers and resource follow directly, and OSSToolKit signs that string with the key
		// pair from ConstUtil.
		ossService
				.setGlobalDefaultTokenGenerator(new TokenGenerator() {
					@Override
					public String generateToken(String httpMethod, String md5,
							String type, String date, String ossHeaders,
							String resource) {
						String content = httpMethod + "\n" + md5 + "\n" + type
								+ "\n" + date + "\n" + ossHeaders + resource;
						return OSSToolKit.generateToken(accessKey,
								screctKey, content);
					}
				});
		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// Seeds the SDK's request time with the device clock in seconds.
		ossService
				.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		// 15-second connect and socket timeouts, at most 50 connections.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConnections(50); // 最大连接数50
		ossService.setClientConfiguration(conf);

		// 美甲美体项目，美甲师，页面1
		System.out.println("===================================================================================");
		setContentView(R.layout.manicure_division_1);
		//各种if语句实现切换页面之后页面仍然现实原状态
		TcpClient.sendMsg("ping");
		tabEmployee = (TabEmployee) getIntent().getSerializableExtra("tabEmployee");
		isEditManicure = getIntent().getBooleanExtra("isEditManicure", false);
		isAddManicure = getIntent().getBooleanExtra("isAddManicure", false);
		position = getIntent().getIntExtra("position", 0);
		// onStop writes this class name under "activity". When it is found, the page is being
		// recreated, so mode, position and the JSON-saved employee come from preferences instead
		// of the intent; otherwise the intent values are saved for such a later restart.
		String activity = sp.getString("activity", null);
		if(activity!=null && activity.equals("ManicureDivision1Activity"))
		{
			isEditManicure = sp.getBoolean("isEditManicure", false);
			isAddManicure = sp.getBoolean("isAddManicure", false);
			position = sp.getInt("position", 0);
			tabEmployee = gson.fromJson(sp.getString("tabEmployee", ""), TabEmployee.class);
		} else {
			editor.putBoolean("isEditManicure", isEditManicure);
			editor.putBoolean("isAddManicure", isAddManicure);
			editor.putInt("position", position);
			editor.putString("tabEmployee", gson.toJson(tabEmployee));
			editor.commit();
		}
		
		headBgIv = (ImageView)findViewById(R.id.head_bg_iv);
		headIv = (ImageView)findViewById(R.id.head_iv);
		backIv = (ImageView)findViewById(R.id.back_iv);
		editIv = (ImageView)findViewById(R.id.edit_iv);
		barLayout = (LinearLayout)findViewById(R.id.bar_layout);
		manicureEt = (EditText)findViewById(R.id.manicure_et);
		phoneEt = (EditText)findViewById(R.id.phone_et);
		codeEt = (EditText)findViewById(R.id.code_et);
		descEt = (EditText)findViewById(R.id.desc_et);
		circlesEt = (EditText)findViewById(R.id.circles_et);
		phoneTitleTv = (TextView)findViewById(R.id.phone_title_tv);
		codeTitleTv = (TextView)findViewById(R.id.code_title_tv);
		manicureTitleTv = (TextView)findViewById(R.id.manicure_title_tv);
		evaluationNumTimeTv = (TextView)findViewById(R.id.evaluation_num_time_tv);
		evaluationNumAttitudeTv = (TextView)findViewById(R.id.evaluation_num_attitude_tv);
		evaluatioNumSkillTv = (TextView)findViewById(R.id.evaluation_num_skill_tv);
		evaluationPraiseGoodTv = (TextView)findViewById(R.id.evaluation_praise_good_tv);
		evaluationParaiseCommentsTv = (TextView)findViewById(R.id.evaluation_praise_comments_tv);
		evaluationParaiseBadTv = (TextView)findViewById(R.id.evaluation_praise_bad_tv);
		evaluationTitleTv = (TextView)findViewById(R.id.evaluation_title_tv);
		evaluationPraiseTitleTv = (TextView)findViewById(R.id.evaluation_praise_title_tv);
		evaluationNumLayout = (LinearLayout)findViewById(R.id.evaluation_num_layout);
		evaluationPraiseLayout = (LinearLayout)findViewById(R.id.evaluation_praise_layout);
		lookBusiBt = (Button)findViewById(R.id.later_bt);
		trackBt = (Button)findViewById(R.id.track_bt);
		codeBt = (Button)findViewById(R.id.code_bt);
		finishBt = (Button)findViewById(R.id.finish_bt);
		photoLayout = (RelativeLayout)findViewById(R.id.photo_layout);
		camearBt = (Button)findViewById(R.id.camera_bt);
		picBt = (Button)findViewById(R.id.pic_bt);
		cancelBt = (Button)findViewById(R.id.cancel_bt);
		cityLv = (ListView)findViewById(R.id.city_lv);
		cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
		cityBt = (Button)findViewById(R.id.city_bt);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("选择服务商圈");
		String shopTypeId = sp.getString("TypeId", null);
		// Shop type "2" changes the heading; finish sends the same type id.
		if("2".equals(shopTypeId)){
			manicureTitleTv.setText("美容美体");
		}
		
		//是否可以编辑美甲师
		setEnabled(isEditManicure);

		
		// Message codes: 3 hides the avatar chooser, 4 follows a failed upload, 5 ends the SMS
		// countdown, 6 shows one tick, and 100 follows a successful upload.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				//隐藏背景布局
				if(msg.what==3)
				{
					photoLayout.setVisibility(View.GONE);
				} else if(msg.what==4) {
					barLayout.setVisibility(View.GONE);
					if(isClickCamera)
					{
						setCameraEnabled(true);
						isClickCamera = false;
					}
				} else if(msg.what == 5) {
					codeBt.setEnabled(true);
					codeBt.setBackgroundResource(R.drawable.head_btn); 
					codeBt.setText("获取验证码");
				} else if(msg.what == 6) {
					// Shows the value, then decrements it. After a click sets 60 the button reads
					// 60, 59 and so on, until the worker sees 1 and posts 5.
					codeBt.setText(second-- + "秒");
				} else if(msg.what == 100){
					try {
						// Clears the resume markers so a later recreation does not replay the crop
						// or upload.
						editor.putString("action", null);	
						editor.putString("activity", null);
						editor.commit();
						int windowWidth = ScreenSizeBean.getInstance().getScreenW();
						//将头像压缩后显示到页面
						int width = (int)(windowWidth/3.2f);
						width = width>400?400:width;//头像为圆形，直径最大400
						Picasso.with(ManicureDivision1Activity.this)
						.load("http://img.shop-images.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + width + "w|" + (width/2) + "-2ci.png")).placeholder(R.drawable.bg_pic) 
						.into(headIv);	
						if(tabEmployee != null)
						{
							if("headImg/default.jpg".equals(headImgPath))
							{
								headImgPath = tabEmployee.getUser().getHeadimgurl();
							}else {
								tabEmployee.getUser().setHeadimgurl(headImgPath);
							}
						}
						//将模具背景层压缩之后显示到页面
						int bgWidth = (int)(windowWidth/2.13f);
						Picasso.with(ManicureDivision1Activity.this)
						.load("http://img.shop-images.example/" + Uri.encode("headImg/" + bitmapNameList + ".jpg@" + windowWidth + "w_225h_1e" + "|0-127-" + windowWidth + "-" + bgWidth + "a|30-30bl_-25b.jpg")).placeholder(R.drawable.bg_pic)
						.into(headBgIv);
						// Hides barLayout and, if the chooser was used, re-enables the form once.
						barLayout.setVisibility(View.GONE);
						if(isClickCamera)
						{
							setCameraEnabled(true);
							isClickCamera = false;
						}
						// From here finish passes the head image check, and the saved employee
						// gets this key.
						headImgPath = "headImg/" + bitmapNameList + ".jpg";
						
					} catch (Exception e) {
						
					}
				}
			}
		};
		
		// Fields are pre-filled only in view mode with an employee; edit mode starts from empty
		// fields.
		if(isEditManicure || tabEmployee==null)
		{
			
		} else {
			if(tabEmployee.getUser()!=null && tabEmployee.getUser().getNickname()!=null)
			{
				manicureEt.setText(tabEmployee.getUser().getNickname());
			} else {
				// Without a nickname, the username's first 7 characters plus "****" are shown,
				// e.g. 13812345678 becomes 1381234****.
				manicureEt.setText(tabEmployee.getUser().getUsername().substring(0, Math.min(7, tabEmployee.getUser().getUsername().length())) + "****");
			}
			phoneEt.setText(tabEmployee.getUser().getUsername());
			currentPhone = tabEmployee.getUser().getUsername();
			descEt.setText(tabEmployee.getDescription());
			evaluationNumTimeTv.setText("守时:" + tabEmployee.getPunctual());
			evaluationNumAttitudeTv.setText("态度:" + tabEmployee.getCommunication());
			evaluatioNumSkillTv.setText("技能:" + tabEmployee.getProfession());
			if(tabEmployee.getCredit()==null)
			{
				evaluationPraiseGoodTv.setText("好评数:0");
				evaluationParaiseCommentsTv.setText("中评数:0");
				evaluationParaiseBadTv.setText("差评数:0");
			} else {
				evaluationPraiseGoodTv.setText("好评数:" + tabEmployee.getCredit().getGgood());
				evaluationParaiseCommentsTv.setText("中评数:" + tabEmployee.getCredit().getGmiddle());
				evaluationParaiseBadTv.setText("差评数:" + tabEmployee.getCredit().getGbad());
			}
			
			// Joins circle names with commas and drops the trailing one: A and B give "A,B," and
			// then "A,B".
			StringBuffer stbu=new StringBuffer();
			for (int i=0;i<tabEmployee.getCircles().size();i++){
				stbu.append(tabEmployee.getCircles().get(i).getCircleName() + ",");
			}
			if(stbu.toString().length()>0){
				stbu.deleteCharAt(stbu.toString().length()-1);
			}
			circlesEt.setText(stbu.toString());
			tmpDictCircleServer = tabEmployee.getCircles();
			try {
				int windowWidth = ScreenSizeBean.getInstance().getScreenW();
				//将头像压缩后显示到页面
				int width = (int)(windowWidth/3.2f);
				width = width>400?400:width;//头像为圆形，直径最大400
				Picasso.with(ManicureDivision1Activity.this)
				.load("http://img.shop-images.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + width + "w|" + (width/2) + "-2ci.png"))
				.into(headIv);
				if(tabEmployee != null)
				{
					if("headImg/default.jpg".equals(headImgPath))
					{
						headImgPath = tabEmployee.getUser().getHeadimgurl();
					}else {
						tabEmployee.getUser().setHeadimgurl(headImgPath);
					}
				}
				//将模具背景层压缩之后显示到页面
				int bgWidth = (int)(windowWidth/2.13f);
				Picasso.with(ManicureDivision1Activity.this)
				.load("http://img.shop-images.example/" + Uri.encode(tabEmployee.getUser().getHeadimgurl() + "@" + windowWidth + "w_225h_1e" + "|0-127-" + windowWidth + "-" + bgWidth + "a|30-30bl_-25b.jpg"))
				.into(headBgIv);
				barLayout.setVisibility(View.GONE);
				if(isClickCamera)
				{
					setCameraEnabled(true);
					isClickCamera = false;
				}
			} catch (Exception e) {
				
			}
		}
		//电话号码验证
		phoneVail();
		
		//上传头像
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 隐藏背景布局
				handler.sendEmptyMessage(3);
				new Thread(){
					public void run() {
						// 执行上传图片动作
						try {
							doUploadFile(tmpImg, bitmapNameList, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		};
		canUploadImgFilter = new IntentFilter(
				BaseActivity.CAN_UPLOAD_IMG);
		// Registered for the life of the activity; onDestroy unregisters it.
		registerReceiver(canUploadImgReceiver, canUploadImgFilter);
		//返回
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both markers makes the next open read the intent instead of
				// preferences.
				editor.putString("action", null);	
				editor.putString("activity", null);
				editor.commit();
				finish();
			}
		});
		//修改美甲师头像
		headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the avatar toggles the chooser; the rest of the form is disabled while
				// it shows and enabled when it hides.
				if(photoLayout.getVisibility() == View.VISIBLE)
				{
					photoLayout.setVisibility(View.GONE);
					isClickCamera = true;
					setCameraEnabled(true);
				} else {
					photoLayout.setVisibility(View.VISIBLE);
					isClickCamera = true;
					setCameraEnabled(false); 
				}
				
			}
		});
		//编辑的按钮
		editIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to edit mode; clearing isAddManicure makes finish copy the existing ids
				// and excute report an edit.
				isAddManicure = false;
				setEnabled(true);
			}
		});
		//获取短信验证码
		codeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Requests the code synchronously and keeps it in valid; an IOException is
					// only printed, and the countdown still starts.
					valid = sendSMS.sendMsg("【示例店】", phoneEt.getText().toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				codeBt.setEnabled(false);
				codeBt.setBackgroundResource(R.drawable.head_btn_gone);
				isRun = true;
				second = 60;
				// The worker posts one message per second: 6 while second is above 1, then 5, and
				// then it stops.
				new Thread(){
					public void run()
					{
						while(isRun)
						{
							if(second<=1)
							{
								isRun = false;
								handler.sendEmptyMessage(5);
							} else {
								handler.sendEmptyMessage(6);
							}

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
				toastUtils.makeText("正在获取验证码，请等候...");
				
			}
		});
		//查看服务商圈的按钮
		lookBusiBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换页面
				Intent intent = new Intent(ManicureDivision1Activity.this, ManicureDivisionBusinessActivity.class);
				// The next page receives the same position and employee.
				intent.putExtra("position", position);
				Bundle b = new Bundle();  
				b.putSerializable("tabEmployee", tabEmployee); 
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		//记录
		trackBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//切换页面
				Intent intent = new Intent(ManicureDivision1Activity.this, ManicureDivisionTrackActivity.class);
				intent.putExtra("position", position);
				Bundle b = new Bundle();  
				b.putSerializable("tabEmployee", tabEmployee); 
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		//完成
		finishBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order, and each one stops at its first failure: name, phone, SMS
				// code only when the phone differs from currentPhone, description, a non-default
				// head image, then a non-empty circle field.
				if ("".equals(manicureEt.getText().toString())) {
                    toastUtils.makeText("姓名不能为空");
                } else if ("".equals(phoneEt.getText().toString())) {
                    toastUtils.makeText("手机号不能为空");
                } else {
                    if (!phoneEt.getText().toString().equals(currentPhone)) {
                        // A changed phone needs the typed code to equal valid. When both are empty
                        // they match, and the empty-code message is shown instead.
                        if (codeEt.getText().toString().equals(valid)) {
                            if ("".equals(codeEt.getText().toString())) {
                                toastUtils.makeText("验证码不能为空");
                                return;
                            }
                        } else {
                            toastUtils.makeText("验证码错误");
                            return;
                        }
                    }
                        if ("".equals(descEt.getText().toString())) {
                            toastUtils.makeText("描述不能为空");
                            return;
                        }else{
						
                        if ("headImg/default.jpg".equals(headImgPath))
                        {
                            toastUtils.makeText("请点击上方图标,选择一个头像");
                            return;
                        }else{
							
						

				        if("".equals(circlesEt.getText().toString())){
							toastUtils.makeText("请选择服务商圈");
							return;
						} 
                        }
                        }
                    // Builds a fresh employee; the add path sets no ids.
                    TabEmployee employee = new TabEmployee(); 				
				employee.setShopId(sp.getString("ShopId", ""));
				TabUser tabUser = new TabUser();
				//新增
				if(isAddManicure)
				{
					
				}
				//编辑
				else
				{
					employee.setUserId(tabEmployee.getUser().getUserId());
					// Edit path: user and employee ids come from the loaded employee, so
					// tabEmployee must be present here.
					tabUser.setUserId(tabEmployee.getUser().getUserId());
					employee.setEmployeeId(tabEmployee.getEmployeeId());
				
				}
				tabUser.setUsername(phoneEt.getText().toString());
				tabUser.setNickname(manicureEt.getText().toString());
				tabUser.setHeadimgurl(headImgPath);
				employee.setUser(tabUser);
				employee.setDescription(descEt.getText().toString());
				// Type id is "1" unless the shop's saved TypeId is "2".
				String TypeId = "1";
				String shopTypeId = sp.getString("TypeId", null);
				if("2".equals(shopTypeId)){
					TypeId = "2";
				}
				
				// With a loaded picker, entry i of currentDictCircleServer is kept when
				// isCheckMap[i] is true.
				List<DictCircle> tmpDictCircles = new ArrayList<DictCircle>();
				if(currentDictCircleServer!=null)
				{
					for(int i=0;i<currentDictCircleServer.size(); i++)
					{
						if(isCheckMap[i])
						{
							tmpDictCircles.add(currentDictCircleServer.get(i));
						}
					}
				}
				// With the circle picker never opened, the employee keeps the circles it has.
				else if(tmpDictCircleServer!=null)
				{
					tmpDictCircles.addAll(tmpDictCircleServer);
				}
				
				employee.setCircles(tmpDictCircles);
				// The reply arrives in excute as UpdateEmployeeInfodone or
				// UpdateEmployeeInfoduplicate.
				BusinessSender.updateEmployeeInfo(employee, tabUser, TypeId, null);
				}
			}
		});
		
		//服务商圈选择
		circlesEt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				//显示
				cityBt.setVisibility(View.VISIBLE);
				//将之前的数据清空
				if (city !=null){
					city.clear();
				}
				// Shows the confirm button, empties the cached list, and asks for type-3 circles
				// under the shop's saved circleId with mark "70", which excute matches to fill the
				// list.
				DictCircle dictCircle = new DictCircle();
				dictCircle.setCircleType(3);
				dictCircle.setCircleParentId(sp.getString("circleId", ""));
				BusinessSender.loadCircle(dictCircle, "70");
			}
		});
		
		//确认所选商圈
		cityBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins checked names with ", " and then deletes the comma before the final space:
				// "A, B, " has length 6, so index 4 is removed and "A, B " is shown. With nothing
				// checked the text is empty.
				StringBuffer stbu =new StringBuffer();
				for (int i=0;i<currentDictCircleServer.size();i++){
					if(isCheckMap[i]){
						stbu.append(currentDictCircleServer.get(i).getCircleName()+", ");
					}
				}
				if(stbu.length()>1){
					stbu.deleteCharAt(stbu.length()-2);
				}
				circlesEt.setText(stbu.toString());
				//隐藏
				cityLayout.setVisibility(View.GONE);
			}
		});
		
		//打开相机
		camearBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isFastClick filters repeated taps; the camera starts only when external storage
				// is mounted.
				if (!OtherUtil.isFastClick()) {
					//有储存卡时才启动相机
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						try {
							// 启动设备自带的相机
							editor.putString("action", "camera");	
							editor.commit();
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// 调用startActivityForResult()方法，第二个参数作为“相机”的辨识码
							// 设置相机将拍摄到的照片保存到刚刚我们创建的文件路径中
							intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
							// Request code 5001; the photo is written to IMAGE_URI, not returned
							// in the intent.
							startActivityForResult(intent, 5001);
						} catch (ActivityNotFoundException e) {
							//找不到相机应用时，弹出弹框“没有找到储存目录”
							Toast.makeText(ManicureDivision1Activity.this,
									"没有找到储存目录", Toast.LENGTH_LONG).show();
						}
							} else {
								//如果没有sdcard，则弹出弹框“没有储存卡”
								Toast.makeText(ManicureDivision1Activity.this, "没有储存卡",
										Toast.LENGTH_LONG).show();
							}
				}
			}
		});
		//打开相册
		picBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the gallery step and shows barLayout; a non-OK result hides it again in
				// onActivityResult.
				editor.putString("action", "photo");	
				editor.commit();
				barLayout.setVisibility(View.VISIBLE);
				if (!OtherUtil.isFastClick()) {
					//调用别的app
					ImageCutUtils.openLocalImage(ManicureDivision1Activity.this);
				}
			}
		});
		//取消选择头像，隐藏背景布局
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoLayout.setVisibility(View.GONE);
				setCameraEnabled(true);
			}
		});
		
		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				// Any phone edit drops the received code, so a new one must be requested.
				valid = "";
				phoneVail();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		codeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				vailAndPasswordVail();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		manicureEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				nicknameVail();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Resume path for a recreated activity. "camera" means the photo is in IMAGE_URI, so
		// cropping starts after the marker is advanced to "crop". "crop" means the crop is in
		// DIMAGE_URI, and it is compressed and uploaded just as request 5003 does.
		String mark = sp.getString("action", null);
		System.out.println("action ===== " + mark);
		if(mark != null && mark.equals("camera")){
			if(photoLayout.getVisibility() == View.GONE){
				//恢复显示头像选择布局
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			editor.putString("action", "crop");	
			editor.commit();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
				// Crop size: if both sides are at least 900 the result is 0, which cropImage turns
				// into 900. Otherwise the shorter side is used: 800x1200 gives 800, and 1200x700
				// gives 700.
				if(bitmap.getWidth()>=900 && bitmap.getHeight() >= 900){
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				}else if(bitmap.getWidth() < bitmap.getHeight()){
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
				}else{
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
				}
				
				if(!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}else if(mark != null && mark.equals("crop")){
			if(photoLayout.getVisibility() == View.GONE){
				//恢复显示头像选择布局
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			
			
			
			if (DIMAGE_URI != null) {

				Bitmap bitmap = null;
		    	
		        try {
		            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);
		            // Only the UUID part of this path is used, as the upload name.
		            StringBuffer path = new StringBuffer();
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					
		          //图片压缩
					bao = new ByteArrayOutputStream();
					// Compresses into bao before recycling, since the upload reads only these
					// bytes.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);

		            if(!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
		            // Takes the text between the last "/" and the last ".", which is the UUID.
		            bitmapNameList=path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
					// Starts the upload through canUploadImgReceiver.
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
		}
	}
	
	/**
	 * 对图片进行裁剪
	 * @param srcUri 原图
	 * @param dscUri 裁剪结果的保存位置
	 * @param size 输出边长，为0时取900
	 */
	public void cropImage(Uri srcUri, Uri dscUri, int size) {
		// Square crop box with output of size by size pixels, or 900 when size is 0. return-data
		// false makes the cropper write to dscUri, and its result comes back as request 5003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		if(size==0){
			intent.putExtra("outputX",900);
			intent.putExtra("outputY",900);
		}else{
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dscUri);
		intent.putExtra("return-data", false);// 当为false时return-data为null
		startActivityForResult(intent, 5003);
	}

	// 电话验证
	private void phoneVail(){
		// Accepts 11 digits: a prefix of 13x, 146, 147, 15x except 154, 17x or 18x, then 8 more
		// digits. For example, 13812345678 matches and 15412345678 does not.
		String regExp = "^((13[0-9])|(147)|(146)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneEt.getText().toString());
		if(m.find()){
			if("获取验证码".equals(codeBt.getText())){
			}
			if(!"".equals(codeEt.getText().toString())){
				
			}
			if(!isAddManicure){
				if(phoneEt.getText().toString().equals(tabEmployee.getUser().getUsername())){
					
				}else{
					
				}
			}
		}else{
		}
	}
	//验证码验证
	private void vailAndPasswordVail(){
		if(!"".equals(phoneEt.getText().toString())){
			if(!"".equals(codeEt.getText().toString())){
				if(codeEt.getText().toString().equals(valid)){
				}else{
				}
			}else{
			}
		}
	}
	//昵称
	private void nicknameVail(){
		if("".equals(manicureEt.getText().toString())){
		}
	}

	//选择头像时其他控件是否可用
	private void setCameraEnabled(boolean set){
		// Called with false while the avatar chooser shows, and with true when it closes or an
		// upload ends.
		manicureEt.setEnabled(set);
		descEt.setEnabled(set);
		phoneEt.setEnabled(set);
		codeEt.setEnabled(set);
		headIv.setEnabled(set);
		codeBt.setEnabled(set);
		lookBusiBt.setEnabled(set);
		trackBt.setEnabled(set);
		backIv.setEnabled(set);
		editIv.setEnabled(set);
	}

	
	//第一次进入该界面，灰色和正常色的控制
	private void setEnabled(boolean set){
		//编辑状态
		if(isEditManicure || set)
		{
			// Edit layout when the page was opened for editing or set is true: phone, code and
			// finish appear, ratings and navigation buttons hide, and the fields take enabled from
			// set.
			phoneEt.setVisibility(View.VISIBLE);
			codeEt.setVisibility(View.VISIBLE);
			phoneTitleTv.setVisibility(View.VISIBLE);
			codeTitleTv.setVisibility(View.VISIBLE);
			codeBt.setVisibility(View.VISIBLE);
			finishBt.setVisibility(View.VISIBLE);
			evaluationNumLayout.setVisibility(View.GONE);
			evaluationPraiseLayout.setVisibility(View.GONE);
			evaluationTitleTv.setVisibility(View.GONE);
			evaluationPraiseTitleTv.setVisibility(View.GONE);
			editIv.setVisibility(View.GONE);
			lookBusiBt.setVisibility(View.GONE);
			trackBt.setVisibility(View.GONE);
			manicureEt.setEnabled(set);
			descEt.setEnabled(set);
			circlesEt.setEnabled(set);
			headIv.setEnabled(set);
			descEt.setHint("请输入描述");

			// On later calls, such as from the edit icon, the name is refilled: the full username
			// in edit mode, the masked one in view mode.
			if(!isFirstFlushThisActivity && tabEmployee!=null)
			{
				if(tabEmployee.getUser()!=null && tabEmployee.getUser().getNickname()!=null)
				{
					manicureEt.setText(tabEmployee.getUser().getNickname());
				} else {
					manicureEt.setText(tabEmployee.getUser().getUsername());
				}
			}
			isFirstFlushThisActivity = false;
		} else { //查看状态
			phoneEt.setVisibility(View.GONE);
			codeEt.setVisibility(View.GONE);
			phoneTitleTv.setVisibility(View.GONE);
			codeTitleTv.setVisibility(View.GONE);
			codeBt.setVisibility(View.GONE);
			finishBt.setVisibility(View.GONE);
			evaluationNumLayout.setVisibility(View.VISIBLE);
			evaluationPraiseLayout.setVisibility(View.VISIBLE);
			evaluationTitleTv.setVisibility(View.VISIBLE);
			evaluationPraiseTitleTv.setVisibility(View.VISIBLE);
			editIv.setVisibility(View.VISIBLE);
			lookBusiBt.setVisibility(View.VISIBLE);
			trackBt.setVisibility(View.VISIBLE);
			manicureEt.setEnabled(set);
			descEt.setEnabled(set);
			circlesEt.setEnabled(set);
			headIv.setEnabled(set);
			manicureEt.setHint("");
			descEt.setHint("");
			if(!isFirstFlushThisActivity && tabEmployee!=null)
			{
				if(tabEmployee.getUser()!=null && tabEmployee.getUser().getNickname()!=null)
				{
					manicureEt.setText(tabEmployee.getUser().getNickname());
				} else {
					manicureEt.setText(tabEmployee.getUser().getUsername().substring(0, Math.min(7, tabEmployee.getUser().getUsername().length())) + "****");
				}
			}
			isFirstFlushThisActivity = false;
		}
	}
	
	//照相机的成功代码块
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result, such as a cancelled camera or crop, only hides barLayout.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Camera photo: it is cropped with the same size rule as onCreate and marked "crop",
			// so a recreation resumes with the cropped file.
			case 5001:   //返回正确，拍摄完成
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
					if(bitmap.getWidth()>=900 && bitmap.getHeight() >= 900){
						cropImage(IMAGE_URI, DIMAGE_URI, 0);
					}else if(bitmap.getWidth() < bitmap.getHeight()){
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
					}else{
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
					}
					if(!bitmap.isRecycled())
					{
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

			case 5002:
				//4.4.2上从DocumentsContract取图片的文件路径
				if("4.4.2".equals(Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData()))
				{
					String wholeID= DocumentsContract.getDocumentId(data.getData());  
				        //wholeID形如image:289842
				    String id=wholeID.split(":")[1];  
					String[] column=new String[]{MediaStore.Images.Media.DATA};  
				    String sel= MediaStore.Images.Media._ID+"= ?";  
					Cursor cursor= getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,column, sel, new String[]{id}, null);
					
					// Only the first row is read; the cursor is closed afterwards whether or not a
					// row was found.
					int columnIndex = cursor.getColumnIndex(column[0]);  
					if (cursor.moveToFirst()) {
					
					    String filePath = cursor.getString(columnIndex);  
					    
					    System.out.println("1." + filePath);
					    //这里使用本地文件路径
					    Uri uri=Uri.fromFile(new File(filePath));
					    if(uri==null)
					    {
					    	toastUtils.makeText("照片获取失败!");
							handler.sendEmptyMessage(101);
					    } else {
					    	editor.putString("action", "crop");
							editor.commit();
							
							try {
								//按图片尺寸决定裁剪输出大小，最大900*900
								bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
								if(bitmap.getWidth()>=900 && bitmap.getHeight() >= 900){
									cropImage(uri, DIMAGE_URI, 0);
								}else if(bitmap.getWidth() < bitmap.getHeight()){
									cropImage(uri, DIMAGE_URI, bitmap.getWidth());
								}else{
									cropImage(uri, DIMAGE_URI, bitmap.getHeight());
								}
								if(!bitmap.isRecycled())
								{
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
					
				    // On other releases the crop starts from data.getData() directly; a null URI
				    // shows an error instead.
				    if(data.getData()==null)
				    {
				    	toastUtils.makeText("照片获取失败!");
						handler.sendEmptyMessage(101);
				    } else {

				        	editor.putString("action", "crop");
							editor.commit();

				    	    try {
								//按图片尺寸决定裁剪输出大小，最大900*900
								bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
								if(bitmap.getWidth()>=900 && bitmap.getHeight() >= 900){
									cropImage(data.getData(), DIMAGE_URI, 0);
								}else if(bitmap.getWidth() < bitmap.getHeight()){
									cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
								}else{
									cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
								}
								if(!bitmap.isRecycled())
								{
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

			case 5003:
				    // Crop result: it is compressed into bao, named by a new UUID, and the upload
				    // broadcast is sent, as in the "crop" resume in onCreate.
				    if(DIMAGE_URI != null){
				    	Bitmap bitmap1=null;
				        try {
				            bitmap1 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);

				            StringBuffer path = new StringBuffer();
							path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
							
				            //图片压缩
							bao = new ByteArrayOutputStream();
							bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, bao);

				            if(!bitmap1.isRecycled())
							{
								bitmap1.recycle();
							}

				            bitmapNameList=path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
							Intent intent2 = new Intent(BaseActivity.CAN_UPLOAD_IMG);
							sendBroadcast(intent2);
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
	//阿里云上传图片的方法
	public void doUploadFile(String filePath, String bitmapName, boolean isCamera) throws Exception {

		// Uploads the bytes in bao, not a file path, under headImg/<bitmapName>.jpg with
		// public-read access; both upload broadcasts are sent only after bao is filled.
		OSSLog.enableLog(true);
		OSSBucket sampleBucket = new OSSBucket("example-bucket");
		// 设置访问类型
		sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		OSSData ossData = new OSSData(sampleBucket, "headImg/" + bitmapName + ".jpg");
		ossData.setData(bao.toByteArray(), "image/jpeg");

		// 异步上传，同时可以设置回调函数
		ossData.uploadInBackground(new SaveCallback() {
			public void onFailure(String arg0, OSSException arg1) {
				toastUtils.makeText("上传失败，请重新发送图片");
				handler.sendEmptyMessage(4);
			}
			public void onProgress(String arg0, int arg1, int arg2) {
			}
			public void onSuccess(String arg0) {
				handler.sendEmptyMessage(100);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Marks this page so that onCreate restores its state if the activity is recreated.
		editor.putString("activity", "ManicureDivision1Activity");
		editor.commit();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		// Leaving by back clears the markers, so the next open uses fresh intent values.
		editor.putString("action", null);
		editor.putString("activity", null);
		editor.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the markers, unregisters the receiver and recycles both cached bitmaps when they
		// are present.
		editor.putString("action", null);
		editor.putString("activity", null);
		editor.commit();
		unregisterReceiver(canUploadImgReceiver);
		if(headBgBitmap!=null)
		{
			if(!headBgBitmap.isRecycled())
			{
				headBgBitmap.recycle();
				headBgBitmap = null;
			}
		}
		if(headBitmap!=null)
		{
			if(!headBitmap.isRecycled())
			{
				headBitmap.recycle();
				headBitmap = null;
			}
		}
		System.gc();
	}
	
	public static ManicureDivision1Activity getInstance() {
		// Returns the instance stored by the most recent onCreate.
		return manicureDivision1Activity;
	}

	@Override
	public void excute(BusinessEntity b) {
		// Business replies: "UpdateEmployeeInfodone" clears the markers, shows add or edit
		// success, finishes and broadcasts FLUSH_MANICURE_DIVISION_ACTIVITY.
		// "UpdateEmployeeInfoduplicate" reports a phone number that is already taken.
		// "LoadCircledone" with mark "70" builds the picker.
		if(b.getCode().equals("UpdateEmployeeInfodone")){
			editor.putString("action", null);	
			editor.putString("activity", null);
			editor.commit();
			if(isAddManicure){
				toastUtils.makeText("添加成功");
				ManicureDivision1Activity.this.finish();
			}else{
				toastUtils.makeText("修改成功");
				ManicureDivision1Activity.this.finish();
			}
			Intent intent=new Intent(BaseActivity.FLUSH_MANICURE_DIVISION_ACTIVITY);
			sendBroadcast(intent);
		}else if(b.getCode().equals("UpdateEmployeeInfoduplicate")){
			toastUtils.makeText("手机号重复");
		}else if(b.getCode().equals("LoadCircledone")&&b.getMark().equals("70")){//商圈
			city = new ArrayList<DictCircle>();
			for (String json : b.getJsons()) {
				DictCircle circle = gson.fromJson(json, DictCircle.class);
				city.add(circle);
				System.out.println(gson.toJson(circle));
			}
			
			// Copies the parsed list so the picker and isCheckMap stay index-aligned.
			currentDictCircleServer=new ArrayList<DictCircle>();
			for(int i=0;i<city.size();i++){
				currentDictCircleServer.add(city.get(i));
			}
			
			// A new array starts all false; an array of the same length is reused and reset.
			if(isCheckMap==null || isCheckMap.length!=currentDictCircleServer.size()){
				isCheckMap=new boolean[currentDictCircleServer.size()];	
			}else{
				for(int i=0;i<isCheckMap.length;i++){
					isCheckMap[i]=false;
				}
			}
			
            // Checks every loaded circle whose circleId matches one of the employee's circles,
            // comparing each pair.
            if(currentDictCircleServer!=null && tmpDictCircleServer!=null)
            {
            	for(int i=0; i<currentDictCircleServer.size(); i++)
            	{
            		for(int j=0; j<tmpDictCircleServer.size(); j++) {
            			if(currentDictCircleServer.get(i).getCircleId().equals(tmpDictCircleServer.get(j).getCircleId()))
            			{
            				isCheckMap[i] = true;
            			}
            		}
            	}
            }
			
			// The adapter gets the same list that isCheckMap follows; showing cityLayout opens the
			// picker.
			adapterServer = new ManicureDivision1Adapter(this, currentDictCircleServer);
			cityLv.setAdapter(adapterServer); 
			cityLayout.setVisibility(View.VISIBLE);
		}
	}
}
