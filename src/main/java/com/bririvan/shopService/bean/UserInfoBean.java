/*
 * Keeps one eagerly created shared instance whose user record starts null, so getTabUser returns
 * null until some screen calls setTabUser.
 */
package com.bririvan.shopService.bean;

import com.mq.db.module.TabUser;

/**
 * The logged-in user, shared by all screens.
 */
public class UserInfoBean {

	private static UserInfoBean instance = new UserInfoBean();
	private TabUser tabUser;

	public static UserInfoBean getInstance() {
		return instance;
	}

	public TabUser getTabUser() {
		return tabUser;
	}
	public void setTabUser(TabUser tabUser) {
		this.tabUser = tabUser;
	}
}
