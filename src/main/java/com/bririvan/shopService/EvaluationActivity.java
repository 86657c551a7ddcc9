/*
 * Lets the user rate and write a comment on an order, attach photos that are uploaded to Alibaba
 * OSS, and send the comment, also offering an emergency-call button. A photo goes from the camera
 * (5001) or the gallery (5002) through the system crop screen (5003), is compressed into bao and
 * named by a random UUID, and a CAN_UPLOAD_IMG broadcast then starts doUploadFile. Upload success
 * saves the name in preferences and posts message 100 to handler, which loads a thumbnail and adds
 * an img tag to content. The preference keys "action", "activity", "bitmapNameList" and "tabOrder"
 * let a rebuilt screen resume a crop or restore uploaded thumbnails, and every exit path clears
 * them.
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
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;
import com.mq.db.module.TabOrderComment;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Depends on sp, editor, gson, toastUtils, FINISHe, CAN_UPLOAD_IMG and excute from BaseActivity;
 * BusinessSender results come back through excute.
 */
public class EvaluationActivity extends BaseActivity{

	/**
	 * Set in onCreate and returned by getInstance; it holds the most recently created screen.
	 */
	private static EvaluationActivity evaluationActivity;
	/**
	 * Fixed file that the camera writes its full-size shot into; it is reused, so each capture
	 * overwrites the last.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/temp.jpg";
	private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/bririvan/";
	private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * Fixed file that the crop screen writes its square result into; both capture paths read the
	 * photo back from here.
	 */
	private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/bririvan/tempD.jpg";
	private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION)); 
	
	/**
	 * Server object key of the last shown photo, always of the form "commentImg/<name>.jpg" once a
	 * photo is added.
	 */
	private String headImgPath = "commentImg/default.jpg";
	/**
	 * Position in bitmapNameList of the thumbnail being reloaded during the 101/102/103 restore
	 * chain.
	 */
	private int tmpIndex;
	private String tmpImg = "";
	private ImageView titleIv;
	private TextView titleTv,payTv;
	private RatingBar rb;
	private Button finishBt,cancelBt,camearBt,picBt,alertBt;
	private TabOrder tabOrder;
	private String orderId;
	private EditText sendMessageEt;
	private Button sendCamBt;
	private RelativeLayout photoLayout;
	private LinearLayout camLayout;
	private OSSService ossService = OSSServiceProvider.getService();
	private String accessKey = ConstUtil.ACCESS_KEY;
	private String screctKey = ConstUtil.SCRECT_KEY;
	private Handler handler;
	private IntentFilter exitFilter;
	private BroadcastReceiver exitReceiver;
	private IntentFilter canUploadImgFilter;
	private BroadcastReceiver canUploadImgReceiver;
	/**
	 * Names, each a bare UUID without folder or extension, of photos cropped in this screen or
	 * restored from preferences; the last entry is the one doUploadFile uploads.
	 */
	private List<String> bitmapNameList;
	
	/**
	 * Accumulates one "<img>commentImg/<name>.jpg</img>" tag per shown photo; it is appended after
	 * the filtered text when the comment is sent.
	 */
	private String content = "";
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	/**
	 * JPEG bytes of the latest cropped photo, written by the crop step and read by doUploadFile; a
	 * new crop replaces it before the previous upload is known to be done.
	 */
	private ByteArrayOutputStream bao;

	private boolean isCamera;
	
	/**
	 * The asset descriptor and looping player for the alarm sound played from the alert dialog.
	 */
	private AssetFileDescriptor assetFileDescriptor;
	private MediaPlayer player;
	/**
	 * Written by the download threads in setPic and setPic2 and recycled in onDestroy.
	 */
	private Bitmap tmpBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// OSS setup happens before super.onCreate; the token generator reads accessKey and
		// screctKey, so those fields must be set first, which field initializers ensure.
		CheckUtil.check();
		evaluationActivity = this;
		//		设置ossService上下文环境
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {			//		设置token生成方式
			@Override
			public String generateToken(String httpMethod, String md5, String type,
					String date, String ossHeaders, String resource) {
				// String to sign: method, MD5, content type and date each followed by a newline,
				// then the OSS headers joined directly to the resource; OSSToolKit signs it with
				// the two keys.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");//这里是杭州的oss服务器
		// Gives the SDK the device time in epoch seconds, e.g. 1700000000123 ms becomes
		// 1700000000.
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis()/1000);//为sdk提供同步的时间
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);			//		设置默认ACL权限，公共读
		//		修改ClientConfiguration
		ClientConfiguration conf = new ClientConfiguration();
		// Connect and socket timeouts are 15 seconds each (15 * 1000 ms), with up to 50 parallel
		// HTTP connections.
		conf.setConnectTimeout(15 * 1000); 
		//socket超时
		conf.setSocketTimeout(15 * 1000); 
		//最大允许的http请求数
		conf.setMaxConnections(50); 
		ossService.setClientConfiguration(conf);
		System.out.println("===================================================================================");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		rb = (RatingBar) findViewById(R.id.rb);
		payTv = (TextView) findViewById(R.id.evaluation_pay_tv);
		finishBt = (Button) findViewById(R.id.evaluation_finish_bt);
		alertBt = (Button) findViewById(R.id.alert_bt);
		sendMessageEt = (EditText) findViewById(R.id.send_message_et);
		camLayout = (LinearLayout) findViewById(R.id.cam_layout);
		sendCamBt = (Button) findViewById(R.id.send_cam_bt);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		camearBt = (Button) findViewById(R.id.camera_bt);
		picBt = (Button) findViewById(R.id.pic_bt);
		cancelBt = (Button) findViewById(R.id.cancel_bt);
		bitmapNameList = new ArrayList<String>();
		// tabOrder comes from the launching intent on a fresh start but is replaced by the JSON
		// copy in preferences when the restore path below runs.
		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");
		orderId = getIntent().getStringExtra("orderId");
		
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("评价");

		//退出广播接收器
		exitReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Also fires for this screen's own FINISHe broadcasts, so sending one from here
				// finishes this screen too.
				finish();
			}
		};
		//意图过滤器
		exitFilter = new IntentFilter(FINISHe);
		//注册广播接收器
		registerReceiver(exitReceiver,exitFilter);
		
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 comes from setPic once a newly uploaded photo's thumbnail is
				// downloaded: the thumbnail is appended to the strip with a 10 px right margin,
				// the picker is hidden and controls are enabled again.
				if(msg.what == 1) {
					Bitmap tmpBitmap = (Bitmap) msg.obj;
					ImageView iv = new ImageView(EvaluationActivity.this);
					iv.setImageBitmap(tmpBitmap);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = 10;
					iv.setLayoutParams(params);
					camLayout.addView(iv);
					photoLayout.setVisibility(View.GONE);
					setEnabled(true);
				} else if(msg.what == 4) {
					photoLayout.setVisibility(View.GONE);
					setEnabled(true);
				} else if(msg.what == 100) {
					try {
						setPic("commentImg/" + bitmapNameList.get(bitmapNameList.size() - 1) + ".jpg");
						headImgPath = "commentImg/" + bitmapNameList.get(bitmapNameList.size() - 1) + ".jpg";
						content += "<img>" + headImgPath + "</img>";
					} catch (Exception e) {
						
					}
				} else if(msg.what == 101) {		//恢复已上传的图片
					// The stored value looks like "/a/b", so split gives ["", "a", "b"] and the
					// blank first entry is skipped below. With no stored value the default ""
					// splits into [""], whose length is 1, so the strip, names and content are
					// still cleared and nothing is reloaded.
					String [] bitList = sp.getString("bitmapNameList", "").split("/");
					System.out.println("  === sp bitmap : " + sp.getString("bitmapNameList", ""));
					if(bitList != null) {
						if(bitList.length > 0) {
							//清除所有
							camLayout.removeAllViews();
							bitmapNameList.clear();
							headImgPath = "";
							content = "";
						}
						//开始显示
						for(int i = 0;i < bitList.length; i++) {
							if(!"".equals(bitList[i].trim())) {
								bitmapNameList.add(bitList[i]);
							}
						}
						//显示一张后再循环
						tmpIndex = 0;
						if(tmpIndex < bitmapNameList.size()) {
							Message m = new Message();
							m.what = 102;
							m.arg1 = tmpIndex;
							handler.sendMessage(m);
						}
					}
				} else if(msg.what == 102) {
					// Reads the field tmpIndex rather than msg.arg1; both hold the same index
					// because only this chain changes tmpIndex.
					setPic2("commentImg/" + bitmapNameList.get(tmpIndex) + ".jpg", tmpIndex);
					headImgPath = "commentImg/" + bitmapNameList.get(tmpIndex) + ".jpg";
					content += "<img>" + headImgPath + "</img>";
				} else if(msg.what == 103) {
					// Same view steps as message 1, but then advances tmpIndex to continue the
					// restore chain.
					Bitmap tmpBitmap = (Bitmap) msg.obj;
					ImageView iv = new ImageView(EvaluationActivity.this);
					iv.setImageBitmap(tmpBitmap);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = 10;
					iv.setLayoutParams(params);
					camLayout.addView(iv);
					photoLayout.setVisibility(View.GONE);
					setEnabled(true);
					tmpIndex += 1;
					// The chain ends when every restored name has been shown. The stored list
					// stays, so a later rebuild restores the same names again.
					if(tmpIndex < bitmapNameList.size()) {
						Message m = new Message();
						m.what = 102;
						m.arg1 = tmpIndex;
						handler.sendMessage(m);
					}
				}
			}
		};
		
		// "activity" is only non-null if a previous instance paused or stopped without clearing
		// it. On a fresh start the stale photo names are dropped and the order is saved as JSON,
		// so a rebuilt screen whose intent extras are gone can still reread it.
		String activity = sp.getString("activity", null);
		if(activity == null) {
			editor.putString("bitmapNameList", null);
			editor.putString("tabOrder", gson.toJson(tabOrder));
			editor.commit();
		} else if(activity != null && activity.equals("EvaluationActivity")) {
			// Restore path: order and order id come from the saved JSON and message 101 rebuilds
			// the thumbnail strip from the stored names.
			tabOrder = gson.fromJson(sp.getString("tabOrder", ""), TabOrder.class);
			orderId = tabOrder.getOrderId();
			handler.sendEmptyMessage(101);
		}
		//真正上传图片
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handler.sendEmptyMessage(3);
				// The upload call is started from a new thread; any exception it throws, e.g. from
				// an empty name list, is dropped.
				new Thread() {
					@Override
					public void run() {
						try {
							//	上传图片
							doUploadFile();
						} catch (Exception e) {
						}
					}
				}.start();
			}
		};
		//意图过滤器
		canUploadImgFilter = new IntentFilter(CAN_UPLOAD_IMG);
		//注册广播接收器
		registerReceiver(canUploadImgReceiver,canUploadImgFilter);
		
		//	报警声音的包装与播放
		try {
			// Prepares the looping alarm sound from the bundled asset; if the asset cannot be
			// opened the error is only printed and the button still works without sound.
			assetFileDescriptor = this.getAssets().openFd("alert.mp3");
			player = new MediaPlayer();
			player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			player.setLooping(true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		alertBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//	弹出对话框
				AlertDialog.Builder b = new AlertDialog.Builder(EvaluationActivity.this);
				b.setTitle("一键报警");
				b.setMessage("点击\"报警\"键将拔打110报警电话.");
				b.setPositiveButton("报警", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//	报警110
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:110"));     
						startActivity(intent);
						//						播放语音
						try {
							// Each confirm toggles the sound: a stopped player is prepared and
							// started, a playing one is stopped, which leaves it ready for prepare
							// on the next confirm.
							if(!player.isPlaying()) {
								player.prepare();
								player.start();
							} else if(player.isPlaying()) {
								player.pause();
								player.stop();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				b.setNegativeButton("返回", null);
				b.show();
			}
		});
		
		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the title arrow clears the resume state so the next fresh start
				// does not take the restore path.
				editor.putString("action",null);
				editor.putString("activity", null);
				editor.putString("bitmapNameList", null);
				editor.commit();
				Intent brotIntent = new Intent(FINISHe);
				sendBroadcast(brotIntent);
				finish();
			}
		});

		finishBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment copies order, shop, employee and user ids from tabOrder; the text is
				// the filtered input followed by the img tags, e.g. "good" plus one photo gives
				// "good<img>commentImg/x.jpg</img>". The result arrives in excute as
				// "CommentOrderdone".
				TabOrderComment tabOrderComment = new TabOrderComment();
				tabOrderComment.setOrderId(tabOrder.getOrderId());
				tabOrderComment.setShopId(tabOrder.getShopId());
				tabOrderComment.setEmployeeId(tabOrder.getEmployeeId());
				tabOrderComment.setUserId(tabOrder.getUserId());
				tabOrderComment.setRank(rb.getRating());
				tabOrderComment.setContent(stringFilter(sendMessageEt.getText().toString()) + content.toString());			//获取所有的信息
				BusinessSender.commentOrder(tabOrderComment);
			}
		});
		
		sendCamBt.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the camera/gallery picker and locks the other inputs until a photo is
				// shown or the picker is cancelled.
				photoLayout.setVisibility(View.VISIBLE);
				setEnabled(false);
			}
		});

		camearBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick drops repeated taps so only one capture screen is launched.
				if(!OtherUtil.isFastClick()) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// "camera" is committed before launching so a screen rebuilt while the
							// camera runs can resume with the crop step.
							editor.putString("action","camera");
							editor.commit();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
							startActivityForResult(intent, 5001);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(EvaluationActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(EvaluationActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		picBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the camera button, "photo" is stored before the fast-click check, so it
				// is saved even when the tap is dropped.
				editor.putString("action","photo");
				editor.commit();
				if(!OtherUtil.isFastClick()) {
					ImageCutUtils.openLocalImage(EvaluationActivity.this);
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
		
		//		通过订单id获取订单详情，得到总价格
		if(orderId != null) {
			// The mark "32" is echoed back, and excute only shows the price for results with that
			// mark.
			BusinessSender.queryOrderDetail(orderId, "32");
		}
		
		// "action" is a small state machine that survives re-creation. "camera" means a capture
		// was started, "crop" means cropping was started, and "photo" means the gallery was
		// opened. Starting anew in "camera" starts the crop, and starting anew in "crop" reads and
		// uploads the cropped file. This repeats what onActivityResult does for 5001 and 5003,
		// which a screen rebuilt from its saved state still gets, so a rebuilt one leaves it.
		String mark = savedInstanceState == null ? sp.getString("action",null) : null;
		// Resume paths that run when the screen starts without saved state.
		System.out.println("action ===== " + mark);
		if(mark != null && mark.equals("camera")) {
			// Shows the picker and its buttons again so the user sees the photo step is still in
			// progress.
			if(photoLayout.getVisibility() == View.GONE) {
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			// Setting "crop" before starting the crop means another rebuild during cropping takes
			// the branch below instead of repeating this one.
			editor.putString("action","crop");
			editor.commit();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
				// Crop size: a shot of at least 900 on both sides is cut to 900 x 900 (size 0),
				// otherwise the shorter side is used. For example 600 x 800 gives 600, 1200 x 700
				// gives 700 and 900 x 900 gives 900.
				if(bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900){
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				}else{
					if(bitmap.getWidth() < bitmap.getHeight()){
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
					}else{
						cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
					}
				}
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(mark != null && mark.equals("crop")){
			if(photoLayout.getVisibility() == View.GONE) {
				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);
				photoLayout.setVisibility(View.VISIBLE);
			}
			//crop成功后，完成了本次的读取图片操作
			if(DIMAGE_URI != null){
				try {
					// Reads the cropped file, compresses it at JPEG quality 80 into bao and frees
					// the decoded bitmap, since only the bytes are uploaded.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);
					StringBuffer path = new StringBuffer();
					// The path is built only to cut the name out of it: for rootDir +
					// "3f2a-...-9c.jpg" the text between the last "/" and the last "." is the bare
					// UUID, which has dashes but no dots.
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					bao = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
					//从路径中取出图片名
					String bitmapName = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
					bitmapNameList.add(bitmapName);
					// The broadcast reaches canUploadImgReceiver, which uploads bao under the name
					// just added.
					Intent intent = new Intent(CAN_UPLOAD_IMG);
					sendBroadcast(intent);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				toastUtils.makeText("读取截图失败!");
			}
		}
	}
	
	//	正则表达式删除非法字符
	public String stringFilter(String str) throws PatternSyntaxException {
	     // 清除掉所有特殊字符
		  String regEx = "^[^a-zA-Z0-9\\u4E00-\\u9FA5_,.，。!！、?？]";
	     StringBuilder sb = new StringBuilder(str);
	     int len = str.length();
	     for(int i = len - 1;i >= 0;i--) {
	    	 if(Pattern.matches(regEx,String.valueOf(str.charAt(i)))) {
	    		 sb.deleteCharAt(i);
	    	 }
	     }
		return sb.toString();  
	}

	/**
	 * Toggles the text box, send, photo, rating and alert controls together; it is false while the
	 * photo picker is open.
	 */
	private void setEnabled(boolean b) {
		sendMessageEt.setEnabled(b);
		finishBt.setEnabled(b);
		sendCamBt.setEnabled(b);
		rb.setEnabled(b);
		alertBt.setEnabled(b);
	}

	/**
	 * Starts the system crop screen on srcUri with a 1:1 aspect ratio, scaling to size x size (900
	 * when size is 0). The result is written to dscUri, not returned in the intent, and comes back
	 * as request 5003.
	 */
	public void cropImage(Uri srcUri,Uri dscUri,int size){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if(size == 0){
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
	 * Uploads bao as a public-read JPEG under "commentImg/<last name>.jpg". uploadInBackground
	 * returns at once; the callbacks finish the job.
	 */
	public void doUploadFile()throws Exception{
		OSSLog.enableLog(true);
		//上传的空间名字
		OSSBucket sampleBucket = new OSSBucket("sample-bucket");			//前面为空间名字
		sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");	//服务器的位置名字
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

		// 上传最新的图片，上传完毕后在回调函数
		OSSData ossData = new OSSData(sampleBucket, "commentImg/" + bitmapNameList.get(bitmapNameList.size() - 1) + ".jpg");
		ossData.setData(bao.toByteArray(),"image/jpeg");
		ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				//记录已上传的图片名
				System.out.println("sp bitmapNameList : " + sp.getString("bitmapNameList", ""));
				// Appends "/" plus the name to the stored list, e.g. "" becomes "/a" and then
				// "/a/b"; this is the list the restore path splits on "/".
				editor.putString("bitmapNameList",sp.getString("bitmapNameList", "") + "/" + bitmapNameList.get(bitmapNameList.size() - 1));
				editor.commit();
				try {
					bao.close();
					// Message 100 makes handler show the thumbnail and record the img tag.
					handler.sendEmptyMessage(100);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				try {
					bao.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Downloads a square thumbnail of the uploaded object on a new thread, because Picasso's get
	 * blocks, and posts it to handler as message 1.
	 */
	private void setPic(final String imgUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int width = ScreenSizeBean.getInstance().getScreenW();//先获得默认的屏幕宽度
					//图片处理参数
					String headWH = (int) (width / 3.2F) + "";//比例为1:1
					// Uri.encode escapes the whole key together with its processing suffix,
					// including "/", "@" and "|", before it is joined to the host.
					tmpBitmap = Picasso.with(EvaluationActivity.this).load("http://img.shopservice.example/" + Uri.encode(imgUrl + 
							"@" + headWH + "w_" + headWH + "h_1e|0-0-" + headWH + "-" + headWH + "a.jpg")).get();
					Message m = new Message();
					m.what = 1;
					m.obj = tmpBitmap;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Same download as setPic, but it posts message 103 with the index so the restore chain can go
	 * on; a failed download ends the chain.
	 */
	private void setPic2(final String imgUrl,final int tmpIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int width = ScreenSizeBean.getInstance().getScreenW();//先获得默认的屏幕宽度
					//图片处理参数
					String headWH = (int) (width / 3.2F) + "";//比例为1:1
					tmpBitmap = Picasso.with(EvaluationActivity.this).load("http://img.shopservice.example/" + Uri.encode(imgUrl + 
							"@" + headWH + "w_" + headWH + "h_1e|0-0-" + headWH + "-" + headWH + "a.jpg")).get();
					Message m = new Message();
					m.what = 103;
					m.obj = tmpBitmap;
					m.arg1 = tmpIndex;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so "action" keeps its last value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5001:
				try {
					// Same crop-size rule as the resume path: at least 900 on both sides gives
					// 900, otherwise the shorter side.
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), IMAGE_URI);
					if(bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900){
						cropImage(IMAGE_URI, DIMAGE_URI, 0);
					}else{
						if(bitmap.getWidth() < bitmap.getHeight()){
							cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
						}else{
							cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
						}
					}
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Here "crop" is committed after the crop screen is started, and also when reading
				// the photo failed.
				editor.putString("action","crop");
				editor.commit();
				break;
			case 5002:
				// This version compare is exact, so only 4.4.2 takes this path, and only for a
				// document. The document id has the form "type:id", and the part after ":" is the
				// media row id looked up in MediaStore.
				if("4.4.2".equals(android.os.Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())){		//android 4.4.2上需要调用该方法提取信息
					String wholeID = DocumentsContract.getDocumentId(data.getData());
					// For example a document id "image:42" gives the row id "42".
					String id = wholeID.split(":")[1];
					String[] column = { MediaStore.Images.Media.DATA };
					String sel = MediaStore.Images.Media._ID + "= ?";
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { id }, null);
					int columnIndex = cursor.getColumnIndex(column[0]);
					if (cursor.moveToFirst()) {
						String filePath = cursor.getString(columnIndex);
						System.out.println("1." + filePath);
						Uri uri = Uri.fromFile(new File(filePath));
						// Uri.fromFile returns a Uri here, so this check passes and the crop
						// branch runs.
						if(uri == null){
							toastUtils.makeText("照片获取失败!");
						}else{
							editor.putString("action","crop");
							editor.commit();
							try {
								Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
								if(bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900){
									cropImage(uri, DIMAGE_URI, 0);
								}else{
									if(bitmap.getWidth() < bitmap.getHeight()){
										cropImage(uri, DIMAGE_URI, bitmap.getWidth());
									}else{
										cropImage(uri, DIMAGE_URI, bitmap.getHeight());
									}
								}
								if(!bitmap.isRecycled()){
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
				}else{
					// A gallery result without a data Uri shows an error and starts no crop.
					if(data.getData() == null){
						toastUtils.makeText("照片获取失败!");
					}else{
						editor.putString("action","crop");
						editor.commit();
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
							if(bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900){
								cropImage(data.getData(), DIMAGE_URI, 0);
							}else{
								if(bitmap.getWidth() < bitmap.getHeight()){
									cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
								}else{
									cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
								}
							}
							if(!bitmap.isRecycled()){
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
				// Same steps as the "crop" resume path: compress the cropped file, add a new UUID
				// name and trigger the upload.
				if(DIMAGE_URI != null){
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), DIMAGE_URI);
						StringBuffer path = new StringBuffer();
						path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
						bao = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
						if(!bitmap.isRecycled()){
							bitmap.recycle();
						}
						//从路径中取出图片名
						String bitmapName = path.toString().substring(path.toString().lastIndexOf("/") + 1, path.toString().lastIndexOf("."));
						bitmapNameList.add(bitmapName);
						Intent intent = new Intent(CAN_UPLOAD_IMG);
						sendBroadcast(intent);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					toastUtils.makeText("读取截图失败!");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the photo picker; only when it is already hidden does it leave the
		// screen, clear the resume state, broadcast FINISHe and stop the alarm.
		if(photoLayout.getVisibility() == View.VISIBLE) {
			photoLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			editor.putString("action",null);
			editor.putString("activity", null);
			editor.putString("bitmapNameList", null);
			editor.commit();
			Intent brotIntent = new Intent(FINISHe);
			sendBroadcast(brotIntent);
			if(player != null && player.isPlaying()) {
				player.stop();
			}
		}
		setEnabled(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks this screen as active so that if the process is killed and the screen rebuilt,
		// onCreate takes the restore path.
		editor.putString("activity", "EvaluationActivity");
		editor.commit();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		editor.putString("activity", "EvaluationActivity");
		editor.commit();
	}
	
	@Override
	protected void onDestroy() {
		// The FINISHe broadcast goes out on every destroy, including a rebuild.
		super.onDestroy();
		Intent brotIntent = new Intent(FINISHe);
		sendBroadcast(brotIntent);
		// When the screen is closed, this clears the persisted state after the broadcast, so a
		// later fresh start does not take the restore path. A screen rebuilt, e.g. on rotation,
		// keeps it.
		if(isFinishing()) {
			editor.putString("action",null);
			editor.putString("activity", null);
			editor.putString("bitmapNameList", null);
			editor.commit();
		}
		if(player != null && player.isPlaying()) {
			player.stop();
		}
		// Frees the last downloaded thumbnail, which may still be shown in the strip.
		if(tmpBitmap != null && !tmpBitmap.isRecycled()){
			tmpBitmap.recycle();
			tmpBitmap = null;
		}
		// Setting the list to null means a restore message handled after this point throws.
		if(bitmapNameList != null) {
			bitmapNameList.clear();
			bitmapNameList = null;
		}
		if(exitReceiver != null) {
			if(exitFilter != null) {
				// Both receivers were registered in onCreate, so both are unregistered here.
				unregisterReceiver(exitReceiver);
			}
		}
		if(canUploadImgReceiver != null) {
			if(canUploadImgFilter != null) {
				unregisterReceiver(canUploadImgReceiver);
			}
		}
		System.gc();
	}

	/** 返回当前界面实例*/
	public static EvaluationActivity getInstance() {
		return evaluationActivity;
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// Dispatches on the result code: a finished comment clears the resume state, closes
		// related screens and this one, and shows a success toast.
		if(entity.getCode().equals("CommentOrderdone")) {
			editor.putString("action",null);
			editor.putString("activity", null);
			editor.putString("bitmapNameList", null);
			editor.commit();
			Intent brotIntent = new Intent(FINISHe);
			sendBroadcast(brotIntent);
			toastUtils.makeText("评价成功");
			finish();
		}else if(entity.getCode().equals("QueryOrderDetaildone") && entity.getMark().equals("32")) {
			// Only the first JSON entry is read; the local tabOrder shadows the field, so the
			// order used for the comment is unchanged and only the shown price comes from here.
			TabOrder tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			payTv.setText("\u00a5" + tabOrder.getRealPrice());
		}
	}
	
}
