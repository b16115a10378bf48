/*
 * Holds channel details read from JSON: an abstract, channel name and number, purchase flag, area
 * id, play token, demand URLs and rate list. getDemandUrlByPosition picks one demand URL by index.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.utils.DomainUtils;

import java.util.List;

/**
 * 监控详细信息对象
 * 
 */
public class MonitorInfo extends BaseResponse {
	/**
	 * "abstract" is a Java keyword, so the JSON key maps onto a renamed field.
	 */
	@SerializedName("abstract")
	@Expose
	private String abstract_Introduction;
	public String chnl_name;
	public int chnl_num;
	public int is_purchased;
	public long area_id;
	public String play_token;
	public List<String> demand_url;
	public List<String> rate_list;

	public String getAbstract_Introduction() {
		return abstract_Introduction;
	}

	public void setAbstract_Introduction(String abstract_Introduction) {
		this.abstract_Introduction = abstract_Introduction;
	}

	// 根据位置索引获取点播URL地址
    public String getDemandUrlByPosition(int position) {
        // Returns null when there are no URLs.
        if (demand_url == null || demand_url.size() <= 0) {
            return null;
        }
        String url;
        // Only the upper bound is checked: with two URLs, position 5 falls back to index 0, while
        // a negative position throws IndexOutOfBoundsException.
        if (position < demand_url.size()) {
            url = demand_url.get(position);
        } else {
            url = demand_url.get(0);
        }
        // The host is rewritten via DomainUtils.replaceDomain only when Config.SERVER_IP is set.
        if (!TextUtils.isEmpty(Config.SERVER_IP)) {
            url = DomainUtils.replaceDomain(url);
        }

        return url;
    }
}
