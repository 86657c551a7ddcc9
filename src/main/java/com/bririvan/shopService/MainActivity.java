/*
 * Home screen for a shop. It shows an ad banner that turns its own pages, with indicator dots
 * under it, five entry buttons whose targets depend on stored preferences (TypeId, userStatus,
 * status), and an order poll that animates the grab-order button when orders exist. onCreate wires
 * the views and starts a background thread that moves the banner index every 5 seconds and posts
 * message 1 to the handler. It also requests the ads and, when needed, a registration check.
 * Replies arrive through excute, which rebuilds the banner pages and dots, stores the user status,
 * or switches the animation on or off. The poll timer is created in onResume and onRestart and
 * cancelled in onPause, onStop and onDestroy; onDestroy also clears isRun so the banner thread
 * ends.
 */
package com.bririvan.shopService;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.shopService.bean.ScreenSizeBean;
import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.business.BusinessSender;
import com.bririvan.shopService.view.WrapContentHeightViewPager;
import com.mq.db.module.BusinessEntity;
import com.mq.db.module.TabAds;
import com.mq.db.module.TabUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance.
	 */
	private static MainActivity mainActivity = null;
	/**
	 * Loop flag for the banner thread; once onDestroy sets it false, the loop exits after its
	 * current sleep.
	 */
	private boolean isRun = true;
	private WrapContentHeightViewPager viewPager;
	private LinearLayout pointLayout;
	private MyPagerAdapter adapter;

	private ArrayList<View> views;
	/**
	 * Index of the banner page to show. The rotation thread writes it and handleMessage reads it
	 * on the main thread.
	 */
	private int position;
	private Handler handler;
	private List<TabAds> abs;

	private ImageButton grabASingle;
	private ImageButton treasureBt;
	private ImageButton manicuristBt;
	private ImageButton shopManagerBt;
	private ImageButton doTheMathBt;
	private ImageView titleIv;
	private TextView titleTv;
	private TextView titleEndTv;
	private AnimationDrawable newAnim;
	/**
	 * A null timer or task means nothing is scheduled; createTimeTask and stopTimeTask rely on
	 * these null checks.
	 */
	private Timer orderTimer = null;
	private TimerTask orderTask;
	/**
	 * Read once here only to choose the manicurist icon; the click handlers read TypeId from
	 * preferences again on each click.
	 */
	private String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		mainActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		titleTv = (TextView) findViewById(R.id.title_tv);
		titleEndTv = (TextView) findViewById(R.id.title_end_tv);
		titleIv = (ImageView) this.findViewById(R.id.title_iv);

		viewPager = (WrapContentHeightViewPager) this
				.findViewById(R.id.viewPager);
		grabASingle = (ImageButton) this.findViewById(R.id.grab_a_single_bt);
		treasureBt = (ImageButton) this.findViewById(R.id.treasure_bt);
		manicuristBt = (ImageButton) this.findViewById(R.id.manicurist_bt);
		doTheMathBt = (ImageButton) this.findViewById(R.id.do_the_math_bt);
		shopManagerBt = (ImageButton) this.findViewById(R.id.shop_manager_bt);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);

		typeId = sp.getString("TypeId", null);

		titleIv.setVisibility(View.GONE);
		titleTv.setText("首页");
		titleEndTv.setVisibility(View.GONE);

		// TypeId "1" or "3" picks the manicurist icon; any other value, including null, picks the
		// body icon.
		if ("1".equals(typeId) || "3".equals(typeId))
			manicuristBt.setImageResource(R.drawable.manicurist_icon);
		else
			manicuristBt.setImageResource(R.drawable.body_icon);

		adapter = new MyPagerAdapter();

		// A swipe highlights the dot whose index matches the page and resets the rest, so
		// pointLayout children must be ImageViews in page order.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 描点
				for (int i = 0; i < pointLayout.getChildCount(); i++) {
					if (i == position) {
						((ImageView) pointLayout.getChildAt(i))
								.setImageResource(R.drawable.point_select);
					} else {
						((ImageView) pointLayout.getChildAt(i))
								.setImageResource(R.drawable.point);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

		// Placeholder banner shown before the ads load: full screen width, and a height of 43% of
		// that width. For example, 1080 px wide gives (int)(1080 * 0.43f) = 464 px tall.
		int width = ScreenSizeBean.getInstance().getScreenW();
		int height = (int) (width * 0.43f);
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.ads);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		iv.setLayoutParams(params);
		views = new ArrayList<View>();
		views.add(iv);

		viewPager.setAdapter(adapter);

		// A registration request with mark "55" goes out only for a logged-in user whose
		// userStatus is not "O"; excute stores the status from its reply.
		if (sp.getString("username", null) != null) {
			if (!"O".equals(sp.getString("userStatus", "")))
				BusinessSender.Regist(sp.getString("username", null), "55");
		}

		// Runs on the main thread. what 0 puts an AbsItem bitmap on its ImageView, as the image or
		// as the background depending on isAbsSImg, then refreshes the adapter. what 1 moves the
		// pager to position and redraws the dots.
		handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					AbsItem item = (AbsItem) msg.obj;
					if (item.isAbsSImg) {
						item.iv.setImageBitmap(item.bitmap);
					} else
						item.iv.setBackgroundDrawable(new BitmapDrawable(
								item.bitmap));
					adapter.notifyDataSetChanged();
				} else if (msg.what == 1) {
					viewPager.setCurrentItem(position);
					// 描点
					for (int i = 0; i < pointLayout.getChildCount(); i++) {
						if (i == position) {
							((ImageView) pointLayout.getChildAt(i))
									.setImageResource(R.drawable.point_select);
						} else {
							((ImageView) pointLayout.getChildAt(i))
									.setImageResource(R.drawable.point);
						}
					}
				}
			}
		};

		isRun = true;

		// 循环播放广告
		new Thread() {
			public void run() {
				while (isRun) {
					if (views != null) {
						if (position < (views.size() - 1)) {
							position++;
						} else {
							position = 0;
						}
						handler.sendEmptyMessage(1);
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

		// The reply arrives in excute with code LoadHomeAdsDone.
		BusinessSender.loadADS(null);

		// The grab-order, manicurist and accounting buttons open their screens only when
		// userStatus is "O"; any other value shows a toast.
		grabASingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("O".equals(sp.getString("userStatus", null))) {
					Intent intent = new Intent(MainActivity.this,
							OrderNewActivity.class);
					startActivity(intent);
				} else {
					toastUtils.makeText("您的店铺还没有审核通过");
				}
			}
		});

		treasureBt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				System.out.println("type id : "
						+ sp.getString("TypeId", null));
				// TypeId "1" or "3" opens BoutiqueActivity and "2" opens BoutiqueBodyActivity; any
				// other value does nothing.
				if ("1".equals(sp.getString("TypeId", null))
						|| "3".equals(sp.getString("TypeId", null))) {
					// 我的美甲后台
					Intent intent = new Intent(MainActivity.this,
							BoutiqueActivity.class);
					startActivity(intent);
				} else if ("2".equals(sp.getString("TypeId", null))) {
					// 我的身体后台
					Intent intent = new Intent(MainActivity.this,
							BoutiqueBodyActivity.class);
					startActivity(intent);
				}
			}
		});

		manicuristBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("O".equals(sp.getString("userStatus", null))) {
					Intent intent = new Intent(MainActivity.this,
							ManicureDivisionActivity.class);
					startActivity(intent);
				} else {
					toastUtils.makeText("您的店铺还没有审核通过");
				}
			}
		});

		doTheMathBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("O".equals(sp.getString("userStatus", null))) {
					Intent intent = new Intent(MainActivity.this,
							AccountActivity.class);
					intent.putExtra("isShopAccount", true);
					startActivity(intent);
				} else
					toastUtils.makeText("您的店铺还没有审核通过");
			}
		});

		shopManagerBt.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// Routing by status: "E" opens RegisterActivity and "1" opens RegisterD2Activity.
				// "S" or "P" writes valid=N and then opens the shop-manager screen for the TypeId.
				// "O" opens the same screen without writing valid. Any other value shows a toast.
				// The "" default keeps equals off null.
				if (sp.getString("status", "").equals("E")) {

					Intent intent = new Intent(MainActivity.this,
							RegisterActivity.class);
					startActivity(intent);
				} else if (sp.getString("status", "").equals("1")) {
					Intent intent = new Intent(MainActivity.this,
							RegisterD2Activity.class);
					startActivity(intent);
				} else if (sp.getString("status", "").equals("S")
						|| sp.getString("status", "").equals("P")) {
					editor.putString("valid", "N");
					editor.commit();
					if ("2".equals(sp.getString("TypeId", null))) {
						// 我的身体
						Intent intent = new Intent(MainActivity.this,
								ShopManagerActivity.class);
						startActivity(intent);
					} else if ("1".equals(sp.getString("TypeId", null))
							|| "3".equals(sp.getString("TypeId", null))) {
						// 我的美甲
						Intent intent = new Intent(MainActivity.this,
								ShopManagerMenuActivity.class);
						startActivity(intent);
					}
				} else if (sp.getString("status", "").equals("O")) {
					if ("2".equals(sp.getString("TypeId", null))) {
						// 我的身体
						Intent intent = new Intent(MainActivity.this,
								ShopManagerActivity.class);
						startActivity(intent);
					} else if ("1".equals(sp.getString("TypeId", null))
							|| "3".equals(sp.getString("TypeId", null))) {
						// 我的美甲
						Intent intent = new Intent(MainActivity.this,
								ShopManagerMenuActivity.class);
						startActivity(intent);
					}
				} else {
					toastUtils.makeText("您还没有注册店铺");
				}
			}
		});
	}

	public static MainActivity getInstance() {
		return mainActivity;
	}

	/**
	 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager drop and
	 * recreate every page; this is needed when views is refilled with new ads.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is added and returned, so the identity check in
			// isViewFromObject matches it.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Payload carried in msg.obj for handler message what 0.
	 */
	class AbsItem {
		boolean isAbsSImg;
		ImageView iv;
		Bitmap bitmap;

	}

	@Override
	public void excute(BusinessEntity entity) {
		if (entity.getCode().equals("LoadHomeAdsDone")) {
			// One TabAds object is parsed from each JSON string in the reply.
			abs = new ArrayList<TabAds>();
			for (String json : entity.getJsons()) {
				TabAds tabAds = gson.fromJson(json, TabAds.class);
				abs.add(tabAds);
			}

			if (abs != null) {
				// Existing pages and dots are cleared so the rebuild gives exactly one page and
				// one dot per ad, with the first dot selected.
				if (views == null) {
					views = new ArrayList<View>();
				} else {
					views.clear();
				}
				pointLayout.removeAllViews();
				for (int i = 0; i < abs.size(); i++) {
					// Captured as final on each pass, so each page's click opens AbsPageActivity
					// with that page's own ad image name.
					final String adsBImg = abs.get(i).getAdsBimg();
					ImageView iv = new ImageView(this);
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainActivity.this,
									AbsPageActivity.class);
							intent.putExtra("adsBImg", adsBImg);
							startActivity(intent);
						}
					});
					// If setPic fails, the exception is swallowed and the page is still added,
					// without an image.
					try {
						setPic(abs.get(i).getAdsSimg(), iv);
					} catch (Exception e) {
					}
					views.add(iv);

					// 描点
					ImageView pointIv = new ImageView(this);
					if (i == 0) {
						pointIv.setImageResource(R.drawable.point_select);
					} else
						pointIv.setImageResource(R.drawable.point);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.rightMargin = 12;
					pointIv.setLayoutParams(params);

					pointLayout.addView(pointIv);
				}
			}
			// Setting the adapter again makes the pager rebuild from the refilled views. position
			// is not reset; the rotation thread wraps it back in range on its next tick.
			viewPager.setAdapter(adapter);
		} else if (entity.getCode().equals("RegistDone")
				&& entity.getMark().equals("55")) {
			// Reply to the mark "55" registration: the first JSON is the user, and its status goes
			// into both userStatus and status, which the button handlers read.
			TabUser user = null;
			String json = entity.getJsons().get(0);
			user = gson.fromJson(json, TabUser.class);
			editor.putString("userStatus", user.getStatus());
			editor.putString("status", user.getStatus());
			editor.commit();

			System.out.println("userStatus : " + sp.getString("userStatus", ""));

		} else if (entity.getCode().equals("queryShopOrdersdone")
				&& entity.getMark().equals("66")) {
			// 有订单时播放提示动画
			if (entity.getJsons().size() > 0) {
				grabASingle.setBackgroundResource(R.anim.main_new);
				newAnim = (AnimationDrawable) grabASingle.getBackground();
				newAnim.start();
			} else {
				grabASingle.setBackgroundResource(R.drawable.grab_a_single_icon);
			}
		}
	}

	/**
	 * Polls the first page of this shop's orders with mark "66": first after 3 s, then every 15 s.
	 * The null checks make a second call a no-op while the timer exists.
	 */
	private void createTimeTask() {
		if (orderTask == null) {
			orderTask = new TimerTask() {
				@Override
				public void run() {
					BusinessSender.queryOrderByShop(
							sp.getString("ShopId", ""), "", "", true, 1, pageSize,
							"66");
				}
			};
		}
		if (orderTimer == null) {
			orderTimer = new Timer();
			orderTimer.schedule(orderTask, 3000, 15000);
		}
	}

	/**
	 * Both objects are cancelled and set to null because a cancelled Timer or TimerTask cannot be
	 * scheduled again; createTimeTask then builds fresh ones.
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
	 * Appends "@<width>w.jpg" to the file name, encodes the result with Uri.encode and loads it
	 * asynchronously with Picasso. For example, width 720 and name a.jpg give "a.jpg%40720w.jpg",
	 * because '@' is encoded.
	 */
	private void setPic(String fileName, ImageView iv) {
		int width = ScreenSizeBean.getInstance().getScreenW();
		String url = "http://img.shopimages.example/"
				+ Uri.encode(fileName + "@" + width + "w.jpg");
		Picasso.with(this).load(url).into(iv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts polling again whenever the screen returns; the same registration check as in
		// onCreate follows, so the status can update after another screen changes it.
		createTimeTask();

		if (sp.getString("username", null) != null) {
			if (!"O".equals(sp.getString("userStatus", "")))
				BusinessSender.Regist(sp.getString("username", null), "55");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume runs right after this, so its createTimeTask call finds both objects set and
		// does nothing.
		createTimeTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimeTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTimeTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimeTask();
		// Ends the banner rotation loop.
		isRun = false;
	}
}
