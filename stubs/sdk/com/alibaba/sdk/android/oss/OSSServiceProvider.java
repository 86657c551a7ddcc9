// Stand-in for the old Alibaba OSS SDK's service provider: one shared OSSService.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static final OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
