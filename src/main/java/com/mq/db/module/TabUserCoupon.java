/*
 * Holds one coupon's texts, two dates and two amounts, one whole-number and one decimal, with no
 * checks or derived values.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable coupon of a user.
 */
public class TabUserCoupon implements Serializable {

	/**
	 * Serial id; changing it breaks reading coupons serialized with the old one.
	 */
	private static final long serialVersionUID = 4725102930412763318L;
	private String shopId;
	private String couponType;
	private String couponName;
	private String couponDesc;
	/**
	 * Dates are mutable and kept by reference, so changing a returned Date changes the coupon;
	 * nothing checks that useDate falls before endDate.
	 */
	private Date useDate;
	private Date endDate;
	/**
	 * amount is an Integer and couponAmount a Float; either may be null, and unboxing a null one
	 * throws NullPointerException.
	 */
	private Integer amount;
	private Float couponAmount;

	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getCouponDesc() {
		return couponDesc;
	}
	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}
	public Date getUseDate() {
		return useDate;
	}
	public void setUseDate(Date useDate) {
		this.useDate = useDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public Float getCouponAmount() {
		return couponAmount;
	}
	public void setCouponAmount(Float couponAmount) {
		this.couponAmount = couponAmount;
	}
}
