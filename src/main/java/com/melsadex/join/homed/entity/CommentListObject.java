/*
 * Gson-mapped comment page reply: a list of comment items under the JSON key list, plus a total
 * count, on top of BaseResponse. CommentListItem is a static nested record for one comment. It
 * holds author details, an icon holder, a timestamp and praise and degrade counters. It is also
 * the item type that CommentChild wraps when comments are arranged into a tree.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentListObject extends BaseResponse {

	/**
	 * The Java name differs from the JSON key list. Renaming the field is harmless, but changing
	 * the annotation value breaks parsing.
	 */
	@Expose
	@SerializedName("list")
	private List<CommentListItem> comment_list;
	/**
	 * Stored as received and not derived from comment_list.size().
	 */
	@Expose
	private int total;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<CommentListItem> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<CommentListItem> comment_list) {
		this.comment_list = comment_list;
	}
	
	/**
	 * Static, so items can be created without an enclosing CommentListObject, as CommentChild does
	 * when it holds them directly.
	 */
	public static class CommentListItem implements Serializable {

		@Expose
		private String comment;

		@Expose
		private String comment_id;

		@Expose
		private String nick_name;

		/**
		 * delete_flag, is_my_comment and my_praise_record are integer flags, and a key absent from
		 * the JSON leaves them at 0.
		 */
		@Expose
		private int delete_flag;

		@Expose
		private int comment_source;

		@Expose
		private String user_name;

		@Expose
		private String user_id;

		@Expose
		private IconUrl icon_url;

		/**
		 * Kept as a long exactly as received; no unit conversion is done in this class.
		 */
		@Expose
		private long time;
		
		@Expose
		private int is_my_comment;
		 
		@Expose
		private String quote_comment;
		
		@Expose
		private int praise_num;

		@Expose
		private int degrade_num;
		
		@Expose
		private int my_praise_record;
		
		 
		
		public int getMy_praise_record() {
			return my_praise_record;
		}
		public void setMy_praise_record(int my_praise_record) {
			this.my_praise_record = my_praise_record;
		}
		public int getPraise_num() {
			return praise_num;
		}
		public void setPraise_num(int praise_num) {
			this.praise_num = praise_num;
		}
		public int getDegrade_num() {
			return degrade_num;
		}
		public void setDegrade_num(int degrade_num) {
			this.degrade_num = degrade_num;
		}
	 
		/**
		 * Reads through icon_url, so the item must carry an icon_url object before this is called,
		 * otherwise a NullPointerException is thrown. It returns whatever IconUrl.getIcon_140
		 * gives.
		 */
		public String geticon(){
			return icon_url.getIcon_140();
		}
		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getComment_id() {
			return comment_id;
		}

		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}

		public String getNick_name() {
			return nick_name;
		}

		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}

		public int getDelete_flag() {
			return delete_flag;
		}

		public void setDelete_flag(int delete_flag) {
			this.delete_flag = delete_flag;
		}

		public int getComment_source() {
			return comment_source;
		}

		public void setComment_source(int comment_source) {
			this.comment_source = comment_source;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public IconUrl getIcon_url() {
			return icon_url;
		}

		public void setIcon_url(IconUrl icon_url) {
			this.icon_url = icon_url;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		public int getIs_my_comment() {
			return is_my_comment;
		}
		public void setIs_my_comment(int is_my_comment) {
			this.is_my_comment = is_my_comment;
		}
		public String getQuote_comment() {
			return quote_comment;
		}
		public void setQuote_comment(String quote_comment) {
			this.quote_comment = quote_comment;
		}
  
	}
}
