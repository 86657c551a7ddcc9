// Stand-in for the Tencent XG push SDK: registration answers at once with this process's device token; a test sets the notification click.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.security.SecureRandom;

public class XGPushManager {

	private static String token;
	private static XGPushClickedResult clickedResult;

	private static synchronized String token() {
		if (token == null) {
			StringBuilder sb = new StringBuilder();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 40; i++) {
				sb.append(Character.forDigit(random.nextInt(16), 16));
			}
			token = sb.toString();
		}
		return token;
	}

	/**
	 * In this stub the callback runs at once on the caller's thread with a random per-process
	 * token, while the XG SDK registers with its server and answers later.
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onSuccess(token(), 0);
	}

	public static void registerPush(Context context, String account) {
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onSuccess(token(), 0);
	}

	public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult result = clickedResult;
		clickedResult = null;
		return result;
	}

	public static void onActivityStoped(Activity activity) {
	}

	public static synchronized void setClickedResult(XGPushClickedResult result) {
		clickedResult = result;
	}
}
