/*
 * Shows an about screen with the app version from ConstUtil.versionName. The public isShow flag
 * tracks whether the screen is up: it is set on create, resume and restart, and cleared on pause
 * and destroy. A static reference to the latest instance is exposed through getInstance.
 */
package com.bririvan.shopService;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.ConstUtil;
import com.bririvan.shopService.util.TcpClient;
import com.mq.db.module.BusinessEntity;

public class AlertActivity extends BaseActivity{
	
	private static AlertActivity alertActivity;
	private ImageView titleIv;
	private TextView titleTv;
	private TextView versionTv;
	public boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		isShow = true;
		alertActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");//connection
		setContentView(R.layout.about);
		titleTv = (TextView) findViewById(R.id.title_tv);
		versionTv = (TextView) findViewById(R.id.version_tv);
		titleIv = (ImageView) findViewById(R.id.title_iv);
		titleIv.setImageResource(R.drawable.top_bnt_back);
		titleTv.setText("关于我们");
		versionTv.setText("版本号:V" + ConstUtil.versionName);
		titleIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public static AlertActivity getInstance(){
		return alertActivity;
	}

	@Override
	public void excute(BusinessEntity be) {
	}
	
	@Override
	protected void onPause() {
		isShow = false;
		// Finishing on pause means the screen closes as soon as anything covers it or the user
		// leaves, so it never waits in the back stack.
		finish();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		isShow = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		isShow = true;
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		isShow = true;
		super.onRestart();
	}
}
