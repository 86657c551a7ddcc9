// Stand-in for the Baidu location SDK's client options: kept as settings, the stand-in device has one fix only.
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
