/*
 * Runs the launch screen. It initialises the map SDK, opens the TCP channel, sets up OSS request
 * signing, plays three entry animations, starts the location service and registers for push, then
 * sends a version check tagged "54". The server's reply arrives through excute, which either shows
 * an update dialog or, once three seconds have passed since startTime, opens a screen chosen from
 * the stored UserId and status preferences. The isRun flag is shared by the dialog buttons, the
 * polling threads and onDestroy, and clearing it ends every polling loop. A static reference to
 * the newest instance backs getInstance, and a FINISH broadcast, a new intent or onPause closes
 * the screen.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.mapapi.SDKInitializer;
import com.bririvan.shopService.service.BDLocationService;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.ImgTool;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabDeviceToken;
import com.mq.db.module.TabVersion;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Key pair from ConstUtil that the token generator below uses to sign every OSS request.
     */
    static final String accessKey = ConstUtil.ACCESS_KEY;
    static final String screctKey = ConstUtil.SCRECT_KEY;
    public OSSBucket sampleBucket;
    private ImageView welcomeNameIv, welcomeContentIv1,welcomeContentIv2;
    /**
     * Set once in onCreate. The routing threads wait until three seconds have passed since this
     * moment, so the splash stays up at least that long even when the version reply comes back
     * early.
     */
    private long startTime;
    /**
     * Loop flag for the routing threads. It is cleared just before routing, by the update dialog's
     * Cancel button and in onDestroy.
     */
    private boolean isRun = true;
    private ImgTool tool;
    private BroadcastReceiver finishReceiver;
    private IntentFilter finishFilter;
    /**
     * Newest instance, returned by getInstance. Each onCreate overwrites it, and onDestroy does
     * not clear it.
     */
    private static WelcomeActivity welcomeActivity;
    /**
     * True after onCreate, onResume or onRestart, and false after onPause or onDestroy. Other code
     * reads it through isShow().
     */
    private boolean isShow=false;
	/**
	 * Server address passed to TcpClient.getChannel in onCreate. The device token upload later
	 * goes out through TcpClient.sendMsg.
	 */
	private String IP = ConstUtil.CurrentIP;
	public int PORT = ConstUtil.CurrentPORT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CheckUtil.check();
    	// Stored before super.onCreate, so getInstance returns this activity from that point on.
    	welcomeActivity=this;
        isShow=true;
        super.onCreate(savedInstanceState);
        /* ===================================百度地图============================================== */
        SDKInitializer.initialize(getApplicationContext());
        TcpClient.getChannel(IP,PORT);
        /* ===================================阿里云图片存储服务============================================== */
        OSSLog.enableLog(true);
        // Initialize OSS so as to initialize the token generator.
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type,
                                        String date, String ossHeaders, String resource) {
                // The string to sign is the method, MD5, content type and date, each followed by a
                // newline, then the OSS headers and the resource with no separator between them.
                // For example, GET with an empty md5 and an empty type gives "GET\n\n\n" + date +
                // "\n" + headers + resource.
                String content = new StringBuilder().append(httpMethod).append("\n")
                        .append(md5).append("\n").append(type).append("\n")
                        .append(date).append("\n")
                        .append(ossHeaders)
                        .append(resource).toString();

                // OSSToolKit turns the key pair and that string into the authorization token,
                // which is returned to the SDK.
                return OSSToolKit.generateToken(accessKey, screctKey, content);
            }
        });

        /**
		 * ACL
		 */
        OSSClient.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

        // The OSS client is given the application context, which outlives this short-lived
        // activity.
        OSSClient.setApplicationContext(getApplicationContext());
        /* ==================================初始化==================================== */
        setContentView(R.layout.welcome);
        welcomeNameIv = (ImageView) findViewById(R.id.welcome_name);
        welcomeContentIv1 = (ImageView) findViewById(R.id.welcome_content1);
        welcomeContentIv2 = (ImageView) findViewById(R.id.welcome_content2);
        // Taken after the layout is set and just before the animations start. It is the zero point
        // of the three-second minimum display time.
        startTime = System.currentTimeMillis();
        /* ==================================加载动画==================================== */
        Animation alphaAnimation = AnimationUtils.loadAnimation(this,R.anim.welcome_alpha);
        // The name image fades in with welcome_alpha, while the two content images slide in with
        // separate translate animations.
        welcomeNameIv.startAnimation(alphaAnimation);
        Animation translateAnimation = AnimationUtils.loadAnimation(this,R.anim.welcome_translate);
        welcomeContentIv1.startAnimation(translateAnimation);
        Animation translateAnimation2 = AnimationUtils.loadAnimation(this,R.anim.welcome_translate3);
        welcomeContentIv2.startAnimation(translateAnimation2);
        /* ===========================注册收销毁广播================================================== */
        finishReceiver=new BroadcastReceiver() {
            // Any broadcast with the FINISH action closes this screen. The receiver stays
            // registered until onDestroy.
            public void onReceive(Context context, Intent intent) {
                WelcomeActivity.this.finish();
            }
        };
        finishFilter = new IntentFilter(FINISH);
        this.registerReceiver(finishReceiver,finishFilter);
        /* ==================================版本================================== */
        TabVersion tabVersion = new TabVersion();
        // Describes this build for the version check: the current versionName, type "S" and app
        // type "A".
        tabVersion.setVersion(ConstUtil.versionName);
        tabVersion.setType("S");
        tabVersion.setAppType("A");
        // The reply is handled in excute, which only acts on entities whose mark is "54".
        BusinessSender.checkVersion(tabVersion,"54");
        /* ==================================定位服务================================== */
        Intent service = new Intent(this,BDLocationService.class);
        // Starts the location service, which keeps running after this activity finishes until
        // something stops it.
        startService(service);
        /*==================================信鸽推送===================================*/
        if(!sp.getBoolean("IsShield",false)) {
        	final Context context = getApplicationContext();
        	final String userId = sp.getString("UserId",null);
        	// With no stored UserId the device registers without an account. Otherwise it
        	// registers under userId.
        	if(userId==null) {
        		XGPushManager.registerPush(context, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        // Flag 0 counts as success. data is then cast to String as the device
                        // token, sent to the server as a DeviceToken entity and saved under
                        // DeviceToken in preferences. Any other flag does nothing.
                        if (0 == flag) {
                        	BusinessEntity entity = new BusinessEntity();
                        	TabDeviceToken tabDeviceToken = new TabDeviceToken();
                        	tabDeviceToken.setDeviceType("A");
                        	tabDeviceToken.setToken((String)data);
                        	tabDeviceToken.setType("S");
                        	entity.setCode("DeviceToken");
                        	entity.addJson(gson.toJson(tabDeviceToken));
                        	TcpClient.sendMsg(gson.toJson(entity));
                        	editor.putString("DeviceToken",(String)data);
                     		editor.commit();
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        // Failures are only printed. There is no retry, and routing does not
                        // depend on push registration.
                        System.out.println(data);
                        System.out.println(errCode);
                        System.out.println(msg);
                    }
                });
        	} else {
        		// Registers with account "*" first, then again with the stored userId.
        		XGPushManager.registerPush(context,"*");
        		XGPushManager.registerPush(context, userId,new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        if (0 == flag) {
                        	BusinessEntity entity = new BusinessEntity();
                        	TabDeviceToken tabDeviceToken = new TabDeviceToken();
                        	tabDeviceToken.setDeviceType("A");
                        	tabDeviceToken.setToken((String)data);
                        	// Unlike the branch without an account, this token record also carries
                        	// userId.
                        	tabDeviceToken.setUserId(userId);
                        	tabDeviceToken.setType("S");
                        	entity.setCode("DeviceToken");
                        	entity.addJson(gson.toJson(tabDeviceToken));
                        	TcpClient.sendMsg(gson.toJson(entity));
                        	editor.putString("DeviceToken",(String)data);
                     		editor.commit();
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        System.out.println(data);
                        System.out.println(errCode);
                        System.out.println(msg);
                    }
                });
        	}
        }
    }
    
    /**
     * Returns the newest instance created. It may already be finished, and it is null before any
     * onCreate.
     */
    public static WelcomeActivity getInstance(){
    	return welcomeActivity;
    }
    
    @Override
    public void excute(final BusinessEntity entity) {
        // Dispatches on the reply code, and only when mark is "54". "update" offers an optional
        // download and "force" requires one, while "newest", "error" and "CheckVersionerror" all
        // route onward after the delay. Any other code or mark is ignored.
        if (entity.getCode().equals("update") && entity.getMark().equals("54")) {
            // Only the first JSON payload is read. If it parses to null, no dialog is shown and no
            // routing thread is started.
            final TabVersion tabVersion = gson.fromJson(entity.getJsons().get(0),TabVersion.class);
            if (tabVersion != null) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle("您有一个新版本可以下载");
                b.setMessage("版本号:" + tabVersion.getVersion() + "\n" + tabVersion.getContent());
                b.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Download hands updateUrl to whatever app handles ACTION_VIEW. The
                        // onPause that follows then finishes this screen.
                        toastUtils.makeText("准备下载新版本...");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(tabVersion.getUpdateUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                b.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel clears isRun and routes at once, without waiting for the three
                        // seconds.
                        isRun=false;
                        // Routing: with no UserId it opens SlideActivity. Status E opens
                        // RegisterActivity and status 1 opens RegisterD2Activity. S or P first
                        // store valid=N, then open MenuActivityGroup, and O opens
                        // MenuActivityGroup. Any other status, including a missing one (default
                        // ""), starts nothing.
                        if(sp.getString("UserId",null)!=null) {
						    if(sp.getString("status","").equals("E")) {
						    	Intent intent = new Intent(WelcomeActivity.this,RegisterActivity.class);
							    startActivity(intent);
						        finish();
						    } else if(sp.getString("status","").equals("1")) {
								Intent intent = new Intent(WelcomeActivity.this,RegisterD2Activity.class);
							    startActivity(intent);
						        finish();
						    } else if(sp.getString("status","").equals("S")||sp.getString("status","").equals("P")) {
						    	editor.putString("valid","N");
						    	editor.commit();
							    Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
							    startActivity(intent);
						        finish();
						    } else {
							    // Status O opens the menu without an explicit finish here, but the
							    // onPause caused by the new activity still finishes this screen.
							    if(sp.getString("status","").equals("O")) {
									Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
									startActivity(intent);
								}
							}
                        } else {
                        	Intent intent = new Intent(WelcomeActivity.this,SlideActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
					
                });
                b.show();
            }
        } else if (entity.getCode().equals("force") && entity.getMark().equals("54")) {
            // Same payload handling as "update", but this dialog offers no way forward without
            // downloading, because its second button only finishes.
            final TabVersion tabVersion = gson.fromJson(entity.getJsons().get(0),TabVersion.class);
            if (tabVersion != null) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle("您有一个新版本需要下载");
                b.setMessage("版本号:" + tabVersion.getVersion() + "\n" + tabVersion.getContent());
                b.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toastUtils.makeText("准备下载新版本...");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(tabVersion.getUpdateUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                b.setNegativeButton("退出",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });
                b.show();
            }
        } else if (entity.getCode().equals("newest") && entity.getMark().equals("54")) {
            // Polls once a second rather than sleeping for the remaining time. A reply that
            // arrives 1.2 s after startTime is checked at 1.2 s and 2.2 s, then routed at about
            // 3.2 s.
            new Thread(){
                @Override
                public void run() {
                    while (isRun) {
                        if (System.currentTimeMillis() - startTime >= 3000){
                        	// Cleared before routing, so this loop exits after its next sleep and
                        	// cannot route twice.
                        	isRun = false;
                        	if(sp.getString("UserId",null)!=null) {
							    if(sp.getString("status","").equals("E")) {
							    	Intent intent = new Intent(WelcomeActivity.this,RegisterActivity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("1")) {
									Intent intent = new Intent(WelcomeActivity.this,RegisterD2Activity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("S")||sp.getString("status","").equals("P")) {
							    	editor.putString("valid","N");
							    	editor.commit();
								    Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
								    startActivity(intent);
							        finish();
							    } else {
								    if(sp.getString("status","").equals("O")) {
										Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
										startActivity(intent);
									}
								}
		                    } else {
		                    	Intent intent = new Intent(WelcomeActivity.this,SlideActivity.class);
		                        startActivity(intent);
		                        finish();
		                    }
                        }
                        // The sleep also runs after routing, so the thread ends about a second
                        // after it opens the next screen.
                        try {
                        	Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        	e.printStackTrace();
                        }
                    }
                }
            }.start();
        } else if (entity.getCode().equals("error") && entity.getMark().equals("54")) {
            // Same delayed routing as "newest", so a failed version check never keeps the user on
            // this screen.
            new Thread(){
                @Override
                public void run() {
                    while (isRun) {
                        if (System.currentTimeMillis() - startTime >= 3000) {
                        	isRun = false;
                            if(sp.getString("UserId",null)!=null) {
							    if(sp.getString("status","").equals("E")) {
							    	Intent intent = new Intent(WelcomeActivity.this,RegisterActivity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("1")) {
									Intent intent = new Intent(WelcomeActivity.this,RegisterD2Activity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("S")||sp.getString("status","").equals("P")) {
							    	editor.putString("valid","N");
							    	editor.commit();
								    Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
								    startActivity(intent);
							        finish();
							    } else {
								    if(sp.getString("status","").equals("O")) {
										Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
										startActivity(intent);
									}
								}
		                    } else {
		                    	Intent intent = new Intent(WelcomeActivity.this,SlideActivity.class);
		                        startActivity(intent);
		                        finish();
		                    }
                        }
                        try {
                        	Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        	e.printStackTrace();
                        }
                    }
                }
            }.start();
        } else if (entity.getCode().equals("CheckVersionerror") && entity.getMark().equals("54")) {
            // Same delayed routing again, for a version check that failed.
            new Thread(){
                @Override
                public void run() {
                    while (isRun) {
                        if (System.currentTimeMillis() - startTime >= 3000){
                        	isRun = false;
                            if(sp.getString("UserId",null)!=null) {
							    if(sp.getString("status","").equals("E")) {
							    	Intent intent = new Intent(WelcomeActivity.this,RegisterActivity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("1")) {
									Intent intent = new Intent(WelcomeActivity.this,RegisterD2Activity.class);
								    startActivity(intent);
							        finish();
							    } else if(sp.getString("status","").equals("S")||sp.getString("status","").equals("P")) {
							    	editor.putString("valid","N");
							    	editor.commit();
								    Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
								    startActivity(intent);
							        finish();
							    } else {
								    if(sp.getString("status","").equals("O")) {
										Intent intent = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
										startActivity(intent);
									}
								}
		                    } else {
		                    	Intent intent = new Intent(WelcomeActivity.this,SlideActivity.class);
		                        startActivity(intent);
		                        finish();
		                    }
                        }
                        try {
                        	Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        	e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }
    
    @Override
    protected void onPause() {
        isShow=false;
        // Finishes on every pause, so starting any other activity, whether through routing, a
        // download or a notification, ends this screen.
        finish();
        super.onPause();
        /* ==================================信鸽推送================================== */
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing isRun stops any polling thread at its next loop test, so a destroyed screen
        // starts no later routing.
        isRun = false;
        isShow=false;
        super.onDestroy();
        // Both fields are set in onCreate, so this check only skips unregistering when the
        // activity is destroyed before they are set.
        if (finishReceiver != null&&finishFilter!=null) {
            unregisterReceiver(finishReceiver);
        }
    }
    
    @Override
    protected void onResume() {
        isShow=true;
        super.onResume();
        /* ==================================信鸽推送================================== */
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if(click != null) {
            System.out.println("click----"+gson.toJson(click));
        	try {
	        	// The click is converted back to JSON with gson to read customContent, which is
	        	// itself a JSON string holding status and orderId. A missing key throws
	        	// JSONException, which is only printed, and the normal splash flow continues.
	        	String customContent = new JSONObject(gson.toJson(click)).getString("customContent");
	        	System.out.println("customContent : "+customContent);
	        	JSONObject child = new JSONObject(customContent);
	            String status = child.getString("status");
	            String orderId = child.getString("orderId");
	            // For any status other than canceled, EXIT_NOTIFICATION is broadcast. Then
	            // MenuActivityGroup and OrderDetailActivity are started in that order, so the
	            // order details open above the menu with orderId and isNotifi=true.
	            if(!"canceled".equals(status)) {
	            	Intent intent = new Intent(EXIT_NOTIFICATION);
		    		sendBroadcast(intent);
		    		Intent intent3 = new Intent(WelcomeActivity.this,MenuActivityGroup.class);
					startActivity(intent3);
		    		Intent intent2 = new Intent(WelcomeActivity.this,OrderDetailActivity.class);
		    		intent2.putExtra("orderId",orderId);
		    		intent2.putExtra("isNotifi",true);
		    		startActivity(intent2);
		    		finish();
	            }
        	} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        /* ==================================信鸽推送================================== */
        XGPushManager.onActivityStoped(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // Any intent delivered to an existing instance closes it instead of restarting the splash.
        finish();
    }
    
    @Override
    protected void onRestart() {
        isShow=true;
        super.onRestart();
    }

	/**
	 * True while the screen is between a create, resume or restart and the next pause or destroy.
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
}
