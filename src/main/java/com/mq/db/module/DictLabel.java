/*
 * A label of three string fields that can be serialized; equals and hashCode are not overridden,
 * so two labels with the same id are still different objects in lists and sets.
 */
package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable pattern label; toString gives the name, which list adapters print.
 */
public class DictLabel implements Serializable {

	private static final long serialVersionUID = -6934213771280581497L;
	private String labelId;
	private String labelName;
	private String labelType;

	public String getLabelId() {
		return labelId;
	}
	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getLabelType() {
		return labelType;
	}
	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}
	@Override
	public String toString() {
		// Returns null when no name is set.
		return labelName;
	}
}
