/*
 * Shows a phone-number login screen: typing a number checks its format, the code button sends an
 * SMS code and starts a 60-second countdown, and the login button is enabled only when the typed
 * code equals the stored one. Login sends the number through BusinessSender, and the reply arrives
 * in excute. excute stores the returned user's fields through the inherited editor and opens a
 * next screen chosen by user status and first role. The static valid string links the SMS step to
 * both text checks. The countdown thread and the UI-thread handler share second and isRun.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.UserInfoBean;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.util.sendSMS;
import com.bririvan.shopService.util.utilChild.HandlerUtils;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabRole;
import com.mq.db.module.TabUser;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
	private ImageView titleIv, alertIv, delIv;
	private TextView titleTv, titleEndTv, alertContentTv, protocolTv;
	private LinearLayout bottomLayout;
	private EditText usernameEt, vailEt;
	private Button vailBt, okBt;
	/**
	 * Set in onCreate so getInstance returns the most recently created instance; it is null before
	 * any onCreate has run.
	 */
	private static RegisterActivity registerActivity;
	/**
	 * Holds what sendSMS.sendMsg returned; both text checks compare the typed code against it, and
	 * it keeps its old value if sending throws.
	 */
	private static String valid = "";
	/**
	 * Counts down from 60; the background thread reads it and the handler on the UI thread
	 * decrements it.
	 */
	private int second;
	/**
	 * Loop flag for the countdown thread, cleared by that thread once second reaches 1.
	 */
	private boolean isRun;
	private Handler handler;
	private HandlerUtils toastHandler;
	private UserInfoBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread policy only logs disk and network access on this thread; the VM policy also
		// kills the process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		registerActivity = this;
		System.out
				.println("shop=================================================================");
		// Sends "ping" through TcpClient before the layout is inflated.
		TcpClient.sendMsg("ping");
		setContentView(R.layout.register);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEndTv = (TextView) findViewById(R.id.title_end_tv);
		alertContentTv = (TextView) findViewById(R.id.alert_content_tv);
		protocolTv = (TextView) findViewById(R.id.protocol_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		alertIv = (ImageView) findViewById(R.id.alert_iv);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		usernameEt = (EditText) findViewById(R.id.username_et);
		vailEt = (EditText) findViewById(R.id.vail_et);
		delIv = (ImageView) findViewById(R.id.del_iv);
		vailBt = (Button) findViewById(R.id.vail_bt);
		okBt = (Button) findViewById(R.id.ok_bt);
		toastHandler = new HandlerUtils(this);
		bean = UserInfoBean.getInstance();
	     // The no-argument Handler binds to the creating thread's looper, here the UI thread, so
	     // the countdown thread can touch the button only through these messages.
	     handler = new Handler() {
	         @Override
	         public void handleMessage(Message msg) {
	             super.handleMessage(msg);
	             // What 0 means the countdown ended and the button is restored; any other value
	             // shows the current count and then decrements it, so labels run 60秒, 59秒 … 2秒.
	             if (msg.what == 0) {
	            	 vailBt.setEnabled(true);
	            	 vailBt.setBackgroundResource(R.drawable.btn);
	            	 vailBt.setText("获取验证码");
	             } else {
	            	 vailBt.setText((second--)+"秒");
	             }
	           }
	         };
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("快速登录");
		okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the phone field is sent, with null as the second argument; the result comes
				// back through excute.
				BusinessSender.Regist(usernameEt.getText().toString(),
						null);
			}
		});
		
		// <font>标签进行HTML标记
		protocolTv.setText(Html.fromHtml(
				"<font color = 'white'>点击登录代表您同意本</font>" +
				"<font color = 'blue'>许可协议<font>"));
		protocolTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				Intent intent  = new Intent(RegisterActivity.this,InformationActivity.class);
				// InformationActivity gets isInfo 3 as its only extra.
				intent.putExtra("isInfo",3);
				startActivity(intent);
			}
		});
		vailBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Runs on the UI thread. If it throws, the stack trace is printed and the
					// countdown below still starts.
					valid = sendSMS.sendMsg("【示例店】", usernameEt.getText()
							.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				vailBt.setEnabled(false);
				vailBt.setBackgroundResource(R.drawable.btn_gone);
				isRun = true;
				second = 60;
				// Roughly once a second it posts 1 while second is above 1. When a check sees
				// second at 1 or less, it clears isRun and posts 0. Because the handler decrements
				// second, the check after "2秒" is shown sees 1 and ends the loop.
				new Thread(){
					public void run(){
						while (isRun) {
							if(second <= 1){
								isRun = false;
								handler.sendEmptyMessage(0);
							}else {
								handler.sendEmptyMessage(1);
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
				toastHandler.send("正在获取验证码，请等候...");
			}
		});
		usernameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs on every edit, so the code button follows the number's validity as it is
				// typed.
				phoneVail();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		vailEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs on every edit of the code field to re-evaluate the login button.
				vailAndPasswordVail();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void phoneVail() {
		// Accepts 11 digits whose prefix is 13x, 146, 147, 15x other than 154, 17x or 18x,
		// followed by eight more digits. For example, 13812345678 matches but 15412345678 does
		// not.
		String regExp = "^((13[0-9])|(147)|(146)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(usernameEt.getText().toString());
		if (m.find()) {// 用于判断手机号码是否合法
			vailBt.setEnabled(true);
			vailBt.setBackgroundResource(R.drawable.btn);
			// The login button is enabled here only if a code is typed and equals valid; otherwise
			// it is left as it was.
			if (!"".equals(vailEt.getText().toString())
					&& vailEt.getText().toString().equals(valid)) {
				okBt.setEnabled(true);
				okBt.setBackgroundResource(R.drawable.btn);
			}
		} else {
			vailBt.setEnabled(false);
			vailBt.setBackgroundResource(R.drawable.btn_gone);
			okBt.setEnabled(false);
			okBt.setBackgroundResource(R.drawable.btn_gone);
			alertIv.setVisibility(View.GONE);
			alertContentTv.setVisibility(View.GONE);
		}
	}

	private void vailAndPasswordVail() {
		// Checks only that the phone field is non-empty, not its format. It then requires a
		// non-empty code equal to valid; any failure disables the login button.
		if ("".equals(usernameEt.getText().toString())
				|| "".equals(vailEt.getText().toString()) || !vailEt.getText()
				.toString().equals(valid)) {
			okBt.setEnabled(false);
			okBt.setBackgroundResource(R.drawable.btn_gone);
		} else {
			okBt.setEnabled(true);
			okBt.setBackgroundResource(R.drawable.btn);
		}
	}

	public static RegisterActivity getInstance() {
		return registerActivity;
	}
	
	@Override
	public void excute(BusinessEntity entity) {
		// "NameOK" only changes the alert views and the delete icon; every other code is treated
		// as a login reply carrying the user as the first JSON string.
		if ("NameOK".equals(entity.getCode())) {
			alertIv.setVisibility(View.GONE);
			alertContentTv.setVisibility(View.GONE);
			delIv.setImageResource(R.drawable.tick);
		}else{//登录		
			TabUser user = gson.fromJson(entity.getJsons().get(0),TabUser.class);
			bean.setTabUser(user);
			// These keys are written for every login reply before routing, so they are saved even
			// when no status branch matches.
			editor.putString("UserId",bean.getTabUser().getUserId());
			editor.putString("password",bean.getTabUser().getPassword());
			editor.putString("headImgUrl",bean.getTabUser().getHeadimgurl());
			editor.putString("status",bean.getTabUser().getStatus());
			editor.putString("imei",bean.getTabUser().getImei());
			editor.putString("nickname",bean.getTabUser().getNickname());
			editor.putString("username",bean.getTabUser().getUsername());
			editor.putString("userStatus",bean.getTabUser().getStatus());
			List<TabRole> list = bean.getTabUser().getRoles();
			// Only the first role is saved, as id/name/status joined by slashes; a null or empty
			// list skips it.
			if(list!=null&&list.size()>0){
				TabRole tr = list.get(0);
				if(tr!=null){
					editor.putString("tabRole",tr.getRoleId()+"/"+tr.getRoleName()+"/"+tr.getStatus());
				}
			}
			// route to the next screen by user status
			if(bean.getTabUser().getStatus().equals("E")) {
				editor.putString("userStatus",user.getStatus());
				editor.putString("EmployeeId",user.getEmployee().getEmployeeId());	
				Intent intent = new Intent(this,RegisterDActivity.class);
				startActivity(intent);
				finish();
			}else if(bean.getTabUser().getStatus().equals("1")){
				// Here and in the branches below, the first role's id is read without the null and
				// empty checks used above.
				String role = user.getRoles().get(0).getRoleId();	
				editor.putString("ShopId",user.getShop().getShopId());
				editor.putString("TypeId",user.getShop().getTypeId());
				editor.putString("circleId",user.getShop().getCircleId());
				editor.putString("Role",role);
				editor.putString("userStatus",user.getStatus());
				Intent intent = new Intent(this,RegisterD2Activity.class);
				startActivity(intent);
				finish();
			}else if(bean.getTabUser().getStatus().equals("S")){
				String role = user.getRoles().get(0).getRoleId();
				editor.putString("ShopId",user.getShop().getShopId());
				editor.putString("TypeId",user.getShop().getTypeId());
				editor.putString("circleId",user.getShop().getCircleId());
				editor.putString("Role",role);
				editor.putString("userStatus",user.getStatus());	
				Intent intent = new Intent(this,MenuActivityGroup.class);
				startActivity(intent);
				finish();
			}else if(bean.getTabUser().getStatus().equals("P")){
				String role = user.getRoles().get(0).getRoleId();
				editor.putString("ShopId",user.getShop().getShopId());
				editor.putString("TypeId",user.getShop().getTypeId());
				editor.putString("circleId",user.getShop().getCircleId());
				editor.putString("Role",role);
				editor.putString("userStatus",user.getStatus());	
				Intent intent = new Intent(this,MenuActivityGroup.class);
				startActivity(intent);
				finish();
			}else if(bean.getTabUser().getStatus().equals("O")){
				String role = user.getRoles().get(0).getRoleId();
				// Roles 0 and A take ShopId from the shop record and also save the employee id.
				// Roles 1 and B take ShopId from the employee record and save no TypeId or
				// circleId.
				if(role.equals("0")){
					System.out.println("00000000000000000000000000");
					editor.putString("ShopId",user.getShop().getShopId());
					editor.putString("TypeId",user.getShop().getTypeId());
					editor.putString("circleId",user.getShop().getCircleId());
					editor.putString("EmployeeId",user.getEmployee().getEmployeeId());
					editor.putString("Role",role);
					editor.putString("userStatus",user.getStatus());
					Intent intent = new Intent(this,MenuActivityGroup.class);
					startActivity(intent);
					finish();
				}else if(role.equals("1")){
					System.out.println("111111111111111111111111");
					editor.putString("ShopId",user.getEmployee().getShopId());
					editor.putString("EmployeeId",user.getEmployee().getEmployeeId());
					editor.putString("Role",role);
					editor.putString("userStatus",user.getStatus());
					Intent intent = new Intent(this,MenuActivityGroup.class);
					startActivity(intent);
					finish();
				}else if(role.equals("A")){
					System.out.println("aaaaaaaaaaaaa");
					editor.putString("ShopId",user.getShop().getShopId());
					editor.putString("EmployeeId",user.getEmployee().getEmployeeId());
					editor.putString("TypeId",user.getShop().getTypeId());
					editor.putString("circleId",user.getShop().getCircleId());
					editor.putString("Role",role);
					editor.putString("userStatus",user.getStatus());
					Intent intent = new Intent(this,MenuActivityGroup.class);
					startActivity(intent);
					finish();
				}else if(role.equals("B")){
					System.out.println("bbbbbbbbbbbbbbbbbbb");
					editor.putString("ShopId",user.getEmployee().getShopId());
					editor.putString("EmployeeId",user.getEmployee().getEmployeeId());
					editor.putString("Role",role);
					editor.putString("userStatus",user.getStatus());
					Intent intent = new Intent(this,MenuActivityGroup.class);
					startActivity(intent);
					finish();
				}else {
					// Any other role shows an error, overwrites every saved login key with null
					// and IsShield with false, and commits without leaving the screen.
					toastUtils.makeText("角色错误,请检查登录客户端");
					editor.putString("valid",null);
					editor.putString("status",null);
					editor.putString("UserId",null);
					editor.putString("password",null);					
					editor.putString("headImgUrl",null);					
					editor.putString("imei",null);					
					editor.putString("nickname",null);					
					editor.putString("username",null);
					editor.putString("tabRole",null);
					editor.putString("ShopId",null);
					editor.putString("TypeId",null);
					editor.putString("EmployeeId",null);
					editor.putString("circleId",null);
					editor.putString("EmployeeId",null);
					editor.putString("Role",null);
					editor.putString("DeviceToken",null);
					editor.putBoolean("IsShield",false);
					editor.putString("userStatus",null);
					editor.commit();
				}
			}
		}
		// finish() does not end this method, so this commit still runs after every branch and
		// saves the values written above.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
			super.onDestroy();
	}
}
