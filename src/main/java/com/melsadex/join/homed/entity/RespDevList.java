package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/device/get_list: the devices of the home (device_type "1"/"2" set-top boxes,
 * "3" ...), each with the user logged in on it.
 */
public class RespDevList extends BaseResponse {

	@Expose
	private List<Device> list;

	public List<Device> getList() {
		return list;
	}

	public static class Device implements Serializable {
		@Expose
		public String device_id;
		/**
		 * Text, so compare it with "1" or "2" by equals, not as a number.
		 */
		@Expose
		public String device_type;
		/**
		 * A number here, while apply lists carry user_id as text.
		 */
		@Expose
		public long user_id;
		@Expose
		public String user_name;

		public String getDevice_id() {
			return device_id;
		}

		public String getDevice_type() {
			return device_type;
		}

		public long getUser_id() {
			return user_id;
		}
	}
}
