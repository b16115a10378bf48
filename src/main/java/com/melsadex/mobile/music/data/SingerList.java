/*
 * Response entity for a page of singers: a total count kept as a string plus a list of
 * SingerListObj entries. Each entry carries an id, name, posters, description, a count and a hot
 * music id.
 */
package com.melsadex.mobile.music.data;

import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.PosterList;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SingerList extends BaseResponse {
	/**
	 * Kept as a String, so callers must parse it before doing arithmetic.
	 */
	private String total;
	private List<SingerListObj> list;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<SingerListObj> getList() {
		return list;
	}

	public void setList(List<SingerListObj> list) {
		this.list = list;
	}

	/**
	 * A non-static inner class, so each entry holds a reference to an enclosing SingerList and can
	 * only be created through one.
	 */
	public class SingerListObj implements Serializable {
		private String singer_id;

		private String singer_name;

		private PosterList poster_list;

		private String desc;

		/**
		 * An int, so an entry without a value reads 0.
		 */
		private int times;

		private String hotmusicid;

		public PosterList getPoster_list() {
			return poster_list;
		}

		public void setPoster_list(PosterList poster_list) {
			this.poster_list = poster_list;
		}

		public String getSinger_id() {
			return singer_id;
		}

		public void setSinger_id(String singer_id) {
			this.singer_id = singer_id;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public int getTimes() {
			return times;
		}

		public void setTimes(int times) {
			this.times = times;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public void setSinger_name(String singer_name) {
			this.singer_name = singer_name;
		}

		public String getHotmusicid() {
			return hotmusicid;
		}

		public void setHotmusicid(String hotmusicid) {
			this.hotmusicid = hotmusicid;
		}
	}

	class SingerPoster implements Serializable {
		private String dir;
		private Map<String, String> list;

		public String getDir() {
			return dir;
		}

		public void setDir(String dir) {
			this.dir = dir;
		}
	}
}
