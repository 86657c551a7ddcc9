/*
 * Holds the texts a version check returns: a version, two type texts, content and an update link.
 * All are plain strings that are never parsed here. Because the class is not Serializable, Java
 * serialization of it throws NotSerializableException.
 */
package com.mq.db.module;

/**
 * App version record of the version check.
 */
public class TabVersion {

	private String version;
	private String type;
	private String appType;
	private String content;
	private String updateUrl;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
