/*
 * Holds one saved account in the same nine fields as table_user's columns. It is filled either
 * through the full constructor or field by field through setters, and read back through matching
 * getters. The no-argument constructor leaves the strings null and the ints 0, and no setter
 * checks its value.
 */
package com.melsadex.join.homed.database;

import java.io.Serializable;

/**
 * One account of the login history (table_user): name, id, password, last login, home, icon,
 * login type, login state and password length.
 */
public class userInfo implements Serializable {

	private String username;
	private String userid;
	private String pwd;
	private String lastlogin;
	private String homeID;
	private String iconURL;
	/**
	 * These three ints correspond to the INTEGER columns LOGINTYPE, LOGINSTATE and LENGTH.
	 */
	private int logintype;
	private int state;
	/**
	 * Kept apart from pwd, so setPwd does not update it; both must be set together.
	 */
	private int length;

	public userInfo() {
	}

	/**
	 * Six of the parameters are Strings, so passing pwd and lastlogin in the wrong order still
	 * compiles and silently stores swapped values.
	 */
	public userInfo(String username, String userid, String pwd, String lastlogin,
			String homeID, String iconURL, int logintype, int state, int length) {
		this.username = username;
		this.userid = userid;
		this.pwd = pwd;
		this.lastlogin = lastlogin;
		this.homeID = homeID;
		this.iconURL = iconURL;
		this.logintype = logintype;
		this.state = state;
		this.length = length;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public String getHomeID() {
		return homeID;
	}

	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public int getLogintype() {
		return logintype;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
