/*
 * Carries one order as flat ids and texts beside the nested records those ids name, with money
 * figures, a rank and two dates. Ids and nested records are set by separate setters and nothing
 * here keeps them in step, so a nested shop can differ from shopId. Accessors only read or write
 * their field, with no checks or derived values.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable order record; it travels in Intent extras with the records it nests.
 */
public class TabOrder implements Serializable {

	/**
	 * Serial id; orders written under a different value can't be read back.
	 */
	private static final long serialVersionUID = -3121869416226378931L;
	private String orderId;
	private String shopId;
	private String employeeId;
	private String userId;
	private String patternId;
	private String status;
	private String type;
	private String address;
	private String color;
	private String extra;
	private String payment;
	private String iscustomercomment;
	private String isemployeecommnet;
	/**
	 * materialid and the nested material are independent: setting one leaves the other unchanged.
	 */
	private String materialid;
	private String myId;
	/**
	 * Money and rank fields are boxed and may be null; unboxing a null one throws
	 * NullPointerException.
	 */
	private Float amount;
	private Float realPrice;
	private Float rank;
	/**
	 * Dates are mutable and kept by reference: the setter stores the caller's Date, and changing
	 * the object the getter returns changes the order's date too.
	 */
	private Date orderDate;
	private Date finishDate;
	/**
	 * Serializing an order walks these nested records, so each non-null one, and every object
	 * inside them, must be serializable at runtime or writeObject throws NotSerializableException.
	 */
	private TabManicurePattern pattern;
	private TabUser user;
	private TabEmployee employee;
	private TabShop shop;
	private DictMaterial material;
	private TabUserCoupon coupon;
	/**
	 * userComment and employeeComment share the TabOrderComment type but are independent slots;
	 * either can be null while the other is set.
	 */
	private TabOrderComment userComment;
	private TabOrderComment employeeComment;
	/**
	 * Primitive, so an order built by the no-argument constructor starts with isNew false.
	 */
	private boolean isNew;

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getIscustomercomment() {
		return iscustomercomment;
	}
	public void setIscustomercomment(String iscustomercomment) {
		this.iscustomercomment = iscustomercomment;
	}
	public String getIsemployeecommnet() {
		return isemployeecommnet;
	}
	public void setIsemployeecommnet(String isemployeecommnet) {
		this.isemployeecommnet = isemployeecommnet;
	}
	public String getMaterialid() {
		return materialid;
	}
	public void setMaterialid(String materialid) {
		this.materialid = materialid;
	}
	public String getMyId() {
		return myId;
	}
	public void setMyId(String myId) {
		this.myId = myId;
	}
	public Float getAmount() {
		return amount;
	}
	public void setAmount(Float amount) {
		this.amount = amount;
	}
	public Float getRealPrice() {
		return realPrice;
	}
	public void setRealPrice(Float realPrice) {
		this.realPrice = realPrice;
	}
	public Float getRank() {
		return rank;
	}
	public void setRank(Float rank) {
		this.rank = rank;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public Date getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}
	public TabManicurePattern getPattern() {
		return pattern;
	}
	public void setPattern(TabManicurePattern pattern) {
		this.pattern = pattern;
	}
	public TabUser getUser() {
		return user;
	}
	public void setUser(TabUser user) {
		this.user = user;
	}
	public TabEmployee getEmployee() {
		return employee;
	}
	public void setEmployee(TabEmployee employee) {
		this.employee = employee;
	}
	public TabShop getShop() {
		return shop;
	}
	public void setShop(TabShop shop) {
		this.shop = shop;
	}
	public DictMaterial getMaterial() {
		return material;
	}
	public void setMaterial(DictMaterial material) {
		this.material = material;
	}
	public TabUserCoupon getCoupon() {
		return coupon;
	}
	public void setCoupon(TabUserCoupon coupon) {
		this.coupon = coupon;
	}
	public TabOrderComment getUserComment() {
		return userComment;
	}
	public void setUserComment(TabOrderComment userComment) {
		this.userComment = userComment;
	}
	public TabOrderComment getEmployeeComment() {
		return employeeComment;
	}
	public void setEmployeeComment(TabOrderComment employeeComment) {
		this.employeeComment = employeeComment;
	}
	public boolean isNew() {
		return isNew;
	}
	/**
	 * Named setNew and isNew after the boolean bean pattern, so bean-based tools see a property
	 * called new rather than isNew.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
