/*
 * Plain holder for an ad record's id, index, status, two image strings, type and content. The
 * setters store any value, null included.
 */
package com.mq.db.module;

public class TabAds {

	private String adsId;
	/**
	 * Boxed, so it is null until set rather than 0. Unlike DictCircle, this class does not
	 * implement Serializable.
	 */
	private Integer adsIndex;
	private String status;
	private String adsSimg;
	private String adsBimg;
	private String adsType;
	private String content;
	
	public String getAdsSimg() {
		return adsSimg;
	}
	public void setAdsSimg(String adsSimg) {
		this.adsSimg = adsSimg;
	}
	
	public String getAdsId() {
		return adsId;
	}
	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}
	public Integer getAdsIndex() {
		return adsIndex;
	}
	public void setAdsIndex(Integer adsIndex) {
		this.adsIndex = adsIndex;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAdsBimg() {
		return adsBimg;
	}
	public void setAdsBimg(String adsBimg) {
		this.adsBimg = adsBimg;
	}
	public String getAdsType() {
		return adsType;
	}
	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
