/*
 * A mutable bean with one getter and setter per field and no checks, so every field stays null or
 * false until a setter is called. The game fills the request fields before handing the object on.
 */
package com.galtalix.platform.core.share;

/**
 * Plain holder for one share request from the game. friendsList is filled in by the connection
 * for TYPE_GET_FREIEND_LIST.
 */
public class FCShareInfo {
	private String type;
	private String link;
	private String text;
	private String toUser;
	private String image;
	/**
	 * Defaults to false, so a request asks for no refresh unless the game sets it.
	 */
	private boolean needRefresh;
	private String friendsList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Named needRefresh rather than isNeedRefresh, so tools that look for is or get prefixes will
	 * not see this as a property.
	 */
	public boolean needRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public String getFriendsList() {
		return friendsList;
	}

	public void setFriendsList(String friendsList) {
		this.friendsList = friendsList;
	}
}
