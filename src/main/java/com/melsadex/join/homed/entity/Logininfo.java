package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/user/v2/login (and tourist login): the account, its home and device, and the
 * access token every later call carries.
 */
public class Logininfo extends BaseResponse {

	@Expose
	private String user_id;
	@Expose
	private String user_name;
	@Expose
	private String nick_name;
	@Expose
	private IconUrl icon_url;
	/**
	 * An int here, unlike the String homeID of userInfo, so it needs converting when stored.
	 */
	@Expose
	private int home_id;
	/**
	 * A long; device ids may exceed the int range.
	 */
	@Expose
	private long device_id;
	@Expose
	private String access_token;
	@Expose
	private int is_super_user;
	@Expose
	private int style_id;
	/**
	 * Groups the account belongs to; only the first one is kept by the app.
	 */
	@Expose
	public List<GroupItem> group_list;

	public static class GroupItem implements Serializable {
		@Expose
		public long group_id;
	}

	/**
	 * The server's message for a failed login.
	 */
	public String getMessage() {
		// This is the ret_msg inherited from BaseResponse, under a login-specific name.
		return ret_msg;
	}

	/**
	 * The 140x140 icon address, or "" when the reply has no icon.
	 */
	public String geticon() {
		// Returns "" only when icon_url is missing. Otherwise whatever getIcon_140 returns is
		// passed through unchanged.
		return icon_url != null ? icon_url.getIcon_140() : "";
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public IconUrl getIcon_url() {
		return icon_url;
	}

	public int getHome_id() {
		return home_id;
	}

	public long getDevice_id() {
		return device_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public int getIs_super_user() {
		return is_super_user;
	}

	public int getStyle_id() {
		return style_id;
	}
}
