/*
 * Shows the user's personal center and lets the user change the avatar by taking a photo or
 * picking one from the gallery. The chosen picture is cropped to a square, compressed to JPEG and
 * uploaded to an OSS bucket, and then the avatar is reloaded through Picasso in three sizes. The
 * profile is requested through BusinessSender and returned to excute, which fills in the avatar,
 * nickname and phone. The steps run in a fixed order: crop result, CAN_UPLOAD_IMG broadcast,
 * upload thread, doUploadFile, handler message 100. The preference key "action" records the
 * current step so that onCreate can pick the flow up again if the activity is recreated while the
 * camera or cropper is open.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImageCutUtils;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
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

// 个人中心，可通过拍照或相册更换头像
public class CenterActivity extends BaseActivity {

	/**
	 * Set to the newest instance in onCreate and returned by getInstance.
	 */
	private static CenterActivity centerActivity;

	private static String valid = "";
	/**
	 * The camera app writes its full-size shot here, because IMAGE_URI is passed as the "output"
	 * extra; request 5001 and the resumed "camera" branch read it back.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/appdata/temp.jpg";// 拍照获得的原图
	private static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + "/appdata/";
	private static final Uri IMAGE_URI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
	/**
	 * The cropper writes its result here, because this URI is passed as MediaStore.EXTRA_OUTPUT;
	 * request 5003 and the resumed "crop" branch decode it.
	 */
	private static final String DIMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory() + "/appdata/tempD.jpg";// 裁切后的图
	private static final Uri DIMAGE_URI = Uri.fromFile(new File(DIMAGE_FILE_LOCATION));
	/**
	 * Object key of the current avatar. The default value marks that no custom avatar has been
	 * chosen yet: the cancel button then only shows a hint, and the sync blocks adopt the server's
	 * value instead.
	 */
	private String headImgPath = "headImg/default.jpg";
	private String tmpImg = "";
	/**
	 * JPEG bytes of the latest cropped image at quality 80. They are written on the main thread
	 * before the broadcast and read by doUploadFile on the upload thread.
	 */
	private ByteArrayOutputStream bao;
	/**
	 * Public and static. It is reset to empty in onCreate and set from the loaded profile in
	 * excute, and onResume shows any non-empty value in the nickname view.
	 */
	public static String nickName = "";

	private ImageView headBgIv;// 头像背景 就是头像 高斯模糊+经常变化的图
	private ImageView headIv;// 头像 中间显示的头像图片
	private ImageView headBigIv;// 头像大图
	private ImageView backIv;// 返回

	private TextView manicureEt;// 昵称
	private EditText phoneEt;// 手机号
	private TextView phoneTitleTv;// 手机号提示文字
	private Button picBt;// 从相册选择
	private Button cancelBt;// 关闭
	private RelativeLayout photoLayout;// 头像背景
	private RelativeLayout headBgLayout;// 头像背景 布局

	private Bitmap headBitmap;
	private Button camearBt;// 拍照
	private OSSService ossService = OSSServiceProvider.getService();
	private String accessKey = ConstUtil.ACCESS_KEY;
	private String screctKey = ConstUtil.SCRECT_KEY;
	private IntentFilter canUploadImgFilter;
	private BroadcastReceiver canUploadImgReceiver;
	/**
	 * Holds one bare UUID, with no directory and no ".jpg". It becomes the object key
	 * "headImg/<uuid>.jpg" for the upload and for every later image URL.
	 */
	private String bitmapNameList;
	private List<Bitmap> tmpBitmaps = new ArrayList<Bitmap>();
	private TextView centerCouponEt;
	private TextView centerOrderEt;
	private TextView centerInformationEt;
	private TextView centerConfigEt;

	/**
	 * Set when the avatar menu opens and its animation disables the main controls. Whichever event
	 * comes next and sees it set re-enables the controls and clears it: message 4, a finished
	 * large-image load, or a profile reply.
	 */
	private boolean isClickCamera;
	private TabUser tabUser;
	private ScrollView sv;
	private Bitmap headBgBitmap;

	private Handler handler;
	private boolean isRun;
	private int second;
	private boolean isCamera;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		centerActivity = this;
		nickName = "";

		ossService.setApplicationContext(getApplicationContext());

		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			/**
			 * 本地计算算法过程 1. 将关键信息 accessKeySecret, method, contentType, datetime构建成请求字符串。 2.
			 * 使用accessKeySecret对刚构建的字符串进行签名，即可得到最终token
			 */
			@Override
			public String generateToken(String method, String md5, String type, String date, String ossHeaders,
					String resource) {
				// Builds the string to sign: method, md5, content type and date, each followed by
				// "\n", then the OSS headers and the resource joined with no separator. OSSToolKit
				// then signs this string with the two ConstUtil keys.
				String content = new StringBuilder(String.valueOf(method)).append("\n").append(md5).append("\n")
						.append(type).append("\n").append(date).append("\n").append(ossHeaders).append(resource)
						.toString();
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});

		ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
		// 时差计算 毫秒 /1000L = 秒
		ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000L);
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

		ClientConfiguration conf = new ClientConfiguration();
		// Both timeouts are 15 * 1000 = 15000 ms.
		conf.setConnectTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConnections(50);
		ossService.setClientConfiguration(conf);

		System.out.println("===================================================================================");
		setContentView(R.layout.center);
		TcpClient.sendMsg("ping");
		tabUser = (TabUser) getIntent().getSerializableExtra("tabUser");
		headBgIv = (ImageView) this.findViewById(R.id.head_bg_iv);
		headIv = (ImageView) this.findViewById(R.id.head_iv);
		headBigIv = (ImageView) this.findViewById(R.id.head_big_iv);
		backIv = (ImageView) this.findViewById(R.id.back_iv);
		manicureEt = (TextView) this.findViewById(R.id.manicure_et);
		centerCouponEt = (TextView) this.findViewById(R.id.center_coupon_et);
		centerOrderEt = (TextView) this.findViewById(R.id.center_order_et);
		centerInformationEt = (TextView) this.findViewById(R.id.center_information_et);
		centerConfigEt = (TextView) this.findViewById(R.id.center_config_et);
		phoneEt = (EditText) this.findViewById(R.id.phone_et);
		phoneTitleTv = (TextView) this.findViewById(R.id.phone_title_tv);

		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
		headBgLayout = (RelativeLayout) findViewById(R.id.head_bg_layout);
		camearBt = (Button) this.findViewById(R.id.camera_bt);
		picBt = (Button) this.findViewById(R.id.pic_bt);
		cancelBt = (Button) this.findViewById(R.id.cancel_bt);
		sv = (ScrollView) this.findViewById(R.id.sv);

		// Runs on the main thread, where the image views may be touched. Only what values 4 and
		// 100 are acted on here; any other value passes through with no effect.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 4 only restores the controls if the menu flow had disabled them.
				if (msg.what == 4) {
					if (isClickCamera) {
						setCameraEnabled(true);
						isClickCamera = false;
					}
				} else if (msg.what == 100) {

					try {
						// Message 100 comes from a successful upload. Clearing "action" and
						// "activity" ends the resumable flow, so a later onCreate will not re-run
						// the crop branch.
						editor.putString("action", null);
						editor.putString("activity", null);
						editor.commit();
						int width = ScreenSizeBean.getInstance().getScreenW();
						int widthAct = 0;
						// The small avatar width is screen width / 3.2, capped at 400. For example
						// 1080 gives 337.5, truncated to 337; 1440 gives 450, capped to 400.
						if (width / 3.2f > 400) {
							widthAct = 400;
						} else {
							widthAct = (int) (width / 3.2f);
						}

						// Uri.encode is applied to the whole key plus its "@" suffix, so "/", "@"
						// and "|" are percent-encoded into a single path segment after the host.
						// The suffix carries widthAct and widthAct / 2.
						Picasso.with(CenterActivity.this).load("http://img.avatar-host.example/" + Uri.encode(("headImg/"
								+ bitmapNameList + ".jpg"
								+ "@" + widthAct + "w|" + (widthAct / 2) + "-0ci.png"))).into(headIv);

						// Keeps headImgPath and tabUser in agreement. headImgPath still holds the
						// previous value here, because the new key is only assigned at the end of
						// this block.
						if (tabUser != null) {
							if ("headImg/default.jpg".equals(headImgPath)) {
								headImgPath = tabUser.getHeadimgurl();
							} else {
								tabUser.setHeadimgurl(headImgPath);
							}

						}

						// 背景头像
						int headH = (int) (width / 2.13f);

						Picasso.with(CenterActivity.this).load("http://img.avatar-host.example/" + Uri.encode(("headImg/"
								+ bitmapNameList + ".jpg"
								+ "@" + width + "w_225h_1e|0-127-"
								+ width + "-" + headH + "a|30-30bl_-25b.jpg"))).into(headBgIv);

						// Clears any animation left on the large image so its fill-after state
						// does not keep it transformed once it is made visible again.
						headBigIv.clearAnimation();
						headBigIv.setVisibility(View.VISIBLE);
						Picasso.with(CenterActivity.this).load("http://img.avatar-host.example/" + Uri.encode(("headImg/"
								+ bitmapNameList + ".jpg"
								+ "@" + width + "w.png"))).into(headBigIv, new com.squareup.picasso.Callback() {

							@Override
							public void onSuccess() {
								if (isClickCamera) {
									setCameraEnabled(true);
									isClickCamera = false;
								}
							}

							@Override
							public void onError() {
							}
						});

						// From here on, the cancel button sends this new key to the server.
						headImgPath = "headImg/" + bitmapNameList + ".jpg";
					} catch (Exception e) {
					}

				}
			}
		};

		phoneVail();
		// 准备广播接收器
		canUploadImgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handler.sendEmptyMessage(3);
				new Thread() {
					@Override
					public void run() {
						// 上传失败时最多重试3次
						for (int i = 0; i < 3; i++) {
							try {
								// With tmpImg empty, lastIndexOf returns -1; adding 1 gives 0, so
								// substring(0, 0) prints an empty string.
								System.out.println("tmpImg : "
										+ tmpImg.substring(0, tmpImg.lastIndexOf("/") + 1));
								System.out.println("bitmapName : " + bitmapNameList);
								doUploadFile();
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		};

		canUploadImgFilter = new IntentFilter(CAN_UPLOAD_IMG);
		// Registered here and unregistered in onDestroy.
		registerReceiver(canUploadImgReceiver, canUploadImgFilter);

		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the back icon clears the flow keys, so a later onCreate starts
				// with no pending step.
				editor.putString("action", null);
				editor.putString("activity", null);
				editor.commit();

				finish();
			}
		});

		headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the overlay is gone, so tapping again while the menu is open
				// does nothing.
				if (photoLayout.getVisibility() == View.GONE) {

					// 头像放大，背景由透明到半透明
					Animation headAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_scale);
					// Fill-after keeps the enlarged state once the animation ends instead of
					// snapping back.
					headAnimation.setFillAfter(true);
					headAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// Nickname, avatar and back stay disabled until the menu closes or a
							// new avatar finishes loading.
							isClickCamera = true;
							setCameraEnabled(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
					headBigIv.startAnimation(headAnimation);
					headBigIv.setVisibility(View.VISIBLE);

					// 取头像用动画
					Animation menuAnimation = AnimationUtils.loadAnimation(CenterActivity.this,
							R.anim.center_translate);
					menuAnimation.setFillAfter(true);

					// One Animation instance is shared by all three buttons, so they move
					// together.
					camearBt.startAnimation(menuAnimation);
					picBt.startAnimation(menuAnimation);
					cancelBt.startAnimation(menuAnimation);

					camearBt.setVisibility(View.VISIBLE);
					picBt.setVisibility(View.VISIBLE);
					cancelBt.setVisibility(View.VISIBLE);

					Animation bgAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_alpha);
					bgAnimation.setFillAfter(true);
					photoLayout.startAnimation(bgAnimation);
					photoLayout.setVisibility(View.VISIBLE);

					// 滚动界面消失
					sv.setVisibility(View.GONE);

				}
			}
		});

		headBigIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes in stages: the buttons slide out first, and only when that ends does the
				// scale-down start. Only when the scale-down ends do the overlay and large image
				// become gone and the controls come back.
				if (photoLayout.getVisibility() == View.VISIBLE) {

					Animation menuAnimation = AnimationUtils.loadAnimation(CenterActivity.this,
							R.anim.center_translate_2);
					menuAnimation.setFillAfter(true);
					menuAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The buttons are set to gone before their animations are cleared, so
							// the fill-after transform does not show them again in place.
							camearBt.setVisibility(View.GONE);
							picBt.setVisibility(View.GONE);
							cancelBt.setVisibility(View.GONE);

							camearBt.clearAnimation();
							picBt.clearAnimation();
							cancelBt.clearAnimation();


							Animation headAnimation = AnimationUtils.loadAnimation(CenterActivity.this,
									R.anim.center_scale_2);
							headAnimation.setFillAfter(true);
							headAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									photoLayout.setVisibility(View.GONE);
									headBigIv.setVisibility(View.GONE);
									isClickCamera = true;
									setCameraEnabled(true);
									headBigIv.clearAnimation();
								}
							});
							headBigIv.startAnimation(headAnimation);

							Animation bgAnimation = AnimationUtils.loadAnimation(CenterActivity.this,
									R.anim.center_alpha_2);
							bgAnimation.setFillAfter(true);
							photoLayout.startAnimation(bgAnimation);
							photoLayout.setVisibility(View.GONE);

							// 滚动界面出现
							sv.setVisibility(View.VISIBLE);
							photoLayout.clearAnimation();
						}
					});
					camearBt.startAnimation(menuAnimation);
					picBt.startAnimation(menuAnimation);
					cancelBt.startAnimation(menuAnimation);
				}
			}
		});

		camearBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick filters out quick repeated taps.
				if (!OtherUtil.isFastClick()) {
					// A mounted external storage is required because IMAGE_URI points there.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							// "camera" is saved before the capture starts, so if the activity is
							// recreated, onCreate resumes in its camera branch.
							editor.putString("action", "camera");
							editor.commit();
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra("output", IMAGE_URI);
							startActivityForResult(intent, 5001);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(CenterActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(CenterActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		picBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OtherUtil.isFastClick()) {
					// "photo" is saved, but onCreate has branches only for "camera" and "crop", so
					// this step is not resumed after a recreation.
					editor.putString("action", "photo");
					editor.commit();
					ImageCutUtils.openLocalImage(CenterActivity.this);
				}
			}
		});

		// Closes the overlay at once with no animation. It then either shows a hint, when no
		// avatar has been chosen, or sends the current key with mark "23", whose reply excute
		// answers with a toast.
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoLayout.setVisibility(View.GONE);
				camearBt.setVisibility(View.GONE);
				picBt.setVisibility(View.GONE);
				cancelBt.setVisibility(View.GONE);
				headBigIv.setVisibility(View.GONE);

				// 滚动界面出现
				sv.setVisibility(View.VISIBLE);
				photoLayout.clearAnimation();
				headBigIv.clearAnimation();

				camearBt.clearAnimation();
				picBt.clearAnimation();
				cancelBt.clearAnimation();

				// 恢复可点击状态
				setCameraEnabled(true);
				if ("headImg/default.jpg".equals(headImgPath)) {
					toastUtils.makeText("请点击上方图标,选择一个头像");
				} else {
					// Only the user id and the avatar key are sent. This relies on the field
					// tabUser being non-null, because its id is read here.
					TabUser tabUser = new TabUser();
					tabUser.setUserId(CenterActivity.this.tabUser.getUserId());
					tabUser.setHeadimgurl(headImgPath);
					BusinessSender.updateUserInfo(tabUser, "23");
				}

			}
		});

		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phoneVail();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		manicureEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current profile is passed on as a Serializable extra.
				Intent intent = new Intent(CenterActivity.this, CenterNickActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tabUser", tabUser);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		centerCouponEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});

		centerOrderEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterActivity.this, MineOrderActivity.class);
				startActivity(intent);
			}
		});

		centerInformationEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(CenterActivity.this, InformationActivity.class);
				intent2.putExtra("isInfo", 4);
				startActivity(intent2);
			}
		});
		centerConfigEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CenterActivity.this, ConfigActivity.class);
				startActivity(intent);
			}
		});

		// Requests the profile for the stored UserId with mark "22"; excute handles the reply.
		BusinessSender.loadUserInfo(sp.getString("UserId", null), "22");

		// 根据保存的action，继续之前的拍照或裁切流程
		String mark = sp.getString("action", null);

		System.out.println("action ===== " + mark);

		// Camera branch: reopens the same overlay as a tap on the avatar, moves the step to
		// "crop", then crops the saved shot.
		if (mark != null && mark.equals("camera")) {

			if (photoLayout.getVisibility() == View.GONE) {

				// 头像放大，背景由透明到半透明
				Animation headAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_scale);
				headAnimation.setFillAfter(true);
				headAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isClickCamera = true;
						setCameraEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				headBigIv.startAnimation(headAnimation);
				headBigIv.setVisibility(View.VISIBLE);

				// 取头像用动画
				Animation menuAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_translate);
				menuAnimation.setFillAfter(true);

				camearBt.startAnimation(menuAnimation);
				picBt.startAnimation(menuAnimation);
				cancelBt.startAnimation(menuAnimation);

				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);

				Animation bgAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_alpha);
				bgAnimation.setFillAfter(true);
				photoLayout.startAnimation(bgAnimation);
				photoLayout.setVisibility(View.VISIBLE);

				// 滚动界面消失
				sv.setVisibility(View.GONE);

			}

			editor.putString("action", "crop");
			editor.commit();

			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), IMAGE_URI);

				// Picks the crop size: if both sides are at least 900, 0 is passed, which
				// cropImage turns into 900; otherwise the smaller side is used. For example
				// 1000x950 gives 900, 800x1200 gives 800, and 1000x800 gives 800.
				if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				} else if (bitmap.getWidth() < bitmap.getHeight()) {
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
				} else {
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
				}
				// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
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

				// 头像放大，背景由透明到半透明
				Animation headAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_scale);
				headAnimation.setFillAfter(true);
				headAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isClickCamera = true;
						setCameraEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				headBigIv.startAnimation(headAnimation);
				headBigIv.setVisibility(View.VISIBLE);

				// 取头像用动画
				Animation menuAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_translate);
				menuAnimation.setFillAfter(true);

				camearBt.startAnimation(menuAnimation);
				picBt.startAnimation(menuAnimation);
				cancelBt.startAnimation(menuAnimation);

				camearBt.setVisibility(View.VISIBLE);
				picBt.setVisibility(View.VISIBLE);
				cancelBt.setVisibility(View.VISIBLE);

				Animation bgAnimation = AnimationUtils.loadAnimation(CenterActivity.this, R.anim.center_alpha);
				bgAnimation.setFillAfter(true);
				photoLayout.startAnimation(bgAnimation);
				photoLayout.setVisibility(View.VISIBLE);

				// 滚动界面消失
				sv.setVisibility(View.GONE);

			}

			if (DIMAGE_URI != null) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);

					StringBuffer path = new StringBuffer();
					// The path is used only to derive a fresh UUID name, so each upload gets its
					// own object key.
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					bao = new ByteArrayOutputStream();
					// Quality 80; these bytes are what doUploadFile uploads.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

					// Takes the part between the last "/" and the last ".", which leaves only the
					// UUID.
					bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1,
							path.toString().lastIndexOf("."));
					// Hands off to canUploadImgReceiver, which starts the upload thread.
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

	// 裁切照片
	public void cropImage(Uri uri, Uri outputUri, int scaleSize) {
		// Asks the system cropper for a 1:1 square of scaleSize pixels, where 0 means 900. The
		// result is written to outputUri rather than returned in the Intent, and request code 5003
		// brings it back to onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (scaleSize == 0) {
			intent.putExtra("outputX", 900);
			intent.putExtra("outputY", 900);
		} else {
			intent.putExtra("outputX", scaleSize);
			intent.putExtra("outputY", scaleSize);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 5003);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the nickname view each time the screen returns, so a changed nickname shows.
		if (nickName != null && !"".equals(nickName)) {
			manicureEt.setText(nickName);
		}
	}

	// 手机格式验证
	private void phoneVail() {
		String check = "^((13[0-9])|(147)|(146)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(phoneEt.getText().toString());
		matcher.find();
	}

	/**
	 * Turns the nickname view, the avatar and the back icon on or off together.
	 */
	private void setCameraEnabled(boolean b) {
		manicureEt.setEnabled(b);
		headIv.setEnabled(b);
		backIv.setEnabled(b);
	}

	// 处理拍照、相册与裁切的返回结果
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored and leaves "action"
		// unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 拍照获取图片成功后需要裁切
		case 5001: {
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), IMAGE_URI);
				if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
					cropImage(IMAGE_URI, DIMAGE_URI, 0);
				} else if (bitmap.getWidth() < bitmap.getHeight()) {
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getWidth());
				} else {
					cropImage(IMAGE_URI, DIMAGE_URI, bitmap.getHeight());
				}

				// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The step is moved to "crop" after the cropper has been launched.
			editor.putString("action", "crop");
			editor.commit();
		}
			break;
		case 5002:
			// Only on release exactly "4.4.2", and only for a document URI, the gallery result is
			// resolved to a file path: MediaStore is queried by the id that follows the colon in
			// the document id.
			if ("4.4.2".equals(Build.VERSION.RELEASE) && DocumentsContract.isDocumentUri(this, data.getData())) {// 4.4.2
				String wholeID = DocumentsContract.getDocumentId(data.getData());

				String id = wholeID.split(":")[1];

				String[] column = { MediaStore.Images.Media.DATA };

				String sel = MediaStore.Images.Media._ID + "= ?";
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
						new String[] { id }, null);
				int columnIndex = cursor.getColumnIndex(column[0]);

				// If no row matches, nothing is cropped, and the cursor is still closed below.
				if (cursor.moveToFirst()) {
					String filePath = cursor.getString(columnIndex);
					System.out.println("1." + filePath);

					Uri u = Uri.fromFile(new File(filePath));

					if (u == null) {
						toastUtils.makeText("照片获取失败!");
						handler.sendEmptyMessage(101);
					} else {
						editor.putString("action", "crop");
						editor.commit();

						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), u);
							if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
								cropImage(u, DIMAGE_URI, 0);
							} else if (bitmap.getWidth() < bitmap.getHeight()) {
								cropImage(u, DIMAGE_URI, bitmap.getWidth());
							} else {
								cropImage(u, DIMAGE_URI, bitmap.getHeight());
							}
							// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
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
			} else {// 其他版本
				// On every other release the returned URI is read directly; if it is null, a toast
				// is shown and message 101 is sent.
				if (data.getData() == null) {
					toastUtils.makeText("照片获取失败!");
					handler.sendEmptyMessage(101);
					return;
				} else {
					editor.putString("action", "crop");
					editor.commit();

					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());

						if (bitmap.getWidth() >= 900 && bitmap.getHeight() >= 900) {
							cropImage(data.getData(), DIMAGE_URI, 0);
						} else if (bitmap.getWidth() < bitmap.getHeight()) {
							cropImage(data.getData(), DIMAGE_URI, bitmap.getWidth());
						} else {
							cropImage(data.getData(), DIMAGE_URI, bitmap.getHeight());
						}

						// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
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
		// 裁图返回
		case 5003:
			// Cropper result: the cropped file is compressed into bao, given a UUID name, and the
			// upload broadcast is sent.
			if (DIMAGE_URI != null) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), DIMAGE_URI);

					StringBuffer path = new StringBuffer();
					path.append(ConstUtil.rootDir).append(UUID.randomUUID().toString()).append(".jpg");
					bao = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					// 如果不是recycled说明该bitmap的资源没被释放，则进行手动释放。
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

					bitmapNameList = path.toString().substring(path.toString().lastIndexOf("/") + 1,
							path.toString().lastIndexOf("."));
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

	// 上传到阿里
	public void doUploadFile() throws Exception {

		// Precondition: bao and bitmapNameList must already be set by a crop result. The object
		// "headImg/<name>.jpg" is uploaded with public-read access, using the host set on this
		// bucket. Success posts message 100 to the main-thread handler; failure shows a toast
		// asking the user to send again.
		OSSLog.enableLog(true);
		OSSBucket sampleBucket = new OSSBucket("avatar-bucket-test");
		sampleBucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		OSSData ossData = new OSSData(sampleBucket, "headImg/" + bitmapNameList + ".jpg");
		ossData.setData(bao.toByteArray(), "image/jpeg");
		ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String objectKey, int b, int c) {
			}

			@Override
			public void onFailure(String objectKey, OSSException e) {
				toastUtils.makeText("上传失败，请重新发送图片");
			}

			@Override
			public void onSuccess(String objectKey) {
				handler.sendEmptyMessage(100);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open avatar overlay. Only when the overlay is closed does it clear
		// the flow keys and leave the screen.
		if (photoLayout.getVisibility() == View.VISIBLE) {
			photoLayout.setVisibility(View.GONE);
			camearBt.setVisibility(View.GONE);
			picBt.setVisibility(View.GONE);
			cancelBt.setVisibility(View.GONE);
			headBigIv.setVisibility(View.GONE);

			// 滚动界面出现
			sv.setVisibility(View.VISIBLE);
			photoLayout.clearAnimation();
			headBigIv.clearAnimation();

			camearBt.clearAnimation();
			picBt.clearAnimation();
			cancelBt.clearAnimation();

			// 恢复可点击状态
			setCameraEnabled(true);
		} else {
			editor.putString("action", null);
			editor.putString("activity", null);
			editor.commit();
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Records this screen under "activity" while it is stopped; back, the back icon, a
		// successful upload and onDestroy clear the key again.
		editor.putString("activity", "CenterActivity");
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flow keys when the activity is destroyed.
		editor.putString("action", null);
		editor.putString("activity", null);
		editor.commit();
		// Removes the receiver registered in onCreate.
		if (canUploadImgReceiver != null && canUploadImgFilter != null) {
			unregisterReceiver(canUploadImgReceiver);
		}
		if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
			headBgBitmap.recycle();
			// 回收并且置为null
			headBgBitmap = null;
		}

		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			// 回收并且置为null
			headBitmap = null;
		}
		System.gc();
	}

	public static CenterActivity getInstance() {
		return centerActivity;
	}

	/**
	 * Both branches need code "UserInfodone". Mark "23" is the reply to the cancel button's avatar
	 * update; mark "22" is the reply to the profile request sent in onCreate.
	 */
	@Override
	public void excute(BusinessEntity gb) {
		if ("UserInfodone".equals(gb.getCode()) && "23".equals(gb.getMark())) {
			editor.putString("action", null);
			editor.putString("activity", null);
			editor.commit();
			toastUtils.makeText("修改成功");
		} else if ("UserInfodone".equals(gb.getCode()) && "22".equals(gb.getMark())) {
			// The first JSON entry replaces the tabUser that came with the Intent.
			tabUser = gson.fromJson(gb.getJsons().get(0), TabUser.class);
			if (tabUser != null) {

				int width = ScreenSizeBean.getInstance().getScreenW();

				int widthAct = 0;
				// Same width rule as for message 100: screen width / 3.2, capped at 400.
				if (width / 3.2f > 400) {
					widthAct = 400;
				} else {
					widthAct = (int) (width / 3.2f);
				}

				Picasso.with(this)
						.load("http://img.avatar-host.example/"
								+ Uri.encode((tabUser.getHeadimgurl()) + "@" + widthAct + "w|" + (widthAct / 2)
										+ "-0ci.png"))
						.into(headIv);

				// Same sync as for message 100: the server key is adopted only while headImgPath
				// still holds the default.
				if (tabUser != null) {
					if ("headImg/default.jpg".equals(headImgPath)) {
						headImgPath = tabUser.getHeadimgurl();
					} else {
						tabUser.setHeadimgurl(headImgPath);
					}

				}

				// 头像大图
				Picasso.with(this).load("http://img.avatar-host.example/"
						+ Uri.encode((tabUser.getHeadimgurl()) + "@" + width + "w.png")).into(headBigIv);

				// 背景头像
				int headH = (int) (width / 2.13f);
				Picasso.with(this).load("http://img.avatar-host.example/" + Uri.encode(
						(tabUser.getHeadimgurl()) + "@" + width + "w_225h_1e|0-127-" + width + "-" + headH
								+ "a|30-30bl_-25b.jpg"))
						.into(headBgIv);

				if (isClickCamera) {
					setCameraEnabled(true);
					isClickCamera = false;
				}

				// With no nickname, shows at most the first 7 characters of the username followed
				// by "****". For example "abcdefghijk" gives "abcdefg****"; Math.min keeps short
				// names such as "abc" in range, giving "abc****".
				if (tabUser.getNickname() != null && !"".equals(tabUser.getNickname())) {
					manicureEt.setText(tabUser.getNickname());
					nickName = tabUser.getNickname();
				} else {
					manicureEt.setText(tabUser.getUsername().substring(0, Math.min(7, tabUser.getUsername().length())) + "****");
					nickName = tabUser.getUsername().substring(0, Math.min(7, tabUser.getUsername().length())) + "****";
				}
				phoneEt.setText(tabUser.getUsername());
			}
		}
	}
}
