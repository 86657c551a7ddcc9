// Stand-in for the old Alibaba OSS SDK's log switch: the stand-in writes no log.
package com.alibaba.sdk.android.oss.util;

public class OSSLog {

	public static void enableLog(boolean enable) {
	}
}
