package com.bririvan.shopService.util;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.bririvan.shopService.bean.ScreenSizeBean;

public class OtherUtil {

	private static final long FAST_CLICK_MS = 500;
	/**
	 * -1 until the first call, so the first tap is never taken for a repeat.
	 */
	private static long lastClickTime = -1;

	/**
	 * Stores the display size of the activity in ScreenSizeBean.
	 */
	public static void getScreenWidthAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Uses the default display, and a later call overwrites the shared size.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenSizeBean.getInstance().setScreenW(dm.widthPixels);
		ScreenSizeBean.getInstance().setScreenH(dm.heightPixels);
	}

	/**
	 * True when the previous call was less than 500 ms ago (elapsed realtime).
	 */
	public static boolean isFastClick() {
		long time = SystemClock.elapsedRealtime();
		// Every call updates lastClickTime, fast or not. With taps at 0, 300 and 600 ms, the
		// second and third both count as fast.
		boolean fast = lastClickTime >= 0 && time - lastClickTime < FAST_CLICK_MS;
		lastClickTime = time;
		return fast;
	}
}
