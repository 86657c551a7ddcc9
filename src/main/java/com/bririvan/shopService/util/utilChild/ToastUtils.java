/*
 * Wraps a context for showing toasts: makeText(text) uses the short duration, and the two-argument
 * form shows the toast at once on the main thread or posts it to a main-looper handler otherwise.
 */
package com.bririvan.shopService.util.utilChild;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts; off the main thread (upload callbacks) the toast is posted to it.
 */
public class ToastUtils {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ToastUtils(Context context) {
		this.context = context;
	}

	public void makeText(String text) {
		makeText(text, Toast.LENGTH_SHORT);
	}

	public void makeText(final String text, final int duration) {
		// A thread without a looper gets null here and takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
