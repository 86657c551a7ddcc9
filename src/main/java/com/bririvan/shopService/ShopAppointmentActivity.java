/*
 * Shows the pattern of the order passed in the intent: a square header image loaded with Picasso,
 * and the pattern name. The back icon and the appointment button do the same thing: each finishes
 * the activity and broadcasts EXIT_TO_HOME. Before building the screen, onCreate runs
 * CheckUtil.check and sends "ping" through TcpClient. excute ignores every business reply.
 */
package com.bririvan.shopService;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Picasso;

public class ShopAppointmentActivity extends BaseActivity {

	private ImageView headBgIv;
	private TextView nameTv;
	private Button appointmentBt;
	private ImageView backIv;
	private TabOrder tabOrder;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// Set before super.onCreate, so getInstance already returns this activity during base
		// setup.
		shopAppointmentActivity = this;
		super.onCreate(savedInstanceState);

		TcpClient.sendMsg("ping");

		// The order must carry a pattern, because its image URL and name are read below.
		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");

		setContentView(R.layout.shop_appointment);

		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
		appointmentBt = (Button) findViewById(R.id.appointment_bt);
		backIv = (ImageView) findViewById(R.id.back_iv);
		nameTv = (TextView) findViewById(R.id.name_tv);

		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

			}
		};

		// The header image is a square whose side equals the screen width.
		int width = ScreenSizeBean.getInstance().getScreenW();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				width);
		headBgIv.setLayoutParams(params);
		
		// the requested image is capped at 400px
		if (width > 400) {
			width = 400;
		}
		// The capped width fills both the width and height parameters in the suffix, so a 1080 px
		// screen requests 400 by 400. The whole suffixed name passes through Uri.encode before it
		// is appended to the host path.
		Picasso.with(this).load("http://img.example/"
				+ Uri.encode(tabOrder.getPattern().getImageUrl()+"@"+width+"w_"+width+"h_1e|0-0-"+width+"-"+width+"a.jpg"))
				.placeholder(R.drawable.bg_pic).into(headBgIv);
		nameTv.setText(tabOrder.getPattern().getPatternName());
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes first and then sends the exit broadcast.
				finish();
				Intent intent = new Intent(BaseActivity.EXIT_TO_HOME);
				sendBroadcast(intent);
			}
		});

		appointmentBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(BaseActivity.EXIT_TO_HOME);
				sendBroadcast(intent);
			}
		});
	}

	private static ShopAppointmentActivity shopAppointmentActivity;

	public static ShopAppointmentActivity getInstance() {
		return shopAppointmentActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {

	}

	private Bitmap tmpBitmap;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles tmpBitmap only if it is held and not already recycled, then requests a garbage
		// collection.
		if(null!=tmpBitmap && !tmpBitmap.isRecycled()){
			tmpBitmap.recycle();
			tmpBitmap = null;
        }
		System.gc();
	}
}
