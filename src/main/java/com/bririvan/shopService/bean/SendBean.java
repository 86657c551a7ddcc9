/*
 * Holds one employee entry as five text fields with plain getters and setters and no checks, so
 * every field stays null until it is set; even the busy flag is kept as a String rather than a
 * boolean.
 */
package com.bririvan.shopService.bean;

/**
 * One employee row of the dispatch list.
 */
public class SendBean {

	private String employeeId;
	private String userId;
	private String name;
	private String desc;
	private String isBusy;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getIsBusy() {
		return isBusy;
	}
	public void setIsBusy(String isBusy) {
		this.isBusy = isBusy;
	}
}
