/*
 * Pairs a pattern id with a shop id. The final parameters only stop the setters from reassigning
 * them.
 */
package com.mq.db.module;

public class TabShopPattern {

	private String patternId;

	private String shopId;

	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(final String patternId) {
		this.patternId = patternId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(final String shopId) {
		this.shopId = shopId;
	}

}
