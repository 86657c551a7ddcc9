/*
 * Builds the settings screen and ties each control to a stored preference or to another screen.
 * The push switch flips the boolean IsShield in the shared preferences (sp and editor, both
 * inherited from BaseActivity), and showSwitch redraws the switch from the stored value after each
 * change. Logout sets the stored login keys to null, commits, broadcasts EXIT_LOGIN and closes the
 * screen.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.mq.db.module.BusinessEntity;

/**
 * 设置：推送开关、意见反馈、关于我们、退出登录
 */
public class ConfigActivity extends BaseActivity {
	private ImageView titleIv, messageSwitchIv;
	private TextView titleTv, feedbackTv, aboutTv;
	private Button exitBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		titleTv = (TextView) findViewById(R.id.title_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		messageSwitchIv = (ImageView) findViewById(R.id.message_switch_iv);
		feedbackTv = (TextView) findViewById(R.id.feedback_tv);
		aboutTv = (TextView) findViewById(R.id.about_tv);
		exitBt = (Button) findViewById(R.id.exit_bt);
		titleTv.setText("设置");
		titleIv.setImageResource(R.drawable.top_bnt_back);
		// Draws the switch from the stored value before any tap, so a screen opened with pushes
		// shielded starts in the off state.
		showSwitch();
		titleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 屏蔽推送后，下次启动不再注册信鸽
		messageSwitchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current value, which is false when it was never set, and stores its
				// opposite. For example, when the key is absent it becomes true, so the first tap
				// shields pushes.
				editor.putBoolean("IsShield", !sp.getBoolean("IsShield", false));
				// commit returns only once the change is stored, so the showSwitch call below
				// reads the new value back from sp.
				editor.commit();
				showSwitch();
			}
		});
		feedbackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConfigActivity.this, FeedbackActivity.class));
			}
		});
		aboutTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConfigActivity.this, AlertActivity.class));
			}
		});
		exitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each login-related key is set to null and IsShield goes back to false, so a
				// later login starts with pushes enabled and holds none of the previous account's
				// values under these keys.
				editor.putString("valid", null);
				editor.putString("status", null);
				editor.putString("UserId", null);
				editor.putString("password", null);
				editor.putString("headImgUrl", null);
				editor.putString("imei", null);
				editor.putString("nickname", null);
				editor.putString("username", null);
				editor.putString("tabRole", null);
				editor.putString("ShopId", null);
				editor.putString("TypeId", null);
				editor.putString("EmployeeId", null);
				editor.putString("circleId", null);
				editor.putString("Role", null);
				editor.putString("DeviceToken", null);
				editor.putBoolean("IsShield", false);
				editor.putString("userStatus", null);
				// Committed before the broadcast, so any EXIT_LOGIN receiver that reads the
				// preferences sees the cleared values.
				editor.commit();
				sendBroadcast(new Intent(EXIT_LOGIN));
				finish();
			}
		});
	}

	/**
	 * Maps the stored flag to the switch image: true (shielded) shows the off drawable, and false
	 * or unset shows the on drawable.
	 */
	private void showSwitch() {
		messageSwitchIv.setImageResource(sp.getBoolean("IsShield", false) ? R.drawable.config_switch_off : R.drawable.config_switch_on);
	}

	public static BaseActivity getInstance() {
		return null;
	}

	@Override
	public void excute(BusinessEntity be) {
	}
}
