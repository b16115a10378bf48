/*
 * Builds and sends the client's backend requests, one public method per endpoint, through a single
 * lazily created APIManager. Most methods append a path to Config.SERVER_SLAVE or
 * Config.SERVER_ACCESS. They fill a RequestParams with the shared Config.access_token plus
 * call-specific fields, then hand it to callJSONAPI with either ForceUpdate or NoCache and the
 * caller's StringResponseListener. The two ad queries go through ServiceHelper instead: they set
 * its root URL and JSON serializer, then make an async call that decodes into a caller-given
 * class. Third-party token, registration and login post a UTF-8 JSON body through a new
 * AsyncHttpClient, and login and registration add an MD5 signature.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import static cn.melsadex.android.net.cache.JSONApiHelper.callJSONAPI;

import android.content.Context;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.melsadex.join.protocol.a7.ServiceHelper.ResponseHandlerT;
import com.melsadex.join.protocol.a7.ServiceHelper.SerializerType;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no request state of its own. Each request method reads Config values such as access_token
 * at the moment it is called, so a new token or server address is used from the next call on.
 */
public class APIManager {

	/**
	 * The one shared instance. It stays null until the first getInstance call and holds that
	 * instance afterwards.
	 */
	private static APIManager apiManager;

	/**
	 * The first call creates the instance. Every later call returns that same object.
	 */
	public static APIManager getInstance() {
		if (apiManager == null)
			apiManager = new APIManager();
		return apiManager;
	}

	/**
	 * Private so that instances can only come from getInstance.
	 */
	private APIManager() {
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param pageidx
	 *            第几页
	 * @param pagenum
	 *            每页多少个
	 * @param type
	 *            CONTSET 剧集内容, PROGRAM 单集内容, LIVE 直播, MUSIC 音乐
	 * @param stringResponseListener
	 */
	public void getFavoriteList(int pageidx, int pagenum, String type,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "favorite/get_list";

		RequestParams params = new RequestParams();
		// The token is read from Config on each call, so a login that replaces it affects the
		// following requests.
		params.put("accesstoken", Config.access_token);
		// String concatenation turns the ints into decimal text, e.g. pageidx 2 is sent as "2".
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("type", type);

		// Passes ForceUpdate as the callback type. The listener gets the response as a string.
		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取历史记录列表（固定请求第1页，每页12个）
	 * 
	 * @param pageidx
	 * @param pagenum
	 * @param stringResponseListener
	 */
	public void getHistoryList(int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "history/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "12");
		// History posters are requested at the single size 246x138.
		params.put("postersize", "246x138");

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);

	}

	/**
	 * 获取节目类型列表
	 * 
	 * @param label
	 * @param stringResponseListener
	 */
	public void getProgramTypeList(String label,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/programtype/get_list";

		RequestParams params = new RequestParams();
		// The label is forwarded unchanged, including when it is null or empty.
		params.put("label", label);
		params.put("accesstoken", Config.access_token);

		// This list is requested with NoCache, not ForceUpdate.
		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * 获取影视程片单 （国家地区，频道分类等获取影视剧等信息）
	 * 
	 * @param label
	 * @param pageidx
	 * @param pagenum
	 * @param asc
	 *            是否按顺序 0 逆序 1 按序
	 * @param sortby
	 *            排序项 ，(只针对父类型) POSTERCOUNT 海报个数 ，EPISODES 集数，STARLEVEL 明星等级
	 *            ，HOT 热度，DEFAULT 二级类型顺序
	 * @param stringResponseListener
	 */
	public void getProgramList(String label, int pageidx, int pagenum,
			String asc, String sortby,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/program/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("label", label);
		params.put("accesstoken", Config.access_token);

		// 节目海报尺寸格式如：宽x高|宽x高
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		// VOD posters use Config.TOP_POSTER_SIZE, not the fixed 246x138 used for the other content
		// kinds.
		params.put("vodsize", Config.TOP_POSTER_SIZE);
		// Channels ask for two sizes in one value joined by "|": Config.CHANNEL_POSTER_SIZE first,
		// then 246x138.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		// sortby and asc are added only when non-empty. TextUtils.isEmpty is true for both null
		// and "", so either value leaves the field out of the request.
		if (!TextUtils.isEmpty(sortby)) {
			params.put("sortby", sortby);
		}
		if (!TextUtils.isEmpty(asc)) {
			params.put("asc", asc);
		}

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取用户推荐的节目内容列表
	 * 
	 * @param contenttype
	 * @param num
	 * @param stringResponseListener
	 */
	public void getContentRecommend(String contenttype, String num,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";

		RequestParams params = new RequestParams();
		params.put("contenttype", contenttype);
		// num is already a string and is sent without any check or conversion.
		params.put("num", num);

		// Each of these kinds asks for three pipe-separated sizes in this order: 246x138,
		// Config.TOP_POSTER_SIZE, then Config.VERTICAL_POSTER_SIZE.
		params.put("sdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.VERTICAL_POSTER_SIZE);
		// Channel sizes start with Config.CHANNEL_POSTER_SIZE, then 246x138 and the top poster
		// size, for three entries.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138|"
				+ Config.TOP_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE);
		// Live items get only the single 246x138 size here.
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE);

		params.put("accesstoken", Config.access_token);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取首页轮播推荐
	 * 
	 * @param label
	 * @param num
	 * @param stringResponseListener
	 */
	public void getTopRecommend(String label, String num,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_top_recommend";

		RequestParams params = new RequestParams();
		params.put("label", label);
		params.put("num", num);

		// Uses the same size lists as getContentRecommend without the vertical poster size, so
		// these kinds get two entries: 246x138 and Config.TOP_POSTER_SIZE.
		params.put("sdsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138|"
				+ Config.TOP_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE);

		params.put("accesstoken", Config.access_token);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取家庭成员信息
	 * 
	 * @param pageidx
	 * @param pagenum
	 * @param stringResponseListener
	 */
	public void getFamilyData(int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		// Uses the SERVER_ACCESS base instead of SERVER_SLAVE, like registration, login and the
		// family calls further down.
		String url = Config.SERVER_ACCESS + "account/user/get_list";

		RequestParams params = new RequestParams();
		// Sends the plain result of DeviceUtils.getDeviceId. Login and registration append one
		// extra digest character to that id before sending it.
		params.put("deviceno", DeviceUtils.getDeviceId(MobileApplication.sApp));
		// devicetype is fixed to "3" for this query.
		params.put("devicetype", "3");
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("accesstoken", Config.access_token);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取广告(按广告位)
	 * 
	 * @param adslotid
	 * @param label
	 * @param type
	 * @param handler
	 */
	public void getAdListByAdslotid(String adslotid, String label,
			Class type, ResponseHandlerT handler) {
		// callServiceAsync takes no URL, so the root URL, which ends in "?", and the JSON
		// serializer must be set on the helper before the call.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();

		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list?");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("adslotid", adslotid);
		// label is optional and is omitted when null or empty.
		if (!TextUtils.isEmpty(label)) {
			params.put("label", label);
		}
		// project is sent as "2" by both ad lookups.
		params.put("project", "2");

		// The helper decodes the reply into the given type class and passes it to handler.
		serviceHelper.callServiceAsync(MobileApplication.sApp, params, type,
				handler);
	}

	/**
	 * 获取广告(关联内容)
	 * 
	 * @param programid
	 * @param label
	 * @param type
	 * @param handler
	 */
	public void getAdListByProgramid(String programid, String label,
			Class type, ResponseHandlerT handler) {
		// Same steps as getAdListByAdslotid, except the ads are looked up by programid instead of
		// adslotid.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();

		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list?");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);

		if (!TextUtils.isEmpty(label)) {
			params.put("label", label);
		}
		params.put("project", "2");

		serviceHelper.callServiceAsync(MobileApplication.sApp, params, type,
				handler);
	}

	/**
	 * 获取分享列表
	 * 
	 * @param pageidx
	 *            第几页
	 * @param pagenum
	 *            每页多少个
	 * @param sharedby
	 *            分享类型 VIDEO 视频
	 * @param stringResponseListener
	 */
	public void getShareList(int pageidx, int pagenum, String sharedby,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "share/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		// sharedby is passed through as given, for example VIDEO as the existing doc notes.
		params.put("sharedby", sharedby);
		params.put("postersize", "246x138");

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 删除分享(视频)
	 * 
	 * @param id
	 *            分享id
	 * @param stringResponseListener
	 */
	public void shareDeleteById(String id,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "share/delete";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);

		// Deletion uses NoCache. The listener gets the server's reply string.
		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取频道信息
	 * 
	 * @param channelid
	 * @param stringResponseListener
	 */
	public void getChannelInfo(String channelid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/channel/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// The channel id is sent under the key chnlid, not channelid.
		params.put("chnlid", channelid);
		// verifycode carries Config.deviceid turned into text by concatenation. The event, video
		// and media authority calls send it the same way.
		params.put("verifycode", "" + Config.deviceid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * 获取某频道某天的节目事件，可由时间段查询所有缓存节目列表
	 * 
	 * @param channelid
	 * @param pageidx
	 * @param pagenum
	 * @param starttime
	 * @param endtime
	 * @param pfflag
	 * @param stringResponseListener
	 */
	public void getEventList(String channelid, int pageidx, int pagenum,
			String starttime, String endtime, String pfflag,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("chnlid", channelid);
		// pfflag is optional and is left out when null or empty.
		if (!TextUtils.isEmpty(pfflag)) {
			params.put("pfflag", pfflag);
		}
		// repeat is always sent as "1".
		params.put("repeat", "1");

		// The time bounds are independent. Either one may be given alone, and an empty bound is
		// simply not sent.
		if (!TextUtils.isEmpty(starttime)) {
			params.put("starttime", "" + starttime);
		}
		if (!TextUtils.isEmpty(endtime)) {
			params.put("endtime", "" + endtime);
		}

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);

	}

	/**
	 * 获取节目事件信息
	 * 
	 * @param eventid
	 * @param stringResponseListener
	 */
	public void getEventInfo(String eventid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// Only the event id, token and verifycode identify the request.
		params.put("eventid", eventid);
		params.put("verifycode", "" + Config.deviceid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * 获取视频点播节目
	 * 
	 * @param videoid
	 * @param stringResponseListener
	 */
	public void getVideoInfo(String videoid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/video/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// The video id goes out under the key videoid.
		params.put("videoid", videoid);
		params.put("verifycode", "" + Config.deviceid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取相关推荐节目内容
	 * 
	 * @param id
	 * @param num
	 * @param option
	 * @param stringResponseListener
	 */
	public void getRecommendById(String id, int num, String option,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// num is an int here and is sent as decimal text, e.g. 8 becomes "8".
		params.put("num", "" + num);

		// 节目海报尺寸格式如：宽x高|宽x高
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		// option is added only when non-empty.
		if (!TextUtils.isEmpty(option)) {
			params.put("option", option);
		}

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取服务器当前UTC时间
	 * 
	 * @param stringResponseListener
	 */
	public void getCurrentUtc(StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "system/get_current_utc";

		RequestParams params = new RequestParams();
		// Only the access token is sent. The server time comes back in the listener's response
		// string.
		params.put("accesstoken", Config.access_token);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取节目价目信息
	 * 
	 * @param programid
	 * @param programtype
	 * @param stringResponseListener
	 */
	public void getPriceInfo(String programid, String programtype,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE
				+ "feemanager/ordermanager/get_price_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		// programtype is forwarded unchanged alongside programid.
		params.put("programtype", programtype);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);

	}

	/**
	 * 获取媒体鉴权信息
	 * 
	 * @param programid
	 * @param playtype
	 * @param protocol
	 * @param stringResponseListener
	 */
	public void getMediaAuthInfo(String programid, String playtype,
			String protocol, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/get_authority_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		// protocol is optional and is omitted when null or empty.
		if (!TextUtils.isEmpty(protocol)) {
			params.put("protocol", protocol);
		}
		// verifycode uses the same Config.deviceid text as getChannelInfo.
		params.put("verifycode", "" + Config.deviceid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 验证用户鉴权信息
	 * 
	 * @param programid
	 * @param playtype
	 * @param protocol
	 * @param authtoken
	 * @param stringResponseListener
	 */
	public void getMediaAuthVerify(String programid, String playtype,
			String protocol, String authtoken,
			StringResponseListener stringResponseListener) {
		// Sends the same fields as getMediaAuthInfo plus authtoken. authtoken is added without any
		// emptiness check.
		String url = Config.SERVER_SLAVE + "media/authority_verify";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (!TextUtils.isEmpty(protocol)) {
			params.put("protocol", protocol);
		}
		params.put("verifycode", "" + Config.deviceid);
		params.put("authtoken", authtoken);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 用户收藏/取消收藏
	 * 
	 * @param isfavorite
	 *            已收藏时为true，此时取消收藏，否则设置收藏
	 * @param id
	 * @param stringResponseListener
	 */
	public void setFavorite(boolean isfavorite, String id,
			StringResponseListener stringResponseListener) {
		// The flag describes the current state and picks the opposite action. true builds
		// favorite/cancel and false builds favorite/set, so passing true for an item that is
		// already a favorite removes it.
		String url = Config.SERVER_SLAVE + "favorite/"
				+ (isfavorite ? "cancel" : "set");

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取事件预约列表
	 * 
	 * @param pageidx
	 * @param pagenum
	 * @param starttime
	 * @param stringResponseListener
	 */
	public void getEventOrderList(int pageidx, int pagenum, String starttime,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_order_list";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);

		if (!TextUtils.isEmpty(starttime)) {
			// starttime is added only when non-empty. Otherwise only the page fields and token are
			// sent.
			params.put("starttime", starttime);
		}

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 预约/取消预约节目事件
	 * 
	 * @param isordered
	 * @param channelid
	 * @param eventid
	 * @param ordertime
	 * @param stringResponseListener
	 */
	public void setEventOrder(boolean isordered, String channelid,
			String eventid, String ordertime,
			StringResponseListener stringResponseListener) {
		// The flag works the same way as in setFavorite: true requests media/event/cancel_order
		// and false requests media/event/set_order.
		String url = Config.SERVER_SLAVE + "media/event/"
				+ (isordered ? "cancel_order" : "set_order");

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channelid);
		params.put("eventid", eventid);
		// ordertime is sent unconditionally for both setting and cancelling.
		params.put("ordertime", ordertime);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取点播节目集信息
	 * 
	 * @param series_id
	 * @param pageidx
	 * @param pagenum
	 * @param stringResponseListener
	 */
	public void getSeriesInfo(String series_id, int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/series/get_info";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		// The parameter series_id is sent under the key seriesid.
		params.put("seriesid", series_id);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("postersize", "246x138");
		// This call sends Config.deviceid under the key deviceid, where other calls use
		// verifycode.
		params.put("deviceid", "" + Config.deviceid);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 进入节目上报
	 * 
	 * @param programid
	 * @param stringResponseListener
	 */
	public void setProgramEnter(String programid,
			StringResponseListener stringResponseListener) {
		// Pairs with setProgramExit. Both send only the token and programid, to the enter and exit
		// paths.
		String url = Config.SERVER_SLAVE + "homed/program/enter";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 退出节目上报
	 * 
	 * @param programid
	 * @param stringResponseListener
	 */
	public void setProgramExit(String programid,
			StringResponseListener stringResponseListener) {
		// Same request as setProgramEnter, sent to the exit path.
		String url = Config.SERVER_SLAVE + "homed/program/exit";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);

		callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获得历史评论
	 * 
	 * @param id
	 * @param pageidx
	 * @param pagenum
	 * @param deleteflag
	 * @param asc
	 * @param stringResponseListener
	 */
	public void getHistoryComment(String id, int pageidx, int pagenum,
			int deleteflag, int asc,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/get_history_comment";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// deleteflag and asc are ints sent as decimal text, e.g. asc 1 becomes "1".
		params.put("deleteflag", "" + deleteflag);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("asc", "" + asc);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 点赞
	 * 
	 * @param id
	 * @param praise
	 * @param stringResponseListener
	 */
	public void scorePraise(String id, int praise,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/praise";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// praise is an int sent as decimal text.
		params.put("praise", "" + praise);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 取消点赞
	 * 
	 * @param id
	 * @param flag
	 * @param stringResponseListener
	 */
	public void scoreCancelPraise(String id, int flag,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/cancel_praise";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		// flag is an int sent as decimal text, alongside the id whose praise is cancelled.
		params.put("flag", "" + flag);

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 关键字搜索结果查询
	 * 
	 * @param keyword
	 * @param stringResponseListener
	 */
	public void searchByKeyword(String keyword,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "search/search_by_keyword";
		// isCJK decides both how the keyword is normalized and which matchingtype is sent. For
		// example, "ABC" goes out as "abc" with matchingtype "1", while a CJK keyword is sent
		// unchanged with matchingtype "2".
		boolean isCJK = Utils.isCJK(keyword);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("label", "0");
		// toLowerCase() without arguments uses the default locale of the JVM.
		params.put("keyword", isCJK ? keyword : keyword.toLowerCase());
		// Fetches a single first page of up to 300 results. Callers cannot choose the page.
		params.put("pageidx", "1");
		params.put("pagenum", "300");

		params.put("matchingtype", isCJK ? "2" : "1");

		// 节目海报尺寸格式如：宽x高|宽x高
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url,
				params, stringResponseListener);
	}

	/**
	 * 获取第三方联合登录token
	 * 
	 * @param usagescen
	 * @param appname
	 * @param context
	 * @param handler
	 */
	public void getThirdToken(String usagescen, String appname,
			Context context, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/get_third_token";

		JSONObject para = new JSONObject();
		// A new AsyncHttpClient is created for every call. No client is shared between methods.
		AsyncHttpClient mClient = new AsyncHttpClient();
		// Stays null until the JSON body has been built and encoded.
		HttpEntity entity = null;
		try {
			// 使用场景，LOGIN 登录，WALLET 钱包，SHARE 分享
			para.put("usagescen", usagescen);
			// 微信登录传 wxapi 微信支付传 wxpay
			para.put("appname", appname);

			// The JSON text is encoded as UTF-8 for the request body.
			entity = new StringEntity(para.toString(), "UTF-8");
			LogUtils.i("para: " + para.toString());

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Posts the JSON body with content type text/html. The handler receives the response.
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * 用户注册
	 * 
	 * @param context
	 * @param username
	 * @param account
	 * @param pwd
	 * @param devicetype
	 * @param code
	 * @param accounttype
	 * @param type
	 * @param handler
	 */
	public void registerV2(Context context, String username, String account,
			String pwd, String devicetype, String code, int accounttype,
			int type, AsyncHttpResponseHandler handler) {

		String posturl = Config.SERVER_ACCESS + "account/user/v2/register";
		AsyncHttpClient mClient = new AsyncHttpClient();

		JSONObject para = new JSONObject();
		HttpEntity entity = null;

		try {
			// deviceno is the device id as text plus one character: index 7 of
			// OperationUtils.getMD5 of that text. loginV2 builds it the same way, so both requests
			// send the same device number.
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			// pwd is replaced by its MD5 before anything else uses it, so both the signature and
			// the pwd field carry the hash, not the plain password.
			pwd = OperationUtils.getMD5(pwd);
			// Millisecond wall-clock time. The same value must go into both the timestamp field
			// and the signature, which is why it is taken once here.
			long timpstamp = Calendar.getInstance().getTimeInMillis();

			para.put("username", username);
			// signature is the MD5 of username|hashedPwd|deviceno|devicetype|timestamp joined in
			// that order. For example, username "u", devicetype "2" and timestamp 1000 give
			// "u|<hash>|<deviceno>|2|1000" before hashing.
			para.put("signature", OperationUtils.getMD5(username + "|" + pwd
					+ "|" + deviceno + "|" + devicetype + "|" + timpstamp));
			para.put("pwd", pwd);
			para.put("deviceno", deviceno);
			// Concatenation with "" makes devicetype, timestamp, accounttype and account JSON
			// strings. type below is put as a JSON number.
			para.put("devicetype", devicetype + "");
			para.put("timestamp", timpstamp + "");
			para.put("code", code);
			para.put("accounttype", accounttype + "");
			para.put("account", account + "");
			para.put("type", type);

			entity = new StringEntity(para.toString(), "UTF-8");
			// The request body, including the hashed password, is logged only when Utils.isDebug
			// is true.
			if (Utils.isDebug()) {
				LogUtils.i("para: " + para.toString());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param devicetype
	 *            设备类型（3：机顶盒，其它自己注册）
	 * @param accounttype
	 *            账号类型（1：手机号，2：用户名，3:邮箱）
	 * @param account
	 * @param pwd
	 * @param code
	 * @param handler
	 */
	public void loginV2(Context context, String devicetype, int accounttype,
			String account, String pwd, String code,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/login";
		AsyncHttpClient mClient = new AsyncHttpClient();

		JSONObject para = new JSONObject();
		HttpEntity entity = null;

		try {
			// Builds deviceno the same way as registerV2: the id text plus the character at index
			// 7 of its MD5.
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();

			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			// Here accounttype is put as a JSON number, whereas registerV2 sends it as a string.
			para.put("accounttype", accounttype);
			para.put("account", account);
			// Only the MD5 of the password is sent.
			para.put("pwd", OperationUtils.getMD5(pwd));
			// code is optional and is omitted when null or empty.
			if (!TextUtils.isEmpty(code)) {
				para.put("code", code);
			}
			para.put("timestamp", timpstamp + "");
			// isforce is always sent as "1".
			para.put("isforce", "1");
			// The login signature covers deviceno|devicetype|accounttype|account|timestamp,
			// leaving out pwd and code. For example, accounttype 1 adds "1" between the
			// separators.
			para.put("signature",
					OperationUtils.getMD5(deviceno + "|" + devicetype + "|"
							+ accounttype + "|" + account + "|" + timpstamp));

			entity = new StringEntity(para.toString(), "UTF-8");
			if (Utils.isDebug()) {
				LogUtils.i("para: " + para.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Sends the body with content type text/html, as registerV2 does.
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	// ----------------------------------家庭相关----------------------------------------------

	/**
	 * 获取申请成员列表
	 * 
	 * @param stringResponseListener
	 */
	public void getApplyMemberList(StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS
				+ "account/home/get_relevance_apply_list";

		RequestParams params = new RequestParams();
		// homeid comes from Config.home_id, turned into text by concatenation.
		params.put("homeid", "" + Config.home_id);
		params.put("pageidx", "1");
		// Requests page 1 with up to 10000 entries in a single call.
		params.put("pagenum", "10000");
		params.put("accesstoken", Config.access_token);

		// Passes BaseApplication.sApp as the context, as getGlobalRight does, where the earlier
		// JSON calls pass MobileApplication.sApp.
		callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

	/**
	 * 获取全局权限
	 * 
	 * @param access_token
	 * @param user_id
	 * @param stringResponseListener
	 */
	public void getGlobalRight(String access_token, String user_id,
			StringResponseListener stringResponseListener) {
		// Takes the token and user id as arguments instead of reading Config.access_token, so the
		// caller decides which credentials are checked.
		String url = Config.SERVER_ACCESS + "account/user/get_global_right";

		RequestParams params = new RequestParams();
		params.put("accesstoken", access_token);
		params.put("userid", user_id);

		callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params,
				stringResponseListener);
	}

}
