// Stand-in for the Baidu LBS cloud search manager: the app never searches, so init and destroy have nothing to do.
package com.baidu.mapapi.cloud;

public class CloudManager {

	private static final CloudManager instance = new CloudManager();

	private CloudManager() {
	}

	public static CloudManager getInstance() {
		return instance;
	}

	public void init(CloudListener listener) {
	}

	public void destroy() {
	}
}
