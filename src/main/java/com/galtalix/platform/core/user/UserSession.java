/*
 * Holds one process-wide set of login, payment, role and share values, which other classes read
 * and write through the single instance. The fields are plain, not volatile, and nothing is
 * synchronised, so a write made on one thread is only sure to be seen on another through some
 * other happens-before link.
 */
package com.galtalix.platform.core.user;

import android.os.Bundle;

import com.galtalix.platform.core.share.FCShareInfo;

/**
 * Process-wide session of the logged-in user. The NetEase values are only read here; they keep
 * their defaults unless a NetEase connection fills them.
 */
public class UserSession {
	/**
	 * Created eagerly when the class loads, so instance() never returns null and needs no locking.
	 */
	private static UserSession instance = new UserSession();

	private String userId;
	private String token;
	private String sdkUserId;
	/**
	 * sdkAccessToken, sdkUsername, ext, fcShareInfo and onCreateInstanceState have setters but no
	 * getters in this class, so nothing here reads them back.
	 */
	private String sdkAccessToken;
	private String sdkUsername;
	private int portalPlatformId;
	private String ext;
	private String payChannel;
	private boolean serverSandbox;
	/**
	 * setRoleInfo stores whatever it is given, so getRoleInfo stays non-null only while callers
	 * pass non-null values.
	 */
	private RoleInfo roleInfo = new RoleInfo();
	private FCShareInfo fcShareInfo;
	/**
	 * Holds the activity's saved state as passed to onCreate, which Android gives as null on a
	 * fresh start.
	 */
	private Bundle onCreateInstanceState;

	/**
	 * Only netEaseAid has a setter here; the other NetEase getters below return Java's default
	 * null or false until something assigns them.
	 */
	private int netEaseAid;
	private String netEaseChannel;
	private String netEaseAppChannel;
	private String netEasePayChannel;
	private String netEasePlatform;
	private String netEaseUsername;
	private String netEaseDeviceId;
	private boolean netEaseHasExitView;
	private boolean netEaseHasMemberCenter;
	private boolean netEaseHasLogout;
	private boolean netEaseMemberCenterUpdate;

	/**
	 * Private, so the static instance stays the only one.
	 */
	private UserSession() {
	}

	public static UserSession instance() {
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public void setSdkAccessToken(String sdkAccessToken) {
		this.sdkAccessToken = sdkAccessToken;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public int getPortalPlatformId() {
		return portalPlatformId;
	}

	public void setPortalPlatformId(int portalPlatformId) {
		this.portalPlatformId = portalPlatformId;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public boolean isServerSandbox() {
		return serverSandbox;
	}

	public void setServerSandbox(boolean serverSandbox) {
		this.serverSandbox = serverSandbox;
	}

	/**
	 * Never null: a new session starts with an empty RoleInfo.
	 */
	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	public void setFCShareInfo(FCShareInfo fcShareInfo) {
		this.fcShareInfo = fcShareInfo;
	}

	public void setOnCreateInstanceState(Bundle onCreateInstanceState) {
		this.onCreateInstanceState = onCreateInstanceState;
	}

	public int getNetEaseAid() {
		return netEaseAid;
	}

	public void setNetEaseAid(int netEaseAid) {
		this.netEaseAid = netEaseAid;
	}

	public String getNetEaseChannel() {
		return netEaseChannel;
	}

	public String getNetEaseAppChannel() {
		return netEaseAppChannel;
	}

	public String getNetEasePayChannel() {
		return netEasePayChannel;
	}

	public String getNetEasePlatform() {
		return netEasePlatform;
	}

	public String getNetEaseUsername() {
		return netEaseUsername;
	}

	public String getNetEaseDeviceId() {
		return netEaseDeviceId;
	}

	public boolean isNetEaseHasExitView() {
		return netEaseHasExitView;
	}

	public boolean isNetEaseHasMemberCenter() {
		return netEaseHasMemberCenter;
	}

	public boolean isNetEaseHasLogout() {
		return netEaseHasLogout;
	}

	public boolean isNetEaseMemberCenterUpdate() {
		return netEaseMemberCenterUpdate;
	}
}
