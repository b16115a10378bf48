/*
 * Gson model of the reservations reply. The list of OrderInfo is read from the JSON key "list",
 * and each entry pairs a channel (id, name) with one of its events and the event's start.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of media/event/get_order_list: the user's reservations of channel events.
 */
public class OrderListObject extends BaseResponse {

	@Expose
	@SerializedName("list")
	private List<OrderInfo> orderInfoList;

	/**
	 * Null, not empty, when the reply carries no "list" key.
	 */
	public List<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public static class OrderInfo implements Serializable {

		@Expose
		private String chnl_id;
		@Expose
		private String chnl_name;
		@Expose
		private String event_id;
		@Expose
		private String event_name;
		/** Start of the event, UTC seconds. */
		@Expose
		private long start_time;

		public String getChnl_id() {
			return chnl_id;
		}

		public String getChnl_name() {
			return chnl_name;
		}

		public String getEvent_id() {
			return event_id;
		}

		/**
		 * Only the event id and name have setters; the channel fields and start_time are set only
		 * by parsing.
		 */
		public void setEvent_id(String event_id) {
			this.event_id = event_id;
		}

		public String getEvent_name() {
			return event_name;
		}

		public void setEvent_name(String event_name) {
			this.event_name = event_name;
		}

		/**
		 * Seconds, so multiply by 1000 before passing to java.util.Date or other millisecond APIs.
		 */
		public long getStart_time() {
			return start_time;
		}
	}
}
