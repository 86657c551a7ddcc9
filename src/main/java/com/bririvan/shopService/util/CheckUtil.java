/*
 * Installs the thread and VM StrictMode policies for the calling process: disk and network use on
 * the calling thread is only logged, but a leaked SQLite object is logged and then kills the
 * process.
 */
package com.bririvan.shopService.util;

import android.os.StrictMode;

/**
 * Sets the StrictMode policies every screen runs under.
 */
public class CheckUtil {

	public static void check() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}
}
