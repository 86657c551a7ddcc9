/*
 * Carries a shop's ids, contact texts, two photo links, status, type, a circle id with its circle
 * record, a circle list, coordinates and two material records. The sign-up tests show the shop
 * form filling the name, city, photo, type and position, and the papers step filling the circle
 * list, licence and status.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable shop record; coordinates are decimal texts.
 */
public class TabShop implements Serializable {

	/**
	 * Serial id of this form; a changed value makes shops stored under the old one unreadable.
	 */
	private static final long serialVersionUID = -5604215389261758842L;
	private String shopId;
	private String userId;
	private String shopName;
	private String address;
	private String phone;
	private String description;
	private String imageUrl;
	/**
	 * In the tests both imageUrl and papersUrl equal the object key that the photo upload stored.
	 */
	private String papersUrl;
	/**
	 * Status is free text; the tests see P once the papers step is submitted.
	 */
	private String status;
	private String typeId;
	/**
	 * circleId is a single id set from the city chosen on the shop form, for example c_sh after
	 * picking 上海市; dictCircle and circles are set separately and are not derived from it.
	 */
	private String circleId;
	/**
	 * Coordinates are texts; the tests check latitude only by its prefix, such as 31. for an
	 * address in 上海市.
	 */
	private String latitude;
	private String longitude;
	private Integer collectCount;
	private DictCircle dictCircle;
	private List<DictCircle> circles;
	private DictMaterial baseMaterial;
	private DictMaterial shopMaterial;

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
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPapersUrl() {
		return papersUrl;
	}
	public void setPapersUrl(String papersUrl) {
		this.papersUrl = papersUrl;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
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
	public Integer getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}
	public DictCircle getDictCircle() {
		return dictCircle;
	}
	public void setDictCircle(DictCircle dictCircle) {
		this.dictCircle = dictCircle;
	}
	public List<DictCircle> getCircles() {
		return circles;
	}
	public void setCircles(List<DictCircle> circles) {
		this.circles = circles;
	}
	public DictMaterial getBaseMaterial() {
		return baseMaterial;
	}
	public void setBaseMaterial(DictMaterial baseMaterial) {
		this.baseMaterial = baseMaterial;
	}
	public DictMaterial getShopMaterial() {
		return shopMaterial;
	}
	public void setShopMaterial(DictMaterial shopMaterial) {
		this.shopMaterial = shopMaterial;
	}
}
