package com.bririvan.shopService.bean;

/**
 * One {@code <done>} entry of assets/done_config.xml: reply code and mark, and the screen class that handles it.
 */
public class EntityDoneBean {

	/**
	 * All three are plain strings; this bean does no checking of code, class name or mark.
	 */
	private String code;
	private String className;
	private String mark;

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
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
}
