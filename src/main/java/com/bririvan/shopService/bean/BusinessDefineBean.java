/*
 * Holds a code, a class name, a JSON count and a log flag with plain accessors. jsonNum and log
 * are boxed types that stay null until set, and unboxing a null one throws a NullPointerException.
 */
package com.bririvan.shopService.bean;

/**
 * One {@code <business>} entry of assets/config.xml.
 */
public class BusinessDefineBean {

	private String code;
	private String className;
	private Integer jsonNum;
	private Boolean log;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Integer getJsonNum() {
		return jsonNum;
	}
	public void setJsonNum(Integer jsonNum) {
		this.jsonNum = jsonNum;
	}
	public Boolean getLog() {
		return log;
	}
	public void setLog(Boolean log) {
		this.log = log;
	}
}
