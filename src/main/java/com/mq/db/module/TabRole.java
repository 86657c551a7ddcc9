/*
 * Holds a role's id, name and status as unchecked texts.
 */
package com.mq.db.module;

import java.io.Serializable;

/**
 * Serializable role of a user.
 */
public class TabRole implements Serializable {

	/**
	 * Fixed serial id; changing it breaks reading roles serialized before the change.
	 */
	private static final long serialVersionUID = 8817346225907417316L;
	private String roleId;
	private String roleName;
	private String status;

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
