/*
 * Plain holder of six string fields for one account row, each with a getter and a setter and no
 * checks. Price and date-time are kept as text, so any parsing or formatting happens wherever the
 * values are produced or shown.
 */
package com.bririvan.shopService.bean;

/**
 * One row of the account list mock-up.
 */
public class Account1Bean {

	private String picPath;
	private String shop;
	private String name;
	private String customer;
	private String dateTime;
	private String price;

	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
