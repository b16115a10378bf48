/*
 * Response entity holding one singer's profile: names, nationality, company, posters, description,
 * a count and a hot music id. Every field is reached only through its getter and setter pair.
 */
package com.melsadex.mobile.music.data;

import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.PosterList;

public class SingerInfo extends BaseResponse {
	private String singer_name;

	private String foreign_name;

	private String stage_name;

	private String nationality;

	private PosterList poster_list;

	private String desc;

	/**
	 * An int, so it reads 0 when never set; the other fields read null.
	 */
	private int times;

	private String company;

	/**
	 * Kept as a String, unlike times, so no numeric parsing is done here.
	 */
	private String hotmusicid;

	public String getSinger_name() {
		return singer_name;
	}

	public void setSinger_name(String singer_name) {
		this.singer_name = singer_name;
	}

	public String getForeign_name() {
		return foreign_name;
	}

	public void setForeign_name(String foreign_name) {
		this.foreign_name = foreign_name;
	}

	public String getStage_name() {
		return stage_name;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public void setPoster_list(PosterList poster_list) {
		this.poster_list = poster_list;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHotmusicid() {
		return hotmusicid;
	}

	public void setHotmusicid(String hotmusicid) {
		this.hotmusicid = hotmusicid;
	}
}
