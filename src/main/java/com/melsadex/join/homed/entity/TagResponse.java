/*
 * Decodes tag_time, a JSON array string of tag entries, and returns the ids of those whose time
 * window contains TimeHelper's current UTC time.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagResponse implements Serializable {
	@Expose
	@SerializedName("tag_time")
	public String tag_time;

	/**
	 * Null or empty tag_time gives an empty list. A parse failure is printed, and the ids
	 * collected so far are returned. Entries with a zero effective or expire time are skipped. The
	 * window is half-open: with effectivetime 100 and expiretime 200, a current time of 100 is
	 * included and 200 is not.
	 */
	public List<String> getEffectiveTag() {
		List<String> tag_list = new ArrayList<String>();
		if (TextUtils.isEmpty(tag_time))
			return tag_list;
		try {
			Gson gson = new Gson();
			List<TagTime> tagTimes = gson.fromJson(tag_time,
					new TypeToken<ArrayList<TagTime>>() {
					}.getType());
			if (tagTimes != null && tagTimes.size() > 0) {
				for (TagTime tagTime : tagTimes) {
					if (tagTime.effectivetime != 0
							&& tagTime.expiretime != 0
							&& tagTime.effectivetime <= TimeHelper.getUTCtime()
							&& TimeHelper.getUTCtime() < tagTime.expiretime)
						tag_list.add(tagTime.tagid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag_list;
	}

	public class TagTime implements Serializable {
		public String tagid;
		public long effectivetime;
		public long expiretime;
	}

}
