/*
 * Holds the same fields and accessors as TabShopAccount. The two classes share no type, so values
 * must be copied field by field between them.
 */
package com.mq.db.module;

public class TabShopDailyAccount {

	private String accountId;

	private String shopId;

	/**
	 * Boxed, so an unset amount is null, not 0.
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
