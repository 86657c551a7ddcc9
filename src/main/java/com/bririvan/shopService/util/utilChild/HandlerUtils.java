package com.bririvan.shopService.util.utilChild;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a text as a toast from any thread, posted to the main looper.
 */
public class HandlerUtils {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public HandlerUtils(Context context) {
		this.context = context;
	}

	public void send(final String text) {
		// The toast is always posted, even from the main thread, so it appears only after the
		// current main-thread work finishes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
