package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.utils.DomainUtils;

import java.util.List;

/**
 * Reply of media/video/get_info: one video (film or episode) with its play addresses.
 */
public class VideoDetail extends BaseResponse {

	@Expose
	private String video_name;
	@Expose
	private String video_idx;
	@Expose
	private String series_id;
	@Expose
	private String desc;
	/** Length in seconds. */
	@Expose
	private int duration;
	/** Play count. */
	@Expose
	private long times;
	@Expose
	private int is_purchased;
	/** Seconds an unpaid user may watch. */
	@Expose
	private int free_trial_time;
	/** Where the user stopped last time, in seconds. */
	@Expose
	private long off_time;
	@Expose
	private int is_favourite;
	@Expose
	private int ad_needed;
	/** 1 praised, 0 degraded, -1 neither. */
	@Expose
	private int my_praise_record;
	@Expose
	private long praise_num;
	@Expose
	private long degrade_num;
	@Expose
	private String play_token;
	@Expose
	private List<String> demand_url;
	@Expose
	private List<String> rate_list;
	@Expose
	private String mark_info;
	@Expose
	private String iframe_dir;
	@Expose
	private String iframe_url;
	@Expose
	private PosterList poster_list;

	public String getVideo_name() {
		return video_name;
	}

	public String getVideo_idx() {
		return video_idx;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getDesc() {
		return desc;
	}

	public int getDuration() {
		return duration;
	}

	public long getTimes() {
		return times;
	}

	public int getIs_purchased() {
		return is_purchased;
	}

	public int getFree_trial_time() {
		return free_trial_time;
	}

	public long getOff_time() {
		return off_time;
	}

	public int getIs_favourite() {
		return is_favourite;
	}

	public int getAd_needed() {
		return ad_needed;
	}

	public int getMy_praise_record() {
		return my_praise_record;
	}

	/**
	 * praise_num and degrade_num are left as they are.
	 */
	public void setMy_praise_record(int my_praise_record) {
		this.my_praise_record = my_praise_record;
	}

	public String getPlay_token() {
		return play_token;
	}

	public List<String> getDemand_url() {
		return demand_url;
	}

	public List<String> getRate_list() {
		return rate_list;
	}

	public String getMark_info() {
		return mark_info;
	}

	public String getIframe_dir() {
		return iframe_dir;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	/**
	 * The iframe (seek preview) address, moved to the configured iframe or poster host.
	 */
	public String getIframe_url() {
		// The order matters: a set Iframe_IP wins over both poster host settings.
		if (!TextUtils.isEmpty(Config.Iframe_IP)) {
			return DomainUtils.replaceDomainAndPort(Config.Iframe_IP, iframe_url);
		} else if (!TextUtils.isEmpty(Config.ChangePosterIp) || !TextUtils.isEmpty(Config.POSTER_PORT)) {
			return DomainUtils.replaceDomainAndPort(Config.ChangePosterIp, iframe_url);
		}
		return DomainUtils.replacePosterPort(iframe_url);
	}

	/**
	 * The first play address that is http(s), "" when there is none.
	 */
	public String getHttpPlayUrl() {
		if (demand_url != null) {
			for (String url : demand_url) {
				// startsWith("http") also matches "https". The first match in the demand_url order
				// wins.
				if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
					return url;
				}
			}
		}
		return "";
	}

	/**
	 * Praise count for display: from 10000 on in units of 万.
	 */
	public String getShowPraise_num() {
		String temp = praise_num + "";
		if (praise_num >= 10000) {
			// No rounding and the test includes 10000: 10000 gives "1.0万", 12345 gives "1.2345万",
			// unlike the two-decimal play counts of the lists.
			temp = praise_num * 1.0 / 10000 + "万";
		}
		return temp;
	}

	/**
	 * Degrade count for display: from 10000 on in units of 万.
	 */
	public String getShowDegrade_num() {
		String temp = degrade_num + "";
		// Same rule as getShowPraise_num: 10000 gives "1.0万", 12345 gives "1.2345万".
		if (degrade_num >= 10000) {
			temp = degrade_num * 1.0 / 10000 + "万";
		}
		return temp;
	}
}
