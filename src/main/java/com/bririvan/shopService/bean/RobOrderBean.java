/*
 * Mutable holder for one order. It keeps the ids linking order, user, shop, employee and pattern,
 * strings for price, discount and time, status fields, an image path, a take time and the order
 * date. Each field has a matching getter and setter with no checks, so any value, including null,
 * is stored as given.
 */
package com.bririvan.shopService.bean;

import java.util.Date;

/**
 * One order row of the employee order lists, with its texts ready to show.
 */
public class RobOrderBean {

	private String orderId;
	private String username;
	/**
	 * Price and discount are strings, so comparing or summing them needs parsing first.
	 */
	private String orderPrice;
	private String orderPreferential;
	private String orderTime;
	private String finishStatu;
	private String imgPath;
	private String status;
	private String type;
	private String employeeId;
	private String address;
	private String userId;
	private String shopId;
	private String patternId;
	/**
	 * A primitive int, so it reads 0 until set, unlike the String fields, which start as null.
	 */
	private int takeTime;
	/**
	 * Kept as a Date alongside the orderTime string. The setter stores the reference it is given,
	 * so later changes to that Date object show here too.
	 */
	private Date orderDate;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderPreferential() {
		return orderPreferential;
	}
	public void setOrderPreferential(String orderPreferential) {
		this.orderPreferential = orderPreferential;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getFinishStatu() {
		return finishStatu;
	}
	public void setFinishStatu(String finishStatu) {
		this.finishStatu = finishStatu;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getPatternId() {
		return patternId;
	}
	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}
	public int getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(int takeTime) {
		this.takeTime = takeTime;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
}
