// Stand-in for the old Alibaba OSS SDK's bucket: its name, host and ACL.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

	final String bucketName;
	String bucketHostId;
	private AccessControlList bucketACL;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setBucketHostId(String bucketHostId) {
		this.bucketHostId = bucketHostId;
	}

	public void setBucketACL(AccessControlList bucketACL) {
		this.bucketACL = bucketACL;
	}
}
