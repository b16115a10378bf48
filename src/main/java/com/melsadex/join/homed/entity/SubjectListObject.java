/*
 * Maps a response's "list" array into SubjectItem records with Gson, and turns each record's
 * episode index strings into display labels. getShowCurrent_idx uses series_idx when current_idx
 * is empty or "0", then picks a label from the shape of the string: text that is not all digits is
 * returned as is, fewer than eight digits get the 集 suffix, exactly eight get 期, and longer ones
 * are parsed as a number and formatted by TimeHelper. getShowEvent_idx applies the same rules to
 * series_idx alone, but returns eight-digit values unchanged.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.helper.TimeHelper;

import java.io.Serializable;
import java.util.List;

public class SubjectListObject extends BaseResponse{
	
	@SerializedName("list")
	public List<SubjectItem> list;

	public class SubjectItem implements Serializable{
		/**
		 * abstract is a Java keyword, so the JSON key "abstract" is mapped onto abstractDesc.
		 */
		@Expose
		@SerializedName("abstract")
		public String abstractDesc;
		public String actors;
		public long comment_num ;
		public long content_type ;
		public String desc ;
		public long duration ;
		public String id;
		public String name ;
		public String release_time ;
		public long score_num ;
		public String series_id ;
		public String series_idx ;
		public String current_idx ;
		public int series_total ;
		public String source ;
		public long times ;
		public int score ;
		public PosterList poster_list;
		@SerializedName("providerid")
		public String provider_id;
		public int type;
		public int definition;
		public String provider;
		public String tag;
		public long praise_num;
		public long degrade_num;
		public int package_id;
		public String package_name;
		public String sub_type;
		public String tab;
		public int programgroup_id;
		public double price;
		public String matching_word;
		@Expose
		public List<String> url;
		public int is_purchased;

		/**
		 * The fallback writes series_idx into the current_idx field, so a later getCurrent_idx
		 * call returns it too; for example current_idx "0" and series_idx "12" leave current_idx
		 * as "12" and return "12集".
		 */
		public String getShowCurrent_idx() {
			if (TextUtils.isEmpty(current_idx) || current_idx.equals("0")) {
				current_idx = series_idx;
			}
			// The isEmpty test comes first because it also covers null, and isDigitsOnly would
			// pass an empty string into the suffix branches.
			if (TextUtils.isEmpty(current_idx) || !TextUtils.isDigitsOnly(current_idx))
				return current_idx;
			else if (current_idx.length() < 8)
				return current_idx + "集";
			else if (current_idx.length() == 8)
				return current_idx + "期";
			else{
				// Nine or more digits are parsed as a long, and more than nineteen digits make
				// Long.parseLong throw NumberFormatException.
				long ts = Long.parseLong(current_idx);
				return TimeHelper.getDate_f(ts);
			}
		}

		/**
		 * Reads series_idx only and changes no field.
		 */
		public String getShowEvent_idx() {
			if (series_idx == null || !TextUtils.isDigitsOnly(series_idx))
				return series_idx;
			else if (series_idx.length() < 8)
				return series_idx + "集";
			else if (series_idx.length() == 8)
				return series_idx;
			else{
				long ts = Long.parseLong(series_idx);
				return TimeHelper.getDate_f(ts);
			}
		}

		public long getContent_type() {
			return content_type;
		}

		public int getScore() {
			return score;
		}

		public String getCurrent_idx() {
			return current_idx;
		}

		public int getSeries_total() {
			return series_total;
		}

		public long getDuration() {
			return duration;
		}
	}
}
