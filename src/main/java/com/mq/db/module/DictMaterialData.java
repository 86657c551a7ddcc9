/*
 * Holds a name beside a list of material types; the list is stored and handed out by reference,
 * never copied.
 */
package com.mq.db.module;

import java.util.List;

/**
 * A named group of material types.
 */
public class DictMaterialData {

	private String name;
	private List<DictMaterialType> types;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<DictMaterialType> getTypes() {
		return types;
	}
	public void setTypes(List<DictMaterialType> types) {
		this.types = types;
	}
}
