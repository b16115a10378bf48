/*
 * Holds a channel detail reply: naming, flags, ratings, counts, posters, and the livetv and tstv
 * address lists. Every field is private and reached through getters and setters, except the three
 * public trial fields. Display helpers turn large counts into 万 text. URL helpers pick one address
 * by index, by scheme or by http prefix, and some rewrite host parts through DomainUtils when
 * Config holds a replacement. Config is read on each call, so the same object can yield different
 * URLs after Config changes.
 */
package com.melsadex.join.homed.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.utils.DomainUtils;

import java.util.List;

public class ChannelDetail extends BaseResponse {
    @Expose
    private long comment_num;
    @Expose
    private String definition;
    @Expose
    private String desc;
    @Expose
    private int is_favorite;
    @Expose
    private int is_free;
    @Expose
    private int is_hide;
    @Expose
    private int is_lock;
    @Expose
    private int is_purchased;
    @Expose
    private int is_tstv;
    @Expose
    private String label;
    @Expose
    private String label_name;
    /**
     * Holds the live play addresses; getHttpLiveUrl, getLivetvUrlByPosition and getUrlByScheme
     * each choose one entry from this list.
     */
    @Expose
    private List<String> livetv_url;
    @Expose
    private String play_token;
    @Expose
    private int my_praise_record;
    @Expose
    private int my_score;
    @Expose
    private int my_score_record;
    @Expose
    private List<PFinfo> pf_info;
    @Expose
    private PosterList poster_list;
    @Expose
    private long praise_num;
    @Expose
    private float price;
    @Expose
    private int score;
    @Expose
    private int score_num;
    @Expose
    private int support_playback;
    /**
     * Read by getTstvUrlByPosition; the serialized key is the same as the field name.
     */
    @Expose
    @SerializedName("tstv_url")
    private List<String> tstv_url;
    @Expose
    private String chnl_name;
    @Expose
    private int logic_num;
    @Expose
    private String ts_id;
    @Expose
    private int chnl_type;
    @Expose
    private String iframe_url;
    /**
     * abstract is a Java keyword, so the JSON key "abstract" is mapped onto abstract_Introduction.
     */
    @Expose
    @SerializedName("abstract")
    private String abstract_Introduction;
    @SerializedName("rate_list")
    @Expose
    private List<String> rate_list;
    /**
     * Unlike the other fields, these three trial fields are public and have no getters or setters.
     */
    @Expose
    public int trial_times; // 试播次数
    @Expose
    public int trial_short; // 单次可试看的最短时间
    @Expose
    public int trial_longest; // 单次可试看的最长时间
    /**
     * Has a getter and a display helper but no setter in this class.
     */
    @Expose
    private long degrade_num;
    @Expose
    private long times;
    @Expose
    private int is_public;
    @Expose
    private int chnl_num;
    @Expose
    private String second_lang_name;
    @Expose
    private String providerid;
    @Expose
    private String provider_icon_font;

    public String getAbstract_Introduction() {
        return abstract_Introduction;
    }

    public void setAbstract_Introduction(String abstract_Introduction) {
        this.abstract_Introduction = abstract_Introduction;
    }

    public List<String> getRate_list() {
        return rate_list;
    }

    public void setRate_list(List<String> rate_list) {
        this.rate_list = rate_list;
    }

    public String getChnl_name() {
        return chnl_name;
    }

    public void setChnl_name(String chnl_name) {
        this.chnl_name = chnl_name;
    }

    public int getChnl_num() {
        return chnl_num;
    }

    public void setChnl_num(int chnl_num) {
        this.chnl_num = chnl_num;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(int is_purchased) {
        this.is_purchased = is_purchased;
    }

    public int getIs_tstv() {
        return is_tstv;
    }

    public void setIs_tstv(int is_tstv) {
        this.is_tstv = is_tstv;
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

    public String getPlay_token() {
        return play_token;
    }

    public void setPlay_token(String play_token) {
        this.play_token = play_token;
    }

    public PosterList getPoster_list() {
        return poster_list;
    }

    public void setPoster_list(PosterList poster_list) {
        this.poster_list = poster_list;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Switches to 万 at 10000 or more without rounding, so 12345 gives "1.2345万" and 10000 gives
     * "1.0万". Below that, the plain number is returned.
     */
    public String getShowDegrade_num() {
        String showDegrade_Num = "" + degrade_num;
        if ((degrade_num >= 10000)) {
            showDegrade_Num = (degrade_num * 1.0 / 10000) + "万";
        }
        return showDegrade_Num;
    }

    public long getDegrade_num() {
        return degrade_num;
    }

    /**
     * Returns the stored list itself, with no host rewriting.
     */
    public List<String> getLivetv_url() {
        return livetv_url;
    }

    /**
     * 如果有多条url，返回第一条http的地址，没有http地址返回空字符串
     * @return
     */
    public String getHttpLiveUrl() {
        // Returns the first non-empty entry starting with "http", which also matches "https". A
        // null or empty list, or one with no such entry, yields "" rather than null.
        if (livetv_url != null && livetv_url.size() > 0) {
            for (String liveUrl : livetv_url) {
                if (!TextUtils.isEmpty(liveUrl) && liveUrl.startsWith("http")) {
                    return liveUrl;
                }
            }
        }
        return "";
    }

    public void setLivetv_url(List<String> livetv_url) {
        this.livetv_url = livetv_url;
    }

    public int getMy_score() {
        return my_score;
    }

    public void setMy_score(int my_score) {
        this.my_score = my_score;
    }

    public List<PFinfo> getPf_info() {
        return pf_info;
    }

    public void setPf_info(List<PFinfo> pf_info) {
        this.pf_info = pf_info;
    }

    /**
     * Switches at 10000 or more with two decimals, so 10000 gives "1.00万" and 15678 gives "1.57万".
     */
    public String getShowPraise_num() {
        String showPraise_num = "" + praise_num;
        if ((praise_num >= 10000)) {
            showPraise_num = String.format("%.2f", (praise_num * 1.0 / 10000)) + "万";
        }
        return showPraise_num;
    }

    public long getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(long praise_num) {
        this.praise_num = praise_num;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSupport_playback() {
        return support_playback;
    }

    public void setSupport_playback(int support_playback) {
        this.support_playback = support_playback;
    }

    public List<String> getTstv_url() {
        return tstv_url;
    }

    public void setTstv_url(List<String> tstv_url) {
        this.tstv_url = tstv_url;
    }

    public int getLogic_num() {
        return logic_num;
    }

    public void setLogic_num(int logic_num) {
        this.logic_num = logic_num;
    }

    public int getIs_public() {
        return is_public;
    }

    public void setIs_public(int is_public) {
        this.is_public = is_public;
    }

    /**
     * Unlike getShowPraise_num, this switches only strictly above 10000: 10000 stays "10000",
     * while 10001 gives "1.00万".
     */
    public String getShowTimes() {
        String showTimes = "" + times;
        if (times > 10000) {
            showTimes = String.format("%.2f", (times * 1.0 / 10000)) + "万";
        }
        return showTimes;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public long getComment_num() {
        return comment_num;
    }

    public void setComment_num(long comment_num) {
        this.comment_num = comment_num;
    }

    public int getScore_num() {
        return score_num;
    }

    public void setScore_num(int score_num) {
        this.score_num = score_num;
    }

    public int getMy_praise_record() {
        return my_praise_record;
    }

    public void setMy_praise_record(int my_praise_record) {
        this.my_praise_record = my_praise_record;
    }

    public int getMy_score_record() {
        return my_score_record;
    }

    public void setMy_score_record(int my_score_record) {
        this.my_score_record = my_score_record;
    }

    public int getChnl_type() {
        return chnl_type;
    }

    public void setChnl_type(int chnl_type) {
        this.chnl_type = chnl_type;
    }

    public String getSecond_lang_name() {
        return second_lang_name;
    }

    public void setSecond_lang_name(String second_lang_name) {
        this.second_lang_name = second_lang_name;
    }

    public String getIframe_url() {
        // Picks the host by priority. Config.Iframe_IP is used when it is set. Otherwise
        // Config.ChangePosterIp is used when either it or Config.POSTER_PORT is non-empty, even if
        // ChangePosterIp itself is empty. Otherwise the stored iframe_url is returned unchanged.
        if (!TextUtils.isEmpty(Config.Iframe_IP)) {
            return DomainUtils.replaceDomainAndPort(Config.Iframe_IP, iframe_url);
        } else if (!TextUtils.isEmpty(Config.ChangePosterIp) || !TextUtils.isEmpty(Config.POSTER_PORT)) {
            return DomainUtils.replaceDomainAndPort(Config.ChangePosterIp, iframe_url);
        }
        return iframe_url;
    }

    public void setIframe_url(String iframe_url) {
        this.iframe_url = iframe_url;
    }

    public String getProviderid() {
        return providerid;
    }

    public void setProviderid(String providerid) {
        this.providerid = providerid;
    }

    public String getProvider_icon_font() {
        return provider_icon_font;
    }

    public void setProvider_icon_font(String provider_icon_font) {
        this.provider_icon_font = provider_icon_font;
    }

    public String getTs_id() {
        return ts_id;
    }

    public void setTs_id(String ts_id) {
        this.ts_id = ts_id;
    }

    /**
     * Takes entry pos when it is below the list size and entry 0 otherwise, so with two entries
     * pos 5 returns the first. The host is rewritten only when Config.SERVER_IP is non-empty. A
     * null or empty list gives null, unlike the "" returned by getHttpLiveUrl.
     */
    public String getLivetvUrlByPosition(int pos) {
        if (livetv_url != null && livetv_url.size() > 0) {
            String livetv = "";
            if (pos < livetv_url.size()) {
                livetv = livetv_url.get(pos);
            } else {
                livetv = livetv_url.get(0);
            }
            if (!TextUtils.isEmpty(Config.SERVER_IP)) {
                livetv = DomainUtils.replaceDomain(livetv);
            }
            return livetv;
        }
        return null;
    }

    /**
     * Applies the same selection as getLivetvUrlByPosition to tstv_url: an out-of-range index
     * falls back to entry 0, the host is rewritten only when Config.SERVER_IP is set, and an empty
     * list gives null.
     */
    public String getTstvUrlByPosition(int pos) {
        if (tstv_url != null && tstv_url.size() > 0) {
            String tstv = "";
            if (pos < tstv_url.size()) {
                tstv = tstv_url.get(pos);
            } else {
                tstv = tstv_url.get(0);
            }
            if (!TextUtils.isEmpty(Config.SERVER_IP)) {
                tstv = DomainUtils.replaceDomain(tstv);
            }
            return tstv;
        }
        return null;
    }

    /**
     * Compares scheme case-insensitively with each entry's parsed scheme, so "HTTP" matches an
     * http address. An entry with no scheme gives null from getScheme and never matches. If
     * nothing matches, the first entry is returned anyway; only a null or empty list gives null.
     * Unlike the position helpers, no host rewriting is applied.
     */
    public String getUrlByScheme(String scheme) {
        if (livetv_url != null && livetv_url.size() != 0) {
            for (String url : livetv_url) {
                Uri uri = Uri.parse(url);
                if (scheme.equalsIgnoreCase(uri.getScheme())) {
                    return url;
                }
            }
            return livetv_url.get(0);
        }
        return null;
    }
}
