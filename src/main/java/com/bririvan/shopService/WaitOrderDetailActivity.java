/*
 * Shows one order passed in as the serializable "tabOrder" extra. onCreate binds and sizes the
 * views, prepares a looping alert sound, and requests the full order details with mark "30".
 * excute handles three reply codes. A details reply fills the views and, for status S or F, starts
 * polling. A start confirmation starts polling. A status reply of "K" opens EvaluationActivity and
 * closes this screen. Polling runs on a Timer created in onResume and onRestart and stopped in
 * onPause, onStop and onDestroy.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.TcpClient;
import com.bririvan.shopService.util.business.BusinessSender;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.DictMaterialType;
import com.mq.db.module.TabOrder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WaitOrderDetailActivity extends BaseActivity {

	private ImageView headBgIv;
	private ImageView backIv;
	private TextView nameTv;
	private ImageView imgIv;
	private TextView ShopNameTv;
	private TextView addressTv;
	private TextView priceTv;
	private RatingBar rb;
	private LinearLayout detailContentLayout;
	private RelativeLayout manicureLayout;			//客户地图
	private RelativeLayout typeLayout;
	private TextView typeTv;
	private TextView colorTv;
	private TextView timeTv;
	private TextView phoneTv;
	private TextView lineTv4;

	/**
	 * Recycled and cleared in onDestroy when set and not already recycled.
	 */
	private Bitmap headBgBitmap;
	private Bitmap headBitmap;

	/**
	 * Starts as the intent extra and is replaced by the parsed details reply; the poll task, the
	 * call dialog and the map screen all read the current value.
	 */
	private TabOrder tabOrder;
	private static WaitOrderDetailActivity waitOrderDetailActivity;
	
	private AssetFileDescriptor assetFileDescriptor;
	
	private MediaPlayer player;

	private Handler handler;
	
	/**
	 * Both task and timer are set to null when stopped, so the next createTimeTask builds fresh
	 * ones; a cancelled TimerTask cannot be scheduled again.
	 */
	private TimerTask orderTask;
	private Timer orderTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		waitOrderDetailActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");
		setContentView(R.layout.wait_order_detail);
		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
		backIv = (ImageView) findViewById(R.id.back_iv);
		nameTv = (TextView) findViewById(R.id.name_tv);
		imgIv = (ImageView) findViewById(R.id.img_iv);
		ShopNameTv = (TextView) findViewById(R.id.shop_name_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		rb = (RatingBar) findViewById(R.id.rb);
		detailContentLayout = (LinearLayout) findViewById(R.id.detail_content_layout);
		manicureLayout = (RelativeLayout) findViewById(R.id.manicure_layout);
		typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		lineTv4 = (TextView) findViewById(R.id.line_tv4);
		typeTv = (TextView) findViewById(R.id.type_tv);
		colorTv = (TextView) findViewById(R.id.color_tv);
		
		// When the stored "TypeId" is "2", the type row and its divider line are hidden.
		if ("2".equals(sp.getString("TypeId", null))) {
			typeLayout.setVisibility(View.GONE);
			lineTv4.setVisibility(View.GONE);
		}
		
		try {
			// The asset is opened with its start offset and length because it lives inside the
			// packaged APK rather than as a standalone file.
			assetFileDescriptor = getAssets().openFd("alert.mp3");
			player = new MediaPlayer();
			player.setDataSource(assetFileDescriptor.getFileDescriptor(), 		//设置音频文件的相对路径  
					assetFileDescriptor.getStartOffset(), 
					assetFileDescriptor.getLength()); 
			player.setLooping(true);  
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			};
		};

		// The header image is a square as wide as the screen, and the avatar is width / 4.5; a
		// 1080-pixel screen gives 240.
		int width = ScreenSizeBean.getInstance().getScreenW();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, width);
		headBgIv.setLayoutParams(layoutParams);

		int imgWH = (int) (width / 4.5f);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				imgWH, imgWH);
		imgIv.setLayoutParams(layoutParams1);

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phoneTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						WaitOrderDetailActivity.this);
				b.setTitle("联系顾客");
				b.setMessage("点击“确定”会给顾客拨打电话。");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// ACTION_CALL dials directly, using the order user's username as the phone
						// number.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + tabOrder.getUser().getUsername()));
						startActivity(intent);
					}
					
				});
				b.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				b.show();
			}
		});
		
		manicureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current order is handed to the map screen as the same "tabOrder" extra this
				// screen received.
				Intent intent = new Intent(WaitOrderDetailActivity.this, WaitOrderDetailUserMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tabOrder", tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Details are only requested when the order has an id; excute matches mark "30" on the
		// reply.
		if (tabOrder.getOrderId() != null) {
			//调取订单详情
			BusinessSender.queryOrderDetail(tabOrder.getOrderId(), "30");
		}

	}	
	
	/**
	 * The first status query runs after 3 s and then every 5 s, each carrying only the order id.
	 * The null checks mean repeated calls, from the lifecycle and from excute, leave a single
	 * timer running.
	 */
	private void createTimeTask() {
		if (orderTask == null) {
			orderTask = new TimerTask() {
				@Override
				public void run() {
					TabOrder to = new TabOrder();
					to.setOrderId(tabOrder.getOrderId());
					BusinessSender.queryOrderStatus(to);
				}
			};
		}
		if (orderTimer == null) {
			orderTimer = new Timer();
			orderTimer.schedule(orderTask, 3 * 1000, 5 * 1000);
		}
	}
	
	/**
	 * Cancels and clears both objects; calling it when already stopped does nothing.
	 */
	private void stopTimeTask() {
		if (orderTask != null) {
			try {
				orderTask.cancel();
				orderTask = null;
			} catch (Exception e) {
			}
		}
		if (orderTimer != null) {
			try {
				orderTimer.cancel();
				orderTimer = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * onRestart is followed by onResume, so both call createTimeTask; the null guards keep this to
	 * one timer.
	 */
	protected void onRestart() {
		super.onRestart();
		createTimeTask();
	};

	protected void onResume() {
		super.onResume();
		createTimeTask();
	};

	@Override
	protected void onPause() {
		super.onPause();
		stopTimeTask();
		player.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTimeTask();
		player.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimeTask();
		player.stop();
		if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
			headBgBitmap.recycle();
			headBgBitmap = null;
		}
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
		System.gc();
	}

	public static WaitOrderDetailActivity getInstance() {
		return waitOrderDetailActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// Only the first JSON entry is used as the order.
		if (entity.getCode().equals("QueryOrderDetaildone")&&entity.getMark().equals("30")) {
			tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			// Polling starts only for status S or F.
			if ("S".equals(tabOrder.getStatus())||"F".equals(tabOrder.getStatus())) {
				//轮询订单状态
				createTimeTask();
			}
			int width = ScreenSizeBean.getInstance().getScreenW();
			// The image URL gets a size suffix, and the whole string is URL-encoded. With width
			// 1080 it becomes "<imageUrl>@1080w_1080h_1e|0-0-1080-1080a.jpg".
			Picasso.with(WaitOrderDetailActivity.this)
					.load("http://img.images.example/"
							+ Uri.encode(tabOrder.getPattern().getImageUrl() 
									+ "@"
									+ width
									+ "w_"
									+ width
									+ "h_1e|0-0-"
									+ width
									+ "-" + width + "a.jpg")).placeholder(R.drawable.bg_pic).into(headBgIv);
			// Avatar size is width / 3.2 capped at 400. Width 1080 gives 337 and a suffix of
			// "@337w|168-0ci.png" (337/2 rounds down to 168). Width 1440 gives 450, which is
			// capped to 400.
			int h = (int) (width / 3.2f);
			if (h > 400) {
				h = 400;
			}
			Picasso.with(WaitOrderDetailActivity.this)
					.load("http://img.images.example/"
							+ Uri.encode(tabOrder.getUser().getHeadimgurl() + "@" + h
							+ "w|" + h / 2 + "-0ci.png")).placeholder(R.drawable.bg_pic).into(imgIv);
			nameTv.setText(tabOrder.getPattern().getPatternName());
			// Without a nickname, the first seven characters of the username are shown followed by
			// "****".
			ShopNameTv.setText(tabOrder.getUser().getNickname() == null ? tabOrder.getUser().getUsername().subSequence(0, 7)+"****" : tabOrder.getUser().getNickname());
			addressTv.setText(tabOrder.getAddress());
			priceTv.setText(Html.fromHtml("出价\t<font color='#ff85b3'>" + tabOrder.getAmount() + "</font>元"));
			timeTv.setText(Html.fromHtml("时间\t<font color='#ff85b3'>" + new SimpleDateFormat("MM-dd HH:mm").format(tabOrder.getOrderDate()) + "</font>"));
			// A user with no level is shown with a full rating of 5.
			if (tabOrder.getUser().getLevel() == null) {
				rb.setRating(5);
			} else {
				rb.setRating(tabOrder.getUser().getLevel());
			}
			// Only "Y" and "N" set the text; any other value leaves the layout's text.
			if ("Y".equals(tabOrder.getColor())) {
				colorTv.setText("需要更换颜色");
			}else if ("N".equals(tabOrder.getColor())) {
				colorTv.setText("无须更换颜色");
			} 
			
			if (tabOrder.getMaterial() != null) {
				List<DictMaterialType> dictMaterialTypes = tabOrder.getMaterial().getTypes();
				StringBuffer stbu = new StringBuffer();
				int count=0;

				// Each type description is followed by " + ", and the trailing three characters
				// are cut off afterwards. Types A and B give "A + B". An empty type list leaves an
				// empty string.
				for (int i = 0; i < dictMaterialTypes.size(); i++) {
					stbu.append(tabOrder.getMaterial().getTypes().get(i).getTypeDesc());
					stbu.append(" + ");
					count++;
				}
				if (stbu.toString().length()>0) {
					stbu.delete(stbu.toString().length()-3, stbu.toString().length());
				}
				// With exactly three types, a fixed label and " + " are put in front of the joined
				// text.
				if (count==3) {
					typeTv.setText("自然甲 + "+stbu.toString());
				} else {
					typeTv.setText(stbu.toString());
				}
			}		

		} else if (entity.getCode().equals("StartOrderdone")) {	//预约确定
			// A start confirmation begins status polling without checking the reply mark.
			toastUtils.makeText("确认成功");
			createTimeTask();
		}else if (entity.getCode().equals("QueryOrderStatusdone")) {	//查询订单状态
			// This local variable holds only the status reply. The field still holds the detailed
			// order that is passed to EvaluationActivity before this screen finishes.
			TabOrder tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			if (tabOrder != null && "K".equals(tabOrder.getStatus())) {	
				Intent intent = new Intent(WaitOrderDetailActivity.this, EvaluationActivity.class);
				intent.putExtra("orderId", this.tabOrder.getOrderId());
				Bundle bundle = new Bundle();
				bundle.putSerializable("tabOrder", this.tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}
}
