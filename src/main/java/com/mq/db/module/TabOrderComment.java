/*
 * Holds one comment's ids, its text and four scores. The ids repeat those of the order it belongs
 * to, and nothing here checks that they match.
 */
package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable comment on an order; images are {@code <img>key</img>} tags in the content.
 */
public class TabOrderComment implements Serializable {

	/**
	 * Serial id; a differing value makes comments serialized earlier fail to load.
	 */
	private static final long serialVersionUID = -1790512406235526178L;
	private String orderId;
	private String shopId;
	private String employeeId;
	private String userId;
	private String patternId;
	/**
	 * Content is stored exactly as given; this class neither parses nor checks the image tags
	 * inside it.
	 */
	private String content;
	/**
	 * Rank and the three ratings are boxed, so each may be null, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Float rank;
	/**
	 * These three ratings share their names with those on TabEmployee, but nothing here copies
	 * values between the two.
	 */
	private Float punctual;
	private Float communication;
	private Float profession;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPatternId() {
		return patternId;
	}
	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Float getRank() {
		return rank;
	}
	public void setRank(Float rank) {
		this.rank = rank;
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
}
