/*
 * Carries an employee's ids, description, position, busy flag, order count and three ratings, and
 * can nest the employee's user, credit and circles. Nested objects are stored by reference, so a
 * user and its employee can point at each other; Java serialization writes such a shared object
 * once and restores the link on reading.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable employee record; coordinates are decimal texts.
 */
public class TabEmployee implements Serializable {

	/**
	 * Serial id of this form; a changed value makes employees serialized under the old one
	 * unreadable.
	 */
	private static final long serialVersionUID = 2276495318807431267L;
	private String employeeId;
	private String shopId;
	private String userId;
	private String description;
	/**
	 * Coordinates are kept as text and never parsed here; any numeric use happens elsewhere, where
	 * null or malformed text fails.
	 */
	private String latitude;
	private String longitude;
	private String isBusy;
	/**
	 * The count and the three ratings are boxed, so each may be null, and unboxing a null one
	 * throws NullPointerException.
	 */
	private Integer orderAmount;
	private Float punctual;
	private Float communication;
	private Float profession;
	private TabUser user;
	private TabUserCredit credit;
	/**
	 * Serializing an employee succeeds only if any non-null nested user, credit and every circle
	 * in the list are serializable at runtime.
	 */
	private List<DictCircle> circles;

	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getIsBusy() {
		return isBusy;
	}
	public void setIsBusy(String isBusy) {
		this.isBusy = isBusy;
	}
	public Integer getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(Integer orderAmount) {
		this.orderAmount = orderAmount;
	}
	public Float getPunctual() {
		return punctual;
	}
	public void setPunctual(Float punctual) {
		this.punctual = punctual;
	}
	public Float getCommunication() {
		return communication;
	}
	public void setCommunication(Float communication) {
		this.communication = communication;
	}
	public Float getProfession() {
		return profession;
	}
	public void setProfession(Float profession) {
		this.profession = profession;
	}
	public TabUser getUser() {
		return user;
	}
	public void setUser(TabUser user) {
		this.user = user;
	}
	public TabUserCredit getCredit() {
		return credit;
	}
	public void setCredit(TabUserCredit credit) {
		this.credit = credit;
	}
	public List<DictCircle> getCircles() {
		return circles;
	}
	public void setCircles(List<DictCircle> circles) {
		this.circles = circles;
	}
}
