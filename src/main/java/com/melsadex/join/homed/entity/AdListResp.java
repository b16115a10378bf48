/*
 * Holds an ad list reply along with helpers over its items. Callers can reorder the items by
 * insert time, check for a type 0 item, look an item up by adid, and get an item's jump link
 * rewritten onto the configured poster host. Every helper works on the one shared list field, and
 * sorting changes that field in place.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.utils.DomainUtils;

import java.util.ArrayList;
import java.util.List;

public class AdListResp extends BaseResponse {

	public int total;
	public int version;
	public int ad_type; // 广告场景
	public int is_vip; // 1-vip免广告 0- 非vip 不免广告

	public List<AdItem> list;

	/**
	 * Rebuilds the order in three passes: insert_time "0" first, then every other non-empty value
	 * except "-1", then "-1". Each pass keeps input order, and values are compared as text, not as
	 * numbers. Example: times "-1", "0", "30", "" become "0", "30", "-1", and the item with the
	 * empty time is left out.
	 */
	public void sortAdByInsertTime() {
		List<AdItem> adlist = new ArrayList<AdListResp.AdItem>(); // 排序后的list
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).insert_time)) {
				if (list.get(i).insert_time.equals("0")) {
					adlist.add(list.get(i));
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).insert_time)) {
				if (!list.get(i).insert_time.equals("0") && !list.get(i).insert_time.equals("-1")) {
					adlist.add(list.get(i));
				}
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(list.get(i).insert_time)) {
				if (list.get(i).insert_time.equals("-1")) {
					adlist.add(list.get(i));
				}
			}
		}

		// The list is replaced only if at least one item had a non-empty insert_time; otherwise it
		// is left exactly as parsed. Clearing and refilling keeps the same list object for anyone
		// holding it.
		if (adlist.size() > 0) {
			list.clear();
			list.addAll(adlist);
		}
	}

	// 是否有视频广告 (开屏广告)
	public boolean hasVideoAd() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for a null or empty list and when nothing matches. Items with an empty adid are
	 * skipped, and a null id never matches, because equals(null) is false.
	 */
	public AdItem getAdItemById(String id) {
		if (list == null || list.size() == 0) {
			return null;
		}
		for (AdItem item : list) {
			if (!TextUtils.isEmpty(item.adid)) {
				if (item.adid.equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	public static class AdItem {
		public int type; // 广告类型 0-开屏视频广告 1-开屏图片广告 2-首页浮层广告
							// 3-下载浮层广告 4-视频联播广告
		public int link_type; // 跳转链接类型
		public String show_time;
		public String duration;
		public String size;
		public String url;
		public String insert_time;// 插入时间 秒
		public String imp_url; // 展示打点链接
		public String clk_url; // 点击打点链接
		public String color;
		public String bg_color;
		public String bg_trans;
		public String fly;
		public String ad_url; // 需要打点的跳转链接
		public String adid;
		public int is_vip; // 1-vip免广告 0- 非vip 都显示广告

		public String roll_dir;
		public String adsoltid;
		public String[] urls; // 视频联播链接
		public int[] url_times; // 视频播放次数
		public int[] link_types; // 视频联播对应的跳转类型 0: 播放；1：网页跳转

		/**
		 * Computed on every call from Config.ChangePosterIp, so the stored ad_url itself is never
		 * changed.
		 */
		public String getAdUrl() {
			return DomainUtils.replaceDomainAndPort(Config.ChangePosterIp, ad_url);
		}
	}
}
