/*
 * Holds the shop and username text of one row, with plain getters and setters and no validation.
 */
package com.bririvan.shopService.bean;

/**
 * One row of the nearby employees mock-up.
 */
public class RobOrder4Bean {

	private String shop;
	private String username;

	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
