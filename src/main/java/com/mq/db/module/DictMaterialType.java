/*
 * Carries one material type's id, texts, price and time together with on-screen choice state, and
 * every accessor only reads or writes its field with no checks.
 */
package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable material type; count and selected hold the choice made on screen.
 */
public class DictMaterialType implements Serializable {

	/**
	 * Fixed serial id; changing it makes forms written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2450937286619207315L;
	private String typeId;
	private String typeName;
	private String typeDesc;
	private String isnum;
	/**
	 * typePrice and takeTime are boxed and may be null; unboxing a null one into float or int
	 * throws NullPointerException.
	 */
	private Float typePrice;
	private Integer takeTime;
	/**
	 * count and selected are primitives, so a new instance starts at 0 and false, which reads as a
	 * type not chosen.
	 */
	private int count;
	private boolean selected;

	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeDesc() {
		return typeDesc;
	}
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	public String getIsnum() {
		return isnum;
	}
	public void setIsnum(String isnum) {
		this.isnum = isnum;
	}
	public Float getTypePrice() {
		return typePrice;
	}
	public void setTypePrice(Float typePrice) {
		this.typePrice = typePrice;
	}
	public Integer getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(Integer takeTime) {
		this.takeTime = takeTime;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
