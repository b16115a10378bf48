/*
 * Models a response listing rank tiers plus a total count. Each VipInfo gives a rank id, name and
 * description, a privilege object holding two string flags, and a VipCondition whose JSON
 * "package" array is mapped into VipPackageInfo entries. The nested types are inner classes, so
 * each instance is tied to an enclosing VipListObject.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VipListObject extends BaseResponse {
	@Expose
	@SerializedName("rank_list")
	private List<VipInfo> rank_list;
	@Expose
	private int total;
	public List<VipInfo> getRank_list() {
		return rank_list;
	}
	public void setRank_list(List<VipInfo> rank_list) {
		this.rank_list = rank_list;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}



	public class VipInfo implements Serializable{
		@Expose
		private VipCondition condition;
		@Expose
		private String desc;
		/**
		 * The field and its type are both named privilege, the lowercase inner class declared
		 * below.
		 */
		@Expose
		private privilege privilege;
		@Expose
		private int rank_id;
		@Expose
		private String rank_name;

		public VipCondition getCondition() {
			return condition;
		}
		public void setCondition(VipCondition condition) {
			this.condition = condition;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public privilege getPrivilege() {
			return privilege;
		}
		public void setPrivilege(privilege privilege) {
			this.privilege = privilege;
		}
		public int getRank_id() {
			return rank_id;
		}
		public void setRank_id(int rank_id) {
			this.rank_id = rank_id;
		}
		public String getRank_name() {
			return rank_name;
		}
		public void setRank_name(String rank_name) {
			this.rank_name = rank_name;
		}
	}

	public class privilege implements Serializable{
		/**
		 * The flags arrive as strings, not booleans, and are returned as received.
		 */
		@Expose
		private String isfreead;
		@Expose
		private String isvipad;

		public String getIsfreead() {
			return isfreead;
		}
		public void setIsfreead(String isfreead) {
			this.isfreead = isfreead;
		}
		public String getIsvipad() {
			return isvipad;
		}
		public void setIsvipad(String isvipad) {
			this.isvipad = isvipad;
		}
	}

	public class VipCondition implements Serializable{
		@Expose
		@SerializedName("package")
		private List<VipPackageInfo> _package;

		public List<VipPackageInfo> get_package() {
			return _package;
		}

		public void set_package(List<VipPackageInfo> _package) {
			this._package = _package;
		}
	}
}
