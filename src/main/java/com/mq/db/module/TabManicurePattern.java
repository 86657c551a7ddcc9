/*
 * Serializable holder for a pattern record. It carries the record's identity and owning shop,
 * pricing, ratings and counts, and Y/N flags. It also holds lists of labels, materials, pro
 * entries and style types, plus the shop's name and address. Every accessor stores or returns its
 * field directly with no checks, so null and any string are accepted. Only isNeedCode, isCollect
 * and isWished start with a value; every other field starts null.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TabManicurePattern implements Serializable{

	/**
	 * A fixed UID keeps serialized instances readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 4933345973110203362L;
	private String patternId;
    private String shopId;
    private String typeId;
    private String patternName;
    /**
     * The numeric fields are boxed Float or Integer. Each is null until set, and unboxing an unset
     * one throws NullPointerException.
     */
    private Integer keepday;
    private String imageUrl;
    private String preferential;
    private Float discount;
    private String iswish;
    private Integer commentCount;
    private Float rank;
    private String people;
    private String curativeEffect;
    /**
     * Defaults to "N", so a new pattern reads as not needing a code until the setter changes it.
     */
    private String isNeedCode = "N";
    /**
     * Date is mutable and the getter returns the stored instance, so changing the returned Date
     * also changes this pattern's value.
     */
    private Date insertTime;
    private String markImg;
    private String styleType;
    private String description;//款式描述
    
    private Float price;
    private Float originalprice;
    private Integer takeTime;
    private Integer orders;
    private Integer collect;
    
    private String status;
    
    private String isCollect = "N";//是否收藏,Y/N   
    /**
     * Three String fields declared together, each with its own getter and setter below.
     */
    private String collectId,shopName, shopAddress;
    
    /**
     * Serializing this object serializes these lists too. Unless a list is null, its class and
     * every DictLabel, DictMaterial, DictPro and DictMaterialType in it must be serializable, or
     * writeObject throws NotSerializableException.
     */
    private List<DictLabel> labels;
    private List<DictMaterial> materials;
    private Float memberPrice;
    private String memberImg;
    private List<DictPro> proList;//工种
    private String type;
    private String userId;
    private List<DictMaterialType> styleList;
    
    
    /**
     * Independent of iswish: setting either field leaves the other unchanged.
     */
    private String isWished = "N";//是否愿望,Y/N   
    
    public String getPatternId() {
		return patternId;
	}
	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getPatternName() {
		return patternName;
	}
	public void setPatternName(String patternName) {
		this.patternName = patternName;
	}
	
	public Integer getCollect() {
		return collect;
	}
	public void setCollect(Integer collect) {
		this.collect = collect;
	}
	public Integer getOrders() {
		return orders;
	}
	public void setOrders(Integer orders) {
		this.orders = orders;
	}
	
	public Float getPrice() {
		return price;
	}
	/**
	 * price, originalprice and memberPrice are set separately, and nothing here keeps them
	 * consistent with one another or with discount.
	 */
	public void setPrice(Float price) {
		this.price = price;
	}
	public Float getOriginalprice() {
		return originalprice;
	}
	public void setOriginalprice(Float originalprice) {
		this.originalprice = originalprice;
	}
	public Integer getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(Integer takeTime) {
		this.takeTime = takeTime;
	}
    
	public Integer getKeepday() {
		return keepday;
	}
	public void setKeepday(Integer keepday) {
		this.keepday = keepday;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
    public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getPreferential() {
		return preferential;
	}
	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}
	public Float getDiscount() {
		return discount;
	}
	public void setDiscount(Float discount) {
		this.discount = discount;
	}
	public String getIswish() {
		return iswish;
	}
	public void setIswish(String iswish) {
		this.iswish = iswish;
	}
	
	public Float getRank() {
		return rank;
	}
	public void setRank(Float rank) {
		this.rank = rank;
	}
	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getCurativeEffect() {
		return curativeEffect;
	}
	public void setCurativeEffect(String curativeEffect) {
		this.curativeEffect = curativeEffect;
	}
	public String getIsNeedCode() {
		return isNeedCode;
	}
	public void setIsNeedCode(String isNeedCode) {
		this.isNeedCode = isNeedCode;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
	public String getMarkImg() {
		return markImg;
	}
	public void setMarkImg(String markImg) {
		this.markImg = markImg;
	}
	public String getStyleType() {
		return styleType;
	}
	public void setStyleType(String styleType) {
		this.styleType = styleType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * This setter sits apart from its getter, which appears further down.
	 */
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Meant to hold Y or N per its field comment, but nothing here checks the value, so any string
	 * can be set.
	 */
	public String getIsWished() {
		return isWished;
	}
	public void setIsWished(String isWished) {
		this.isWished = isWished;
	}
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public List<DictLabel> getLabels() {
		return labels;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getLabels.
	 */
	public void setLabels(List<DictLabel> labels) {
		this.labels = labels;
	}
	public List<DictMaterial> getMaterials() {
		return materials;
	}
	public void setMaterials(List<DictMaterial> materials) {
		this.materials = materials;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public Float getMemberPrice() {
		return memberPrice;
	}
	public void setMemberPrice(Float memberPrice) {
		this.memberPrice = memberPrice;
	}
	public String getMemberImg() {
		return memberImg;
	}
	public void setMemberImg(String memberImg) {
		this.memberImg = memberImg;
	}
	public List<DictPro> getProList() {
		return proList;
	}
	public void setProList(List<DictPro> proList) {
		this.proList = proList;
	}
	public List<DictMaterialType> getStyleList() {
		return styleList;
	}
	public void setStyleList(List<DictMaterialType> styleList) {
		this.styleList = styleList;
	}

}
