package com.galtalix.platform.core.user;

/**
 * Plain holder for the outcome of one login verify.
 */
public class LoginInfo {
	/**
	 * These fields have setters only. ext stays null and isNew false until they are set.
	 */
	private String ext;
	private boolean isNew;

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
