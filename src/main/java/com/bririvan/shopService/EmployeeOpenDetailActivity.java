/*
 * Shows one order to an employee and lets them accept it, decline it, call the customer or open
 * the address on a map. onCreate sizes the header images from screen width and wires the click
 * handlers. When an orderId extra is present, it sends a detail query tagged "41". Replies arrive
 * in excute, which fills the views and stores the parsed order in tabOrder and the customer's
 * number in phone. Accepting sends a confirm request tagged "42". The reply to that tag either
 * opens the appointment page and broadcasts a refresh, or reports the order withdrawn and closes.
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

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 预约单详情页
 */
public class EmployeeOpenDetailActivity extends BaseActivity {

	private ImageView backIv;// 返回键
	/**
	 * Static handle set in onCreate and returned by getInstance; it keeps the last created page
	 * and is not cleared in onDestroy.
	 */
	private static EmployeeOpenDetailActivity employeeOpenDetailActivity;// 自身实例
	private Button robBt;// 接单按钮
	private Button dropBt;// 不接按钮
	private TextView typeTv;// 材料类型
	private TextView nameTv;// 图案名称
	private TextView ShopNameTv;// 用户昵称
	private TextView addressTv;// 预约地址
	private LinearLayout detailContentLayout;// 信息内容
	private TextView priceTv;// 预约价格
	private TextView timeTv;// 预约时间
	private TextView colorTv;// 是否更换颜色
	private TextView phoneTv;// 联系电话
	/**
	 * Read by the call dialog. It is assigned in excute from the user's username, so it stays null
	 * until a detail reply arrives.
	 */
	private String phone;// 电话
	private RatingBar rb;// 用户等级
	private ImageView headBgIv;// 背景圖
	private ImageView imgIv;// 用户头像
	/**
	 * Starts as the serialized "tabOrder" extra and is replaced by the parsed detail reply; the
	 * accept, map and post-accept flows all read whichever value is current.
	 */
	private TabOrder tabOrder;// 订单实体类
	private String orderId;// 订单ID

	private Handler handler;
	private Bitmap headBgBitmap, headBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		employeeOpenDetailActivity = this;
		super.onCreate(savedInstanceState);
		TcpClient.sendMsg("ping");
		// When this extra is absent, no detail query is sent at the end of onCreate, so the views
		// keep their layout defaults.
		orderId = getIntent().getStringExtra("orderId");
		setContentView(R.layout.open_detail);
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
		rb = (RatingBar) findViewById(R.id.rb);
		typeTv = (TextView) findViewById(R.id.type_tv);
		colorTv = (TextView) findViewById(R.id.color_tv);
		detailContentLayout = (LinearLayout) findViewById(R.id.detail_content_layout);
		tabOrder = (TabOrder) getIntent().getSerializableExtra("tabOrder");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
			};
		};

		// The header background is a square as wide as the screen; the avatar side is width / 4.5,
		// e.g. a width of 1080 gives 240.
		int width = ScreenSizeBean.getInstance().getScreenW();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);

		headBgIv.setLayoutParams(params);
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

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(EmployeeOpenDetailActivity.this);
				b.setTitle("联系顾客");
				b.setMessage("点击“确定”会给顾客拨打电话。");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Places the call directly with ACTION_CALL, which requires the CALL_PHONE
						// permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
				b.setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				b.show();
			}
		});

		robBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(EmployeeOpenDetailActivity.this);
				b.setTitle("是否接单");
				b.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request carries only the order id and this shop's id from
						// preferences ("ShopId", empty string if unset); excute matches the reply
						// by the "42" tag.
						TabOrder to = new TabOrder();
						to.setOrderId(tabOrder.getOrderId());
						to.setShopId(sp.getString("ShopId", ""));
						BusinessSender.confirmAssignOrder(to, "42");
					}
				});
				b.setNegativeButton("否", null);
				b.show();

			}
		});

		dropBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining only closes the page; nothing is sent.
				finish();
			}
		});

		addressTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current tabOrder, so the map shows the detail reply's data once it
				// has arrived.
				Intent intent = new Intent(EmployeeOpenDetailActivity.this, WaitOrderDetailUserMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tabOrder", tabOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		if (orderId != null) {
			BusinessSender.queryOrderDetail(orderId, "41");
		}
	}

	public static EmployeeOpenDetailActivity getInstance() {
		return employeeOpenDetailActivity;
	}

	@Override
	public void excute(BusinessEntity entity) {
		// Each reply is matched by both code and the tag sent with its request; any other entity
		// is ignored.
		if (entity.getCode().equals("QueryOrderDetaildone") && entity.getMark().equals("41")) {
			// Only the first JSON string of the reply is parsed, and it replaces the order passed
			// in the intent.
			tabOrder = gson.fromJson(entity.getJsons().get(0), TabOrder.class);

			int width = ScreenSizeBean.getInstance().getScreenW();
			// The URL is the pattern's image path with size parameters built from screen width
			// appended, URL-encoded as a whole; bg_pic shows until loading ends.
			Picasso.with(this)
					.load("http://img.nailshop.example/"
							+ android.net.Uri.encode(tabOrder.getPattern().getImageUrl() + "@" + width + "w_" + width + "h_1e|0-0-" + width + "-" + width + "a.jpg"))
					.placeholder(R.drawable.bg_pic).into(headBgIv);

			int headWH = (int) (width / 4.5f);
			// The avatar size is capped at 400 before it goes into the URL, e.g. a width of 2000
			// gives 444, which is cut to 400; headWH / 2 is embedded as well.
			headWH = headWH > 400 ? 400 : headWH;
			Picasso.with(this)
					.load("http://img.nailshop.example/"
							+ android.net.Uri.encode(tabOrder.getUser().getHeadimgurl() + "@" + headWH + "w_" + headWH + "h_1e|0-0-" + headWH + "-" + headWH + "a|"
									+ headWH / 2 + "-0ci.png")).placeholder(R.drawable.bg_pic).into(imgIv);

			nameTv.setText(tabOrder.getPattern().getPatternName());

			// Without a nickname, shows the first seven characters of the username followed by
			// four asterisks.
			ShopNameTv.setText(tabOrder.getUser().getNickname() == null ? tabOrder.getUser().getUsername().subSequence(0, 7) + "****" : tabOrder.getUser().getNickname());

			addressTv.setText(tabOrder.getAddress());

			// Html.fromHtml lets only the amount, and the month-day hour:minute time below it, be
			// drawn in the highlight colour.
			priceTv.setText(Html.fromHtml("出价" + "	<font color='#ff85b3'>" + tabOrder.getAmount() + "</font>" + "元"));

			timeTv.setText(Html.fromHtml("时间" + "	<font color='#ff85b3'>"
					+ new SimpleDateFormat("MM-dd HH:mm").format(tabOrder.getOrderDate()) + "</font>"));

			// A missing level shows the full five stars.
			if (tabOrder.getUser().getLevel() == null) {
				rb.setRating(5);
			} else {
				rb.setRating(tabOrder.getUser().getLevel());
			}

			// A colour value other than "Y" or "N" leaves the layout's text unchanged.
			if ("Y".equals(tabOrder.getColor())) {
				colorTv.setText("需要更换颜色");
			} else if ("N".equals(tabOrder.getColor())) {
				colorTv.setText("无须更换颜色");
			}

			phone = tabOrder.getUser().getUsername();

			if (tabOrder.getMaterial() != null) {
				List<DictMaterialType> dictMaterialTypes = tabOrder.getMaterial().getTypes();// 材料类型

				// Joins each material type description with " + ", e.g. types A and B first give
				// "A + B + ".
				StringBuffer stbu = new StringBuffer();
				int count = 0;

				for (int i = 0; i < dictMaterialTypes.size(); i++) {
					stbu.append(tabOrder.getMaterial().getTypes().get(i).getTypeDesc());
					stbu.append(" + ");
					count++;
				}

				// 去掉末尾多余的 " + "
				if (stbu.toString().length() > 0) {
					// Deletes the last three characters, the trailing " + ", turning "A + B + "
					// into "A + B". It is skipped for an empty list, so the delete range never
					// goes negative.
					stbu.delete(stbu.toString().length() - 3, stbu.toString().length());
				}

				// With exactly three types, the text is prefixed with "自然甲+"; any other count
				// shows the joined list alone.
				if (count == 3) {
					typeTv.setText("自然甲+" + stbu.toString());
				} else {
					typeTv.setText(stbu.toString());
				}
			}
		} else if (entity.getCode().equals("ConfirmAssignOrderdone") && entity.getMark().equals("42")) {
			// On success, the accepted order moves to the appointment page and this page closes. A
			// FLUSH_EMPLOYEE_OPEN broadcast lets receivers of that action refresh.
			Intent intent = new Intent(EmployeeOpenDetailActivity.this, ShopAppointmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tabOrder", tabOrder);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			toastUtils.makeText("接单成功");
			Intent intent2 = new Intent(FLUSH_EMPLOYEE_OPEN);
			sendBroadcast(intent2);
		} else if (entity.getCode().equals("ConfirmAssignOrdererror") && entity.getMark().equals("42")) {
			// A confirm error is shown as the customer having withdrawn the order, and the page
			// closes.
			toastUtils.makeText("用户已撤消订单");
			finish();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each bitmap is recycled only when it is set and not yet recycled, then its field is
		// cleared; a garbage collection is requested afterwards.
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

}
