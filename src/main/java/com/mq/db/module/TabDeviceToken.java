/*
 * Pairs a push token with its device type, a type text and the owning user id. Unlike most records
 * here it does not implement Serializable, so writing it with Java serialization throws
 * NotSerializableException.
 */
package com.mq.db.module;

/**
 * Push token of a device.
 */
public class TabDeviceToken {

	private String deviceType;
	private String token;
	private String type;
	private String userId;

	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
