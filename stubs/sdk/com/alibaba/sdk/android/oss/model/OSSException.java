// Stand-in for the old Alibaba OSS SDK's exception: why an upload failed.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
