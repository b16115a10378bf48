/*
 * Gson-mapped detail reply for one programme event, adding descriptive text, timing, counters,
 * play data and poster data to BaseResponse. Most members are plain accessors, but several getters
 * build display text. Counters at or above ten thousand are shown in units of 万, and numeric event
 * indexes become short labels through TimeHelper. Play and preview URLs are rewritten through
 * DomainUtils according to static Config values. Those values are read at call time, so a getter's
 * result depends on how Config is set when it runs.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.utils.DomainUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDetail extends BaseResponse {

	@Expose
	@SerializedName("abstract")
	private String abstract_Introduction;

	@Expose
	private String actors;

	@Expose
	@SerializedName("ad_needed")
	private int ad_needed;

	@Expose
	private List<String> ad_list;

	@Expose
	private String desc;

	@Expose
	private int definition;

	@Expose
	private String director;

	@Expose
	@SerializedName("mark_info")
	private String mark_info;

	/**
	 * start_time, end_time and off_time are longs kept as received, while original_start_time and
	 * original_end_time are strings; nothing here converts between them.
	 */
	@Expose
	private long end_time;

	@Expose
	private long degrade_num;

	@Expose
	private int is_favourite;

	@Expose
	private int my_praise_record;

	@Expose
	private String play_token;

	@Expose
	private String iframe_dir;

	@Expose
	private String iframe_url;

	@Expose
	private String is_order;

	@Expose
	private long off_time;

	@Expose
	private String original_end_time;

	@Expose
	private String original_start_time;

	@Expose
	private String series_id;

	@Expose
	private long start_time;

	@Expose
	private String status;

	@Expose
	private long times;

	@Expose
	private String last_id;

	@Expose
	private String next_id;

	@Expose
	private long praise_num;

	@Expose
	private String event_idx;

	@Expose
	private String event_name;

	@Expose
	private int is_purchased;

	@Expose
	private List<String> demand_url;

	@Expose
	private PosterList poster_list;

	@Expose
	private String label;

	@Expose
	private String label_name;

	@Expose
	private String score;

	@Expose
	private int my_score;

	@Expose
	@SerializedName("rate_list")
	private ArrayList<String> rate_list;

	public String chnl_id;

	// 地区
	public String country;

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public int getIs_purchased() {
		return is_purchased;
	}

	public void setIs_purchased(int is_purchased) {
		this.is_purchased = is_purchased;
	}

	public String getAbstract_Introduction() {
		return abstract_Introduction;
	}

	public void setAbstract_Introduction(String abstract_Introduction) {
		this.abstract_Introduction = abstract_Introduction;
	}

	public int getAd_needed() {
		return ad_needed;
	}

	public void setAd_needed(int ad_needed) {
		this.ad_needed = ad_needed;
	}

	public int getMy_praise_record() {
		return my_praise_record;
	}

	public void setMy_praise_record(int my_praise_record) {
		this.my_praise_record = my_praise_record;
	}

	public ArrayList<String> getRate_list() {
		return rate_list;
	}

	public void setRate_list(ArrayList<String> rate_list) {
		this.rate_list = rate_list;
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getMark_info() {
		return mark_info;
	}

	public void setMark_info(String mark_info) {
		this.mark_info = mark_info;
	}

	public int getMy_score() {
		return my_score;
	}

	public void setMy_score(int my_score) {
		this.my_score = my_score;
	}

	/**
	 * At 10000 or more, the count is divided by 10000 and printed as Java's default double text,
	 * so 12345 gives "1.2345万" and 10000 gives "1.0万". Smaller counts are printed as whole
	 * numbers.
	 */
	public String getShowDegrade_num() {
		String temp = degrade_num + "";
		if (degrade_num >= 10000) {
			temp = degrade_num * 1.0 / 10000 + "万";
		}
		return temp;
	}

	public long getDegrade_num() {
		return degrade_num;
	}

	public void setDegrade_num(long degrade_num) {
		this.degrade_num = degrade_num;
	}

	public long getOff_time() {
		return off_time;
	}

	public void setOff_time(long off_time) {
		this.off_time = off_time;
	}

	public String getOriginal_end_time() {
		return original_end_time;
	}

	public void setOriginal_end_time(String original_end_time) {
		this.original_end_time = original_end_time;
	}

	public String getOriginal_start_time() {
		return original_start_time;
	}

	public void setOriginal_start_time(String original_start_time) {
		this.original_start_time = original_start_time;
	}

	/**
	 * Digit-only indexes are shaped for the player. Under 8 digits they are unchanged. Exactly 8
	 * digits become the 5th-6th and 7th-8th digits joined by a dash, so 12345678 gives 56-78.
	 * Longer indexes are parsed as a long and passed to TimeHelper.getDate_f. Other strings are
	 * returned unchanged.
	 */
	public String getPlayShowEvent_idx() {
		String temp = event_idx;
		if (TextUtils.isDigitsOnly(event_idx)) {
			if (getEvent_idx().length() < 8) {
				temp = event_idx;
			} else 	if (getEvent_idx().length() == 8) {// 日期类型
				temp = event_idx.substring(4, 6) + "-"
						+ event_idx.substring(6);
			} else {
				// Long.parseLong throws NumberFormatException for a digit string beyond the long
				// range, such as one with 20 digits.
				long time = Long.parseLong(event_idx);
				temp = TimeHelper.getDate_f(time);
			}
		}
		return temp;
	}
	
	/**
	 * Unlike getPlayShowEvent_idx, indexes of up to and including 8 digits are returned as is, and
	 * only longer digit strings go through TimeHelper.getDateString_g.
	 */
	public String getShowEvent_idx() {
		String temp = event_idx;
		if (TextUtils.isDigitsOnly(event_idx)) {
			if (getEvent_idx().length() <= 8) {
				temp = event_idx;
			} else {
				long time = Long.parseLong(event_idx);
				temp = TimeHelper.getDateString_g(time);
			}
		}
		return temp;
	}
	
	
	
	public String getEvent_idx() {
		return event_idx;
	}

	public void setEvent_idx(String event_idx) {
		this.event_idx = event_idx;
	}

	public String getEvent_name() {
		return event_name;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public List<String> getDemand_url() {
		return demand_url;
	}

	/**
	 * Returns the first non-empty entry that starts with http, which also matches https, and
	 * returns an empty string rather than null when no entry qualifies. Unlike
	 * getDemandUrlByPosition, it does no domain rewriting.
	 */
	public String getHttpPlayUrl() {
		if (demand_url != null && demand_url.size() > 0) {
			for (String url : demand_url) {
				if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
					return url;
				}
			}
		}
		return "";
	}

	public void setDemand_url(List<String> demand_url) {
		this.demand_url = demand_url;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public void setPoster_list(PosterList poster_list) {
		this.poster_list = poster_list;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public List<String> getAd_list() {
		return ad_list;
	}

	public void setAd_list(List<String> ad_list) {
		this.ad_list = ad_list;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getIs_favourite() {
		return is_favourite;
	}

	public void setIs_favourite(int is_favourite) {
		this.is_favourite = is_favourite;
	}

	public String getPlay_token() {
		return play_token;
	}

	public void setPlay_token(String play_token) {
		this.play_token = play_token;
	}

	public String getIframe_dir() {
		return iframe_dir;
	}

	public void setIframe_dir(String iframe_dir) {
		this.iframe_dir = iframe_dir;
	}

	/**
	 * 海报服务器回源地址根据配置处理一下
	 */
	public String getIframe_url() {
		// Order matters here. A non-empty Config.Iframe_IP wins. Otherwise, a non-empty
		// ChangePosterIp or POSTER_PORT sends ChangePosterIp to replaceDomainAndPort, even when
		// only the port is set.
		if (!TextUtils.isEmpty(Config.Iframe_IP)) {
			return DomainUtils.replaceDomainAndPort(Config.Iframe_IP,
					iframe_url);
		} else if (!TextUtils.isEmpty(Config.ChangePosterIp)
				|| !TextUtils.isEmpty(Config.POSTER_PORT)) {
			return DomainUtils.replaceDomainAndPort(Config.ChangePosterIp,
					iframe_url);
		}
		// This fallback writes its result back into iframe_url, so later calls start from the
		// rewritten address rather than the received one.
		return iframe_url = DomainUtils.replacePosterPort(iframe_url);
	}

	public void setIframe_url(String iframe_url) {
		this.iframe_url = iframe_url;
	}

	public String getIs_order() {
		return is_order;
	}

	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Uses a strict greater-than and two decimals, so 10000 stays "10000" while 12345 gives
	 * "1.23万". String.format follows the default locale, so some locales print a comma as the
	 * decimal mark.
	 */
	public String getShowTimes() {
		String temp = times + "";
		if (times > 10000) {
			temp = String.format("%.2f", times * 1.0 / 10000) + "万";
		}
		return temp;
	}

	public long getTimes() {
		return times;
	}

	public void setTimes(long times) {
		this.times = times;
	}

	public String getLast_id() {
		return last_id;
	}

	public void setLast_id(String last_id) {
		this.last_id = last_id;
	}

	public String getNext_id() {
		return next_id;
	}

	public void setNext_id(String next_id) {
		this.next_id = next_id;
	}

	/**
	 * Same threshold and format as getShowDegrade_num, so 25000 gives "2.5万" and 9999 gives
	 * "9999".
	 */
	public String getShowPraise_num() {
		String temp = praise_num + "";
		if (praise_num >= 10000) {
			temp = praise_num * 1.0 / 10000 + "万";
		}
		return temp;
	}

	public long getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(long praise_num) {
		this.praise_num = praise_num;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * A position at or past the end falls back to index 0, so with three URLs, position 5 returns
	 * the first one; a negative position reaches List.get and throws. The method returns null when
	 * the list is null or empty. It rewrites the domain only when Config.SERVER_IP is non-empty.
	 */
	public String getDemandUrlByPosition(int position) {
		String play_url = null;
		if (demand_url != null && demand_url.size() > 0) {
			if (position < demand_url.size()) {
				play_url = demand_url.get(position);
			} else {
				play_url = demand_url.get(0);
			}
			if (!TextUtils.isEmpty(Config.SERVER_IP)) {
				play_url = DomainUtils.replaceDomain(play_url);
			}
		}
		return play_url;
	}

}
