/*
 * Describes one material of a pattern with name, content, color, price, time and day fields and a
 * list of material types, and can be serialized and copied. clone copies the types list but not
 * its DictMaterialType elements, so editing an element through the copy changes the original too.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable material of a pattern; a clone gets its own types list.
 */
public class DictMaterial implements Serializable, Cloneable {

	private static final long serialVersionUID = 3570188422690513974L;
	private String materialId;
	private String materialName;
	private String content;
	private String color;
	/**
	 * The numbers are boxed Integers, so null can mean unset, and unboxing a null price throws.
	 */
	private Integer price;
	private Integer orginPrice;
	private Integer takeTime;
	private Integer keepDay;
	private List<DictMaterialType> types;

	public String getMaterialId() {
		return materialId;
	}
	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}
	public String getMaterialName() {
		return materialName;
	}
	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public Integer getOrginPrice() {
		return orginPrice;
	}
	public void setOrginPrice(Integer orginPrice) {
		this.orginPrice = orginPrice;
	}
	public Integer getTakeTime() {
		return takeTime;
	}
	public void setTakeTime(Integer takeTime) {
		this.takeTime = takeTime;
	}
	public Integer getKeepDay() {
		return keepDay;
	}
	public void setKeepDay(Integer keepDay) {
		this.keepDay = keepDay;
	}
	public List<DictMaterialType> getTypes() {
		return types;
	}
	public void setTypes(List<DictMaterialType> types) {
		this.types = types;
	}
	@Override
	public DictMaterial clone() throws CloneNotSupportedException {
		// super.clone copies every field shallowly; because the class is Cloneable, the declared
		// CloneNotSupportedException is not thrown here.
		DictMaterial copy = (DictMaterial) super.clone();
		// A null types list stays null in the copy.
		if (types != null) {
			// Removing an entry from copy.getTypes() leaves the original's list unchanged.
			copy.types = new ArrayList<DictMaterialType>(types);
		}
		return copy;
	}
}
