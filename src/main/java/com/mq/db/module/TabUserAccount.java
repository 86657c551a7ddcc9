/*
 * Plain holder for a user account: id, user id, a Float amount, and six boxed Integer fields in
 * two groups, sgood, smiddle and sbad, then ggood, gmiddle and gbad.
 */
package com.mq.db.module;

public class TabUserAccount {

	private String accountId;

	private String userId;

	private Float amount;
	
	/**
	 * Each of the six Integer fields is null until set. The setters accept any value, including
	 * negatives and null.
	 */
	private Integer sgood;
	
	private Integer smiddle;
	
	private Integer sbad;
	
	/**
	 * The g-group repeats the field names in TabShopAccount, but nothing links the two classes.
	 */
	private Integer ggood;
	
	private Integer gmiddle;
	
	private Integer gbad;


	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public Integer getSgood() {
		return sgood;
	}

	public void setSgood(Integer sgood) {
		this.sgood = sgood;
	}

	public Integer getSmiddle() {
		return smiddle;
	}

	public void setSmiddle(Integer smiddle) {
		this.smiddle = smiddle;
	}

	public Integer getSbad() {
		return sbad;
	}

	public void setSbad(Integer sbad) {
		this.sbad = sbad;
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
