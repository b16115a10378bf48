/*
 * Carries the logged-in user's profile as Gson fills it from the reply, with each field under its
 * JSON key name and read only through getters, since no setters exist. Numeric codes such as
 * gender and show_name come back raw, and callers turn them into text.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/user/get_info: the profile of the logged-in user and the homes it belongs to.
 */
public class UserInfoObject extends BaseResponse {

	@Expose
	private String user_name;
	@Expose
	private String nick_name;
	@Expose
	private IconUrl icon_url;
	/** 1 = male. */
	@Expose
	private int gender;
	@Expose
	private String birthday;
	@Expose
	private String telephone;
	@Expose
	private String address;
	@Expose
	private int color_id;
	@Expose
	private int style_id;
	@Expose
	private int format_id;
	/** 1 = show the user name, 2 = show the nick name. */
	@Expose
	private int show_name;
	@Expose
	private int qq_bind_flag;
	/** Kind of account (kept as "identity"). */
	@Expose
	private int source;
	@Expose
	private int rank_id;
	@Expose
	private String rank_name;
	/**
	 * Each Home pairs a home_id with its home_name; the list is null when the reply has no
	 * home_list key.
	 */
	@Expose
	private List<Home> home_list;

	public String getUser_name() {
		return user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public IconUrl getIcon_url() {
		return icon_url;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public int getColor_id() {
		return color_id;
	}

	public int getStyle_id() {
		return style_id;
	}

	public int getFormat_id() {
		return format_id;
	}

	/**
	 * Returns the raw code; 0 also appears when the key is missing, since an absent int field
	 * keeps its default.
	 */
	public int getShow_name() {
		return show_name;
	}

	public int getQq_bind_flag() {
		return qq_bind_flag;
	}

	public int getSource() {
		return source;
	}

	public int getRank_id() {
		return rank_id;
	}

	public String getRank_name() {
		return rank_name;
	}

	public List<Home> getHome_list() {
		return home_list;
	}

	public static class Home implements Serializable {
		@Expose
		private int home_id;
		@Expose
		private String home_name;

		public int getHome_id() {
			return home_id;
		}

		public String getHome_name() {
			return home_name;
		}
	}
}
