/*
 * Plain holder for a shop account: id, shop id, a Float amount, and three Integer fields ggood,
 * gmiddle and gbad, each null until set.
 */
package com.mq.db.module;

public class TabShopAccount {

	private String accountId;

	private String shopId;

	/**
	 * Boxed Float, so null is a valid stored value and is returned as is.
	 */
	private Float amount;
	
	private Integer ggood;
	
	private Integer gmiddle;
	
	private Integer gbad;


	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public Integer getGgood() {
		return ggood;
	}

	public void setGgood(Integer ggood) {
		this.ggood = ggood;
	}

	public Integer getGmiddle() {
		return gmiddle;
	}

	public void setGmiddle(Integer gmiddle) {
		this.gmiddle = gmiddle;
	}

	public Integer getGbad() {
		return gbad;
	}

	public void setGbad(Integer gbad) {
		this.gbad = gbad;
	}

}
