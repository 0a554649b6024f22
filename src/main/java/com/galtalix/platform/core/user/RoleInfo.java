/*
 * A mutable bean for the player's role, with one getter and setter per field and no checks. The
 * field initialisers supply the "unchanged" defaults described below, and a setter overwrites them
 * with whatever it is given.
 */
package com.galtalix.platform.core.user;

/**
 * Plain holder for the game role. A new one means "all unchanged" to FCManager.onRoleInfoLoaded:
 * empty text and negative numbers.
 */
public class RoleInfo {
	/**
	 * Text fields start as "" rather than null, so a fresh object can be read without null checks
	 * until a setter passes null.
	 */
	private String roleId = "";
	private String roleName = "";
	private String serverId = "";
	private String serverName = "";
	/**
	 * The odd names capbility and role_type_id are used as they stand, including in their getters
	 * and setters.
	 */
	private String capbility = "";
	private String role_type_id = "";
	private String dataType = "";
	/**
	 * -1 marks a number that was not given. The setters accept any int, including -1 itself, which
	 * then reads the same as not given.
	 */
	private int money = -1;
	private int roleLevel = -1;
	private int vipLevel = -1;
	/**
	 * A long, unlike the other numbers, so values beyond the int range fit; -1 again means not
	 * given.
	 */
	private long roleCreateTime = -1;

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

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getCapbility() {
		return capbility;
	}

	public void setCapbility(String capbility) {
		this.capbility = capbility;
	}

	public String getRole_type_id() {
		return role_type_id;
	}

	public void setRole_type_id(String role_type_id) {
		this.role_type_id = role_type_id;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
}
