// Stand-in for the old Alibaba OSS SDK's service: holds the global settings that uploads use.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSService {

	private Context applicationContext;
	private TokenGenerator globalDefaultTokenGenerator;
	private String globalDefaultHostId;
	private long customStandardTimeWithEpochSec;
	private AccessControlList globalDefaultACL;
	private ClientConfiguration clientConfiguration;

	OSSService() {
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		globalDefaultTokenGenerator = tokenGenerator;
	}

	public void setGlobalDefaultHostId(String hostId) {
		globalDefaultHostId = hostId;
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		customStandardTimeWithEpochSec = epochSec;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		globalDefaultACL = acl;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		clientConfiguration = configuration;
	}

	public TokenGenerator getGlobalDefaultTokenGenerator() {
		return globalDefaultTokenGenerator;
	}

	public String getGlobalDefaultHostId() {
		return globalDefaultHostId;
	}
}
