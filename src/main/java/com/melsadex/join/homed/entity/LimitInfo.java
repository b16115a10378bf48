/*
 * Reads a "limit_list" from JSON. Each entry holds create, start and end times kept as strings, an
 * operater code, and a forbit_info list. Each forbit_info entry holds device type, playback delay
 * and service strings. The classes hold only getters and setters and no logic, so any parsing or
 * checks happen in the callers.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 限制信息实体类
 * 
 */
public class LimitInfo extends BaseResponse {

	@SerializedName("limit_list")
	@Expose
	private List<Limit_list> limit_list;

	/**
	 * A non-static inner class, so each instance in Java holds a reference to an enclosing
	 * LimitInfo.
	 */
	public class Limit_list implements Serializable {
		/**
		 * The times are stored as raw strings; no format is checked or converted here.
		 */
		@SerializedName("create_time")
		@Expose
		private String create_time;
		@SerializedName("end_time")
		@Expose
		private String end_time;
		@SerializedName("operater")
		@Expose
		private int operater;
		@SerializedName("start_time")
		@Expose
		private String start_time;

		/**
		 * Null when the key is absent, and it may also be an empty list, so check both before use.
		 */
		@SerializedName("forbit_info")
		@Expose
		private List<Forbit_info> forbit_info;

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public int getOperater() {
			return operater;
		}

		public void setOperater(int operater) {
			this.operater = operater;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public List<Forbit_info> getForbit_info() {
			return forbit_info;
		}

		public void setForbit_info(List<Forbit_info> forbit_info) {
			this.forbit_info = forbit_info;
		}

	}

	public class Forbit_info implements Serializable {
		@SerializedName("device_type")
		@Expose
		private String device_type;
		/**
		 * Although it names a delay, the value is a string and must be parsed where it is used.
		 */
		@SerializedName("playback_delay")
		@Expose
		private String playback_delay;
		@SerializedName("service")
		@Expose
		private String service;

		public String getDevice_type() {
			return device_type;
		}

		public void setDevice_type(String device_type) {
			this.device_type = device_type;
		}

		public String getPlayback_delay() {
			return playback_delay;
		}

		public void setPlayback_delay(String playback_delay) {
			this.playback_delay = playback_delay;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

	}

	public List<Limit_list> getLimit_list() {
		return limit_list;
	}

	public void setLimit_list(List<Limit_list> limit_list) {
		this.limit_list = limit_list;
	}

}
