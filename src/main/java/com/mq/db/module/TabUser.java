/*
 * Carries a user's ids, login details, avatar link, status, device id, level and roles, plus the
 * linked employee or shop record. Setters store whatever is passed, including null lists and null
 * records.
 */
package com.mq.db.module;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable user record with its roles and, by role, its shop or employee record.
 */
public class TabUser implements Serializable {

	/**
	 * Serial id; users written under a different value can't be read back.
	 */
	private static final long serialVersionUID = 6412385170941277620L;
	private String userId;
	private String username;
	private String nickname;
	private String headimgurl;
	private String password;
	/**
	 * Status is text; the tests see E after the first sign-up, 1 once the shop form is sent and P
	 * after the papers step.
	 */
	private String status;
	private String imei;
	/**
	 * level is boxed and may be null.
	 */
	private Float level;
	/**
	 * The roles list is kept and returned by reference and stays null until it is set.
	 */
	private List<TabRole> roles;
	/**
	 * The tests read getEmployee().getEmployeeId() from the user the sign-up call returns, so that
	 * reply carries a nested employee.
	 */
	private TabEmployee employee;
	private TabShop shop;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public Float getLevel() {
		return level;
	}
	public void setLevel(Float level) {
		this.level = level;
	}
	public List<TabRole> getRoles() {
		return roles;
	}
	public void setRoles(List<TabRole> roles) {
		this.roles = roles;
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
}
