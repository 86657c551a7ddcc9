/*
 * Hosts a bottom tab bar with home, orders and personal-centre tabs, and embeds the chosen page's
 * window inside activity_group_layout through the local activity manager. The stored "Role"
 * preference picks between the owner and employee versions of the home and order pages, and
 * "userStatus" must be "O" before the order or centre tab opens. Each tab switch clears the saved
 * "action", "activity" and "bitmapNameList" keys, replaces the embedded view and recolours the tab
 * icons and labels. Broadcasts can send the user back to the home tab or to registration, and
 * releasing the back key either returns home or offers to quit.
 */
package com.bririvan.shopService;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.shopService.util.CheckUtil;
import com.bririvan.shopService.util.OtherUtil;
import com.bririvan.shopService.util.utilChild.ToastUtils;

/**
 * Keeps the tab pages as child activities inside one window, so the tab bar stays on screen while
 * only the content area changes.
 */
public class MenuActivityGroup extends ActivityGroup {

	/**
	 * Private "config" preferences: Role, userStatus and the "activity" restore mark are only read
	 * here, and the editor is used only to null out keys.
	 */
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	private ImageView homeIv;
	private ImageView orderIv;
	private ImageView myIv;
	private ImageView newIv;
	private TextView homeTv;
	private TextView orderTv;
	private TextView myTv;
	private RelativeLayout homeLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout myLayout;
	private RelativeLayout activityGroupLayout;
	public ToastUtils toastUtils;

	/**
	 * Receiving the BaseActivity.TURN_TO_HOME_ACTIVITY broadcast calls toHome; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver turnToHomeActivityReceiver;
	private IntentFilter turnToHomeActivityFilter;

	/**
	 * Receiving the BaseActivity.EXIT_LOGIN broadcast starts RegisterActivity and finishes this
	 * group, so the tabs are gone after logout.
	 */
	private BroadcastReceiver exitLoginReceiver;
	private IntentFilter exitLoginFilter;

	private BroadcastReceiver showOrderPointReceiver;
	private IntentFilter showOrderPointFilter;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		CheckUtil.check();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		activityGroupLayout = (RelativeLayout) findViewById(R.id.activity_group_layout);
		homeIv = (ImageView) findViewById(R.id.home_iv);
		orderIv = (ImageView) findViewById(R.id.order_iv);
		myIv = (ImageView) findViewById(R.id.my_iv);
		newIv = (ImageView) findViewById(R.id.new_iv);
		homeTv = (TextView) findViewById(R.id.home_tv);
		orderTv = (TextView) findViewById(R.id.order_tv);
		myTv = (TextView) findViewById(R.id.my_tv);
		homeLayout = (RelativeLayout) findViewById(R.id.home_layout);
		orderLayout = (RelativeLayout) findViewById(R.id.order_layout);
		myLayout = (RelativeLayout) findViewById(R.id.my_layout);

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();

		toastUtils = new ToastUtils(this);

		// Must run after the views and preferences above are set up, because toHome uses both; the
		// restore block at the end of onCreate may then replace or cover this page.
		toHome();// 跳到第一个页面

		turnToHomeActivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				toHome();
			}
		};
		turnToHomeActivityFilter = new IntentFilter(
				BaseActivity.TURN_TO_HOME_ACTIVITY);
		registerReceiver(turnToHomeActivityReceiver, turnToHomeActivityFilter);

		exitLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Intent intent = new Intent(MenuActivityGroup.this,
						RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		};
		exitLoginFilter = new IntentFilter(BaseActivity.EXIT_LOGIN);
		registerReceiver(exitLoginReceiver, exitLoginFilter);

		homeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// A tap goes through only when OtherUtil.isFastClick returns false; when it
				// returns true the tap is ignored.
				if (!OtherUtil.isFastClick()) {
					// Nulling "activity" removes the restore mark, so a later onCreate will not
					// reopen an earlier page.
					editor.putString("action", null);
					editor.putString("activity", null);
					editor.putString("bitmapNameList", null);
					editor.commit();
					// Only one page's decor view is shown at a time; the local activity manager
					// keeps the started activity under its id, which dispatchKeyEvent reads
					// through getCurrentId.
					activityGroupLayout.removeAllViews();
					// Role "0" or "A" opens the owner page and "1" or "B" the employee page; any
					// other value, including a missing key read as "", falls back to MainActivity.
					if ("0".equals(sp.getString("Role", ""))
							|| "A".equals(sp.getString("Role", ""))) {
						activityGroupLayout.addView(getLocalActivityManager()
								.startActivity(
										"MainActivity",
										new Intent(MenuActivityGroup.this,
												MainActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
					} else if ("1".equals(sp.getString("Role", ""))
							|| "B".equals(sp.getString("Role", ""))) {
						activityGroupLayout.addView(getLocalActivityManager()
								.startActivity(
										"EmployeeMainActivity",
										new Intent(MenuActivityGroup.this,
												EmployeeMainActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
					} else {
						activityGroupLayout.addView(getLocalActivityManager()
								.startActivity(
										"MainActivity",
										new Intent(MenuActivityGroup.this,
												MainActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
					}
					// Highlights the tapped tab: the selected icon plus #ff85b3 text, with the
					// other two tabs in grey #666666.
					homeIv.setImageResource(R.drawable.home_click);
					orderIv.setImageResource(R.drawable.order);
					myIv.setImageResource(R.drawable.my);
					homeTv.setTextColor(Color.parseColor("#ff85b3"));
					orderTv.setTextColor(Color.parseColor("#666666"));
					myTv.setTextColor(Color.parseColor("#666666"));
				}
			}
		});
		orderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (!OtherUtil.isFastClick()) {
					// A null or any other userStatus shows the pending-review toast and leaves the
					// current page and tab colours unchanged.
					if ("O".equals(sp.getString("userStatus", null))) {
						editor.putString("action", null);
						editor.putString("activity", null);
						editor.putString("bitmapNameList", null);
						editor.commit();
						activityGroupLayout.removeAllViews();
						// The role mapping is the same as on the home tab, picking between
						// OrderActivity and EmployeeOrderActivity, with OrderActivity as the
						// default.
						if ("0".equals(sp.getString("Role", ""))
								|| "A".equals(sp.getString("Role", ""))) {
							activityGroupLayout.addView(getLocalActivityManager()
									.startActivity(
											"OrderActivity",
											new Intent(MenuActivityGroup.this,
													OrderActivity.class)
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
						} else if ("1".equals(sp.getString("Role", ""))
								|| "B".equals(sp.getString("Role", ""))) {
							activityGroupLayout.addView(getLocalActivityManager()
									.startActivity(
											"EmployeeOrderActivity",
											new Intent(MenuActivityGroup.this,
													EmployeeOrderActivity.class)
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
						} else {
							activityGroupLayout.addView(getLocalActivityManager()
									.startActivity(
											"OrderActivity",
											new Intent(MenuActivityGroup.this,
													OrderActivity.class)
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView());
						}
						homeIv.setImageResource(R.drawable.home);
						orderIv.setImageResource(R.drawable.order_click);
						myIv.setImageResource(R.drawable.my);
						homeTv.setTextColor(Color.parseColor("#666666"));
						orderTv.setTextColor(Color.parseColor("#ff85b3"));
						myTv.setTextColor(Color.parseColor("#666666"));
					} else {
						toastUtils.makeText("您的店铺还没有审核通过");
					}
				}
			}
		});
		myLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (!OtherUtil.isFastClick()) {
					if ("O".equals(sp.getString("userStatus", null))) {
						editor.putString("action", null);
						editor.putString("activity", null);
						editor.putString("bitmapNameList", null);
						editor.commit();
						activityGroupLayout.removeAllViews();
						// The centre page is the same for every role.
						activityGroupLayout.addView(getLocalActivityManager()
								.startActivity(
										"CenterActivity",
										new Intent(MenuActivityGroup.this,
												CenterActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView());
						homeIv.setImageResource(R.drawable.home);
						orderIv.setImageResource(R.drawable.order);
						myIv.setImageResource(R.drawable.my_click);
						homeTv.setTextColor(Color.parseColor("#666666"));
						orderTv.setTextColor(Color.parseColor("#666666"));
						myTv.setTextColor(Color.parseColor("#ff85b3"));
					} else {
						toastUtils.makeText("您的店铺还没有审核通过");
					}
				}
			}
		});

		// The "activity" mark restores where the user was. CenterActivity is embedded here; the
		// other marks launch a full activity on top of the group.
		String mark = sp.getString("activity", null);
		// Runs after toHome, so the home page is already embedded; the CenterActivity case swaps
		// it out and selects the centre tab, while the other marks start a full activity over the
		// group with home underneath.
		if (mark != null && mark.equals("CenterActivity")) {
			activityGroupLayout.removeAllViews();
			activityGroupLayout.addView(getLocalActivityManager().startActivity(
					"CenterActivity",
					new Intent(this, CenterActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
			homeIv.setImageResource(R.drawable.home);
			orderIv.setImageResource(R.drawable.order);
			myIv.setImageResource(R.drawable.my_click);
			homeTv.setTextColor(Color.parseColor("#666666"));
			orderTv.setTextColor(Color.parseColor("#666666"));
			myTv.setTextColor(Color.parseColor("#ff85b3"));
		} else if (mark != null && mark.equals("BoutiqueAddActivity")) {
			Intent intent = new Intent(this, BoutiqueAddActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (mark != null && mark.equals("ManicureDivision1Activity")) {
			Intent intent = new Intent(this, ManicureDivision1Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (mark != null && mark.equals("ShopManagerActivity")) {
			// This launch sets no CLEAR_TOP flag, unlike the other restored screens.
			Intent intent = new Intent(this, ShopManagerActivity.class);
			startActivity(intent);
		} else if (mark != null && mark.equals("EvaluationActivity")) {
			Intent brotIntent = new Intent(BaseActivity.FINISHe);
			sendBroadcast(brotIntent);
			Intent intent = new Intent(this, EvaluationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	/**
	 * Handles the back key for the whole group. A back press-down goes to default handling, while
	 * the release is consumed here. Example: with role "A" and OrderActivity embedded, the release
	 * calls toHome; with MainActivity embedded, a quit dialog appears. For a role outside 0/A/1/B,
	 * the release is consumed with no action, and all other keys pass through unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("111111111111");
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if ("0".equals(sp.getString("Role", ""))
					|| "A".equals(sp.getString("Role", ""))) {
				if ("MainActivity".equals(getLocalActivityManager()
						.getCurrentId())) {
					AlertDialog.Builder b = new AlertDialog.Builder(this);
					b.setTitle("退出美檬");
					b.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Before quitting, the owner path clears the same three keys
									// as a tab switch, then finishes the group and broadcasts
									// BaseActivity.FINISH.
									editor.putString("action", null);
									editor.putString("activity", null);
									editor.putString("bitmapNameList", null);
									editor.commit();
									finish();
									Intent intent = new Intent(
											BaseActivity.FINISH);
									sendBroadcast(intent);
								}
							});
					// The "返回" button has no listener, so it only dismisses the dialog.
					b.setNegativeButton("返回", null);
					b.show();
				} else {
					toHome();
				}
			} else if ("1".equals(sp.getString("Role", ""))
					|| "B".equals(sp.getString("Role", ""))) {
				if ("EmployeeMainActivity".equals(getLocalActivityManager()
						.getCurrentId())) {
					AlertDialog.Builder b = new AlertDialog.Builder(this);
					b.setTitle("退出美檬");
					b.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									Intent intent = new Intent(
											BaseActivity.FINISH);
									sendBroadcast(intent);
								}
							});
					b.setNegativeButton("返回", null);
					b.show();
				} else {
					toHome();
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Replaces the embedded page with the home page for the current role and highlights the home
	 * tab. It is called at startup, by the turn-to-home broadcast and by back releases outside the
	 * home page. A page is added only for roles 0/A or 1/B, though the home tab is highlighted
	 * either way, and the saved keys are left as they are.
	 */
	private void toHome() {
		activityGroupLayout.removeAllViews();
		System.out.println("role : " + sp.getString("Role", ""));
		if ("0".equals(sp.getString("Role", ""))
				|| "A".equals(sp.getString("Role", ""))) {
			activityGroupLayout.addView(getLocalActivityManager().startActivity(
					"MainActivity",
					new Intent(this, MainActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		} else if ("1".equals(sp.getString("Role", ""))
				|| "B".equals(sp.getString("Role", ""))) {
			activityGroupLayout.addView(getLocalActivityManager().startActivity(
					"EmployeeMainActivity",
					new Intent(this, EmployeeMainActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView());
		}
		homeIv.setImageResource(R.drawable.home_click);
		orderIv.setImageResource(R.drawable.order);
		myIv.setImageResource(R.drawable.my);
		homeTv.setTextColor(Color.parseColor("#ff85b3"));
		orderTv.setTextColor(Color.parseColor("#666666"));
		myTv.setTextColor(Color.parseColor("#666666"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if both it and its filter were created, so
		// unregisterReceiver is never called for one that was not registered.
		if (turnToHomeActivityReceiver != null
				&& turnToHomeActivityFilter != null) {
			unregisterReceiver(turnToHomeActivityReceiver);
		}
		if (exitLoginReceiver != null && exitLoginFilter != null) {
			unregisterReceiver(exitLoginReceiver);
		}
		if (showOrderPointReceiver != null && showOrderPointFilter != null) {
			unregisterReceiver(showOrderPointReceiver);
		}
	}
}
