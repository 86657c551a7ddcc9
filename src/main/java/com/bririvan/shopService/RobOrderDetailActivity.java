/*
 * Shows one order that a shop can grab, and sends the shop's grab request for it. onCreate binds
 * and sizes the views and wires the click handlers. If the intent carries an orderId, it also
 * requests the order details with mark "26". Replies are handled in excute: "26" replies fill the
 * views, and "27" replies report the outcome of a grab. The grab dialog reads tabOrder, which
 * starts as the intent extra and is replaced when the detail reply arrives.
 */
package com.bririvan.shopService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.List;

public class RobOrderDetailActivity extends BaseActivity {

	private ImageView headBgIv;
	private Button robBt, dropBt;
	private TextView nameTv, ShopNameTv, addressTv, priceTv, 
			timeTv, phoneTv, typeTv, colorTv;
	private RatingBar rb;
	private ImageView backIv, imgIv;
	private String orderId;
	private Handler handler;
	private String phone;
	private Bitmap headBgBitmap, headBitmap;
	private TabOrder tabOrder;

	private static RobOrderDetailActivity robOrderDetailActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		// This static reference is what getInstance returns. onDestroy clears it.
		robOrderDetailActivity = this;
		super.onCreate(savedInstanceState);

		TcpClient.sendMsg("ping");
		
		// May be null, in which case no detail query is sent and the views keep their layout
		// defaults.
		orderId = getIntent().getStringExtra("orderId");
		setContentView(R.layout.rob_order_detail);
		headBgIv = (ImageView) findViewById(R.id.head_bg_iv);
		robBt = (Button) findViewById(R.id.rob_bt);
		dropBt = (Button) findViewById(R.id.drop_bt);
		backIv = (ImageView) findViewById(R.id.back_iv);
		nameTv = (TextView) findViewById(R.id.name_tv);
		imgIv = (ImageView) findViewById(R.id.img_iv);
		ShopNameTv = (TextView) findViewById(R.id.shop_name_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		typeTv = (TextView) findViewById(R.id.type_tv);
		rb = (RatingBar) findViewById(R.id.rb);
		colorTv = (TextView) findViewById(R.id.color_tv);
		// robBt's dialog dereferences this, so it must be non-null either from this extra or from
		// a later detail reply.
		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		
		// The header background is a square as wide as the screen.
		int width = ScreenSizeBean.getInstance().getScreenW();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		headBgIv.setLayoutParams(params);
		
		// The avatar is a square of a quarter-and-a-bit of the screen width, for example 1080 /
		// 4.5 = 240 pixels.
		int imgWH = (int) (width / 4.5f);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imgWH, imgWH);
		imgIv.setLayoutParams(params2);
		
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		phoneTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(RobOrderDetailActivity.this);
				b.setTitle("联系顾客");
				b.setMessage("点击“确定”会给顾客拨打电话。");

				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// phone is only assigned in excute from the customer's username, so the
						// number dialled depends on the detail reply having arrived.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
				b.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				b.show();
			}
		});
		robBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(RobOrderDetailActivity.this);
				b.setTitle("是否抢单");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The request carries only the order id and this shop's id, read from
						// preferences with an empty default; its mark "27" is what routes the
						// reply to the grab branches of excute.
						TabOrder to = new TabOrder();
						to.setOrderId(tabOrder.getOrderId());
						to.setShopId(sp.getString("ShopId", ""));
						BusinessSender.qobOrder(to, "27");
					}
				});
				b.setNegativeButton("否", null);
				b.show();
			}
		});
		dropBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (orderId != null) {
			BusinessSender.queryOrderDetail(orderId, "26");
		}
	}
	public static RobOrderDetailActivity getInstance() {
		return robOrderDetailActivity;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (headBgBitmap != null && !headBgBitmap.isRecycled()) {
			headBgBitmap.recycle();
			headBgBitmap = null;
		}
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
		// Only clears the static reference if it still points here, so a newer instance registered
		// before this one is destroyed keeps its reference.
		if (robOrderDetailActivity == this) {
			robOrderDetailActivity = null;
		}
		System.gc();
	}
	@Override
	public void excute(BusinessEntity entity) {
		// Replies are matched on both code and mark, so a code arriving with another request's
		// mark is ignored.
		if (entity.getCode().equals("QueryOrderDetaildone") && entity.getMark().equals("26")) {
		
			// Only the first JSON string is read, and it replaces any order passed in the intent.
			tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);
			
			int width = ScreenSizeBean.getInstance().getScreenW();
			
			// The pattern image path, the size suffix and the ".jpg" ending are URL-encoded as one
			// unit. For a width of 1080 the suffix is "@1080w_1080h_1e|0-0-1080-1080a.jpg".
			Picasso.with(this)
					.load("http://img.shop.example/"
							+ Uri.encode(tabOrder.getPattern().getImageUrl() + "@" + width + "w_" + width
									+ "h_1e|0-0-" + width + "-" + width + "a.jpg"))
					.placeholder(R.drawable.bg_pic).into(headBgIv);
			
			// For example, 1080 / 3.2 gives 337, while 1440 / 3.2 gives 450, which is capped to
			// 400. Half of the result goes into the URL suffix.
			int headWH = (int) (width / 3.2f);
			if(headWH > 400){
				headWH = 400;
			}
			
			Picasso.with(this)
					.load("http://img.shop.example/"
							+ Uri.encode(tabOrder.getUser().getHeadimgurl() + "@" + headWH +"w|"+ (headWH / 2) + "-0ci.png"))
					.placeholder(R.drawable.bg_pic).into(imgIv);
		
			nameTv.setText(tabOrder.getPattern().getPatternName());
			// Without a nickname, the first 7 characters of the username are followed by "****". A
			// username shorter than 7 characters makes subSequence throw.
			ShopNameTv.setText(tabOrder.getUser().getNickname() == null 
					? tabOrder.getUser().getUsername().subSequence(0, 7) + "****" : tabOrder.getUser().getNickname());
			addressTv.setText(tabOrder.getAddress());
			priceTv.setText(Html.fromHtml("出价\t<font color='#ff85b3'>" + tabOrder.getAmount() + "</font>元"));
			timeTv.setText(Html.fromHtml("时间\t<font color='#ff85b3'>" + new SimpleDateFormat("MM-dd HH:mm").format(tabOrder.getOrderDate()) + "</font>"));
			// A missing level is shown as a full 5-star rating.
			if (tabOrder.getUser().getLevel() == null) {
				rb.setRating(5);
			} else {
				rb.setRating(tabOrder.getUser().getLevel());
			}
			phone = tabOrder.getUser().getUsername();
			// Any value other than "Y" or "N" leaves colorTv unchanged.
			if("Y".equals(tabOrder.getColor())){
				colorTv.setText("需要更换颜色");
			}else if("N".equals(tabOrder.getColor())){
				colorTv.setText("无须更换颜色");
			}
			if(tabOrder.getMaterial() != null){
				List<DictMaterialType> dictMaterialTypes = tabOrder.getMaterial().getTypes();
				StringBuffer stbu = new StringBuffer();
				// Each type description is followed by " + ". For example, types A and B build "A
				// + B + ", and the step below trims this to "A + B". The types list must not be
				// null.
				for (int i = 0; i < dictMaterialTypes.size(); i++) {
					stbu.append(dictMaterialTypes.get(i).getTypeDesc());
					stbu.append(" + ");
				}
				// strip the trailing " + " separator
				if(stbu.toString().length() > 0){
					stbu.delete(stbu.toString().length() - 3, stbu.toString().length());
				}
				typeTv.setText(stbu.toString());
			}
		
		} else if (entity.getCode().equals("robA") && entity.getMark().equals("27")) {
			// Every grab outcome other than success shows a toast and broadcasts FLUSH_ROB, so
			// listeners can reload their grab lists.
			toastUtils.makeText("已被抢");
			Intent intent = new Intent(FLUSH_ROB);
			sendBroadcast(intent);
		} else if (entity.getCode().equals("robC") && entity.getMark().equals("27")) {
			toastUtils.makeText("已撤销");
			Intent intent = new Intent(FLUSH_ROB);
			sendBroadcast(intent);
		} else if (entity.getCode().equals("robD") && entity.getMark().equals("27")) {
			// On success, the order currently held, normally the one from the detail reply, is
			// handed to SendActivity. This screen then finishes, and the same refresh broadcast is
			// sent.
			Intent intent = new Intent(RobOrderDetailActivity.this, SendActivity.class);
			Bundle bundle = new Bundle();
            bundle.putSerializable("tabOrder",tabOrder);
            intent.putExtras(bundle);
			startActivity(intent);
			finish();
			toastUtils.makeText("抢单成功");
			Intent intent2 = new Intent(FLUSH_ROB);
			sendBroadcast(intent2);
		}else if(entity.getCode().equals("robT") && entity.getMark().equals("27")){
			toastUtils.makeText("已过期");
			Intent intent = new Intent(FLUSH_ROB);
			sendBroadcast(intent);
		}
	}
}
