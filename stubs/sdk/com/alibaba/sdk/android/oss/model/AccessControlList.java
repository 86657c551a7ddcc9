// Stand-in for the old Alibaba OSS SDK's access control list.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ
}
