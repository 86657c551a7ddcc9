/*
 * Plain holder tying an impress string to a shop id, with its own id and an Integer impressTimes.
 */
package com.mq.db.module;

public class TabShopImpression {

	private String impressionId;
	private String shopId;
	private String impress;
	/**
	 * Boxed, so it is null until set rather than 0.
	 */
	private Integer impressTimes;
	public String getImpressionId() {
		return impressionId;
	}
	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getImpress() {
		return impress;
	}
	public void setImpress(String impress) {
		this.impress = impress;
	}
	public Integer getImpressTimes() {
		return impressTimes;
	}
	public void setImpressTimes(Integer impressTimes) {
		this.impressTimes = impressTimes;
	}
}
