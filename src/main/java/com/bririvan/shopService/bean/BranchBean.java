package com.bririvan.shopService.bean;

/**
 * One row of the branch list mock-up.
 */
public class BranchBean {

	/**
	 * The shop name that BranchAdapter shows, taken as given.
	 */
	private String shop;

	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
}
