// Stand-in for the old Alibaba OSS SDK's static client: sets the shared OSSService's globals.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSClient {

	public static void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		OSSServiceProvider.getService().setGlobalDefaultTokenGenerator(tokenGenerator);
	}

	public static void setGlobalDefaultACL(AccessControlList acl) {
		OSSServiceProvider.getService().setGlobalDefaultACL(acl);
	}

	public static void setApplicationContext(Context applicationContext) {
		OSSServiceProvider.getService().setApplicationContext(applicationContext);
	}
}
