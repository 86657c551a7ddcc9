/*
 * Base for the app's screens. onCreate loads business definitions from XML into static lists, sets
 * up shared helpers and the "config" preferences, and registers the new activity with TcpClient
 * and TcpClientHandler. Network results reach a screen as BusinessEntity objects through sendMsg,
 * which posts them to a main-thread Handler that calls the subclass's excute. Two broadcast
 * receivers are registered in onCreate and removed in onDestroy: one shows a toast for time-out
 * messages, the other finishes the screen on an exit notification. The shown subclasses call
 * super.onCreate before setContentView, replacing the base layout.
 */
package com.bririvan.shopService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bririvan.shopService.bean.BusinessDefineBean;
import com.bririvan.shopService.bean.EntityDoneBean;
import com.bririvan.shopService.bean.UserInfoBean;
import com.bririvan.shopService.util.BitmapUtil;
import com.bririvan.shopService.util.CameraUtil;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.TcpClientHandler;
import com.bririvan.shopService.util.utilChild.ToastUtils;
import com.bririvan.shopService.util.xml.DoneXmlUtil;
import com.bririvan.shopService.util.xml.XmlUtil;
import com.mq.db.module.BusinessEntity;

import java.util.List;

public abstract class BaseActivity extends Activity{

	public CameraUtil cameraUtil;
	public BitmapUtil bitmapUtil;
	public ToastUtils toastUtils;
	/**
	 * Static, so each new activity's onCreate reloads it and all screens share the latest copy.
	 */
	protected static List<BusinessDefineBean> list;
	public static List<EntityDoneBean> doneList;
	/**
	 * One instance shared by all screens; dates are converted using the given pattern.
	 */
	protected static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	public UserInfoBean bean;
	public static String TIME_OUT = "time_out";//time out
	public static String CAN_UPLOAD_IMG = "canUploadImg";
	public static String FLUSH_BOUTIQUE_ADD_ACTIVITY = "flush_boutique_add_activity";
	public static String FLUSH_ORDER_ACTIVITY = "flush_order_activity";
	public static String FLUSH_MANICURE_DIVISION_ACTIVITY = "flush_manicure_division_activity";
	public static String TURN_TO_HOME_ACTIVITY = "turn_to_home_activity";
	public static String EXIT_LOGIN = "exit_login";
	public static String ROB = "rob";
	public static String FLUSH_ROB = "flush_rob";
	public static String SEND = "send";
	public static String SAVE_NEW_MATERIALID_AND_PATTERNID = "save_new_materialId_and_patternId";
	public static String FLUSH_EMPLOYEE_OPEN = "flush_employee_open";
	public static String SET_ORDER = "set_order";
	public static String FINISH = "finish";
	public static String EXIT_NOTIFICATION = "exit_notification";
	public static String EXIT_TO_HOME = "exit_to_home";
	public static String FINISHe = "finishe";
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	public BroadcastReceiver timeOutReceiver;//time out
	public IntentFilter timeOutFilter;
	public BroadcastReceiver exitNotificationReceiver;//exit notification
	public IntentFilter exitNotificationFilter;
	public static final int saveDownPage = 3;
	public static final int clearPage = 4;
	public static final int pageSize = 12;//page size
	public static boolean isCanClickList = true;

	protected Handler businessHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			excute((BusinessEntity) msg.obj);
		}
	};
	
	/**
	 * Can be called from any thread. The entity reaches excute later on the main thread, and
	 * entities from one sender are handled in the order sent.
	 */
	public void sendMsg(BusinessEntity be){
		Message m = new Message();
		m.obj = be;
		businessHandler.sendMessage(m);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");//connection
		setContentView(R.layout.base);
		// Reloaded on every screen creation, so the static lists hold whatever XmlUtil and
		// DoneXmlUtil return at that point.
		list = XmlUtil.readXml(this);
		doneList = DoneXmlUtil.readXml(this);
		bean = UserInfoBean.getInstance();
		toastUtils = new ToastUtils(this);
		cameraUtil = CameraUtil.getIntance();
		bitmapUtil = BitmapUtil.getInstance();
		OtherUtil.getScreenWidthAndHeight(this);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Each new screen re-registers itself here, so the TCP classes hold the most recently
		// created activity.
		TcpClientHandler.setActivity(this);
		TcpClient.setActivity(this);
		//time out
		timeOutReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				Toast.makeText(BaseActivity.this, intent.getStringExtra("content"), Toast.LENGTH_LONG).show();
				intent.getBooleanExtra("isConnect", true);
			}
		};
		timeOutFilter = new IntentFilter(TIME_OUT);
		// Registered per activity, so a time-out broadcast shows a toast from each screen still
		// alive.
		registerReceiver(timeOutReceiver, timeOutFilter);
		//exit notification
		exitNotificationReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		exitNotificationFilter = new IntentFilter(EXIT_NOTIFICATION);
		// Every live screen holds this receiver, so one exit broadcast closes all of them.
		registerReceiver(exitNotificationReceiver, exitNotificationFilter);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the registration in onCreate. A receiver left registered after
		// destroy leaks, and Android reports the leak.
		if(timeOutReceiver != null){
			unregisterReceiver(timeOutReceiver);
		}
		if(exitNotificationReceiver != null){
			unregisterReceiver(exitNotificationReceiver);
		}
	}

	/**
	 * Runs on the main thread for each entity passed to sendMsg. The shown subclasses pick the
	 * replies they handle by code and mark.
	 */
	public abstract void excute(BusinessEntity be);
	
}
