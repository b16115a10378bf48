/*
 * Models a home account response: the home id, name and status, a device id, and the list of users
 * in the home. Each UserListItem holds a user's id, user name and nick name, a super-user flag, an
 * icon and integer display settings for color, font, format, style and whether the name is shown.
 * Every field carries @Expose, so all of them stay in when Gson is set to keep only exposed
 * fields. device_id is public with no accessor, while the other fields go through plain getters
 * and setters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class UserListObject extends BaseResponse {
	@Expose
	private int home_id;
	@Expose
	private String home_name;
	@Expose
	private int home_status;
	@Expose
	public String device_id;
	@Expose
	private List<UserListItem> user_list;

	public int getHome_id() {
		return home_id;
	}
	public void setHome_id(int home_id) {
		this.home_id = home_id;
	}
	public String getHome_name() {
		return home_name;
	}
	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}
	public int getHome_status() {
		return home_status;
	}
	public void setHome_status(int home_status) {
		this.home_status = home_status;
	}
	/**
	 * This is null when the JSON has no user_list key, because Gson then leaves the field at its
	 * default.
	 */
	public List<UserListItem> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<UserListItem> user_list) {
		this.user_list = user_list;
	}



	/**
	 * Declared static so Gson and Java serialization can build it without an enclosing
	 * UserListObject instance.
	 */
	public static class UserListItem implements Serializable{
		@Expose
		private int color_id;
		@Expose
		private int font_id;
		@Expose
		private int format_id;
		@Expose
		private IconUrl icon_url;
		/**
		 * Kept as the raw int sent in the JSON, and 0 when the key is absent.
		 */
		@Expose
		private int is_super_user;
		@Expose
		private String nick_name;
		@Expose
		private int show_name;
		@Expose
		private int style_id;
		@Expose
		private String user_id;
		@Expose
		private String user_name;
		public int getColor_id() {
			return color_id;
		}
		public void setColor_id(int color_id) {
			this.color_id = color_id;
		}
		public int getFont_id() {
			return font_id;
		}
		public void setFont_id(int font_id) {
			this.font_id = font_id;
		}
		public int getFormat_id() {
			return format_id;
		}
		public void setFormat_id(int format_id) {
			this.format_id = format_id;
		}
		public IconUrl getIcon_url() {
			return icon_url;
		}
		public void setIcon_url(IconUrl icon_url) {
			this.icon_url = icon_url;
		}
		public int getIs_super_user() {
			return is_super_user;
		}
		public void setIs_super_user(int is_super_user) {
			this.is_super_user = is_super_user;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public int getShow_name() {
			return show_name;
		}
		public void setShow_name(int show_name) {
			this.show_name = show_name;
		}
		public int getStyle_id() {
			return style_id;
		}
		public void setStyle_id(int style_id) {
			this.style_id = style_id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}
}
