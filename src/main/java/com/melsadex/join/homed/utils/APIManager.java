/*
 * Builds and sends the app's backend requests for catalogue, recommendation, search, favourite,
 * history, EPG, account, billing, notice and bonus-point endpoints, one public method per call.
 * Each method reads shared static state from Config at the moment it runs: access token, login
 * flag, device id, home and user ids, host prefixes and poster sizes. It then hands the request to
 * one of three transports. These are JSONApiHelper.callJSONAPI with a StringResponseListener,
 * ServiceHelper.callServiceAsync with a typed ResponseHandlerT, or, in the @Deprecated methods, a
 * fresh AsyncHttpClient posting a JSON body as text/html. Nothing is returned; results arrive only
 * through the supplied listener or handler, and some methods return early without ever invoking
 * it. Config must already hold the current token and hosts, because values are read per call and
 * not cached here.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.MediaTypeResp;
import com.melsadex.join.homed.entity.request.TouristTokenRequest;
import com.melsadex.join.homed.helper.NetWorkUtils1;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.protocol.a7.LogcatUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.melsadex.join.protocol.a7.ServiceHelper.ResponseHandlerT;
import com.melsadex.join.protocol.a7.ServiceHelper.SerializerType;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no request state of its own. A token refresh or host change in Config therefore takes
 * effect on the very next call. Methods differ mainly in endpoint path, in which optional fields
 * they add, and in which transport they use.
 */
public class APIManager {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static APIManager apiManager;

	/**
	 * Creates the instance on first call; every later call returns that same object.
	 */
	public static APIManager getInstance() {
		if (apiManager == null) {
			apiManager = new APIManager();
		}
		return apiManager;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private APIManager() {

	}

	/**
	 * Requests one page of favourites of the given type. It returns without sending anything when
	 * the user is not logged in (islogin 0 or below) and tourist-V2 mode is on. In that case the
	 * listener is never called, so callers must not wait on it. Page values go out as decimal
	 * strings, for example pageidx 2 becomes "2".
	 */
	public void getFavoriteList(int pageidx, int pagenum, String type, StringResponseListener stringResponseListener) {
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String favoriteUrl = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("type", type);

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, favoriteUrl, params,
				stringResponseListener);
	}

	/**
	 * Same request as the four-argument overload. isdesc and pfflag are added only when non-empty,
	 * so null and "" both leave the field out and behave the same.
	 */
	public void getFavoriteList(int pageidx, int pagenum, String type, String isdesc, String pfflag,
			StringResponseListener stringResponseListener) {
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String favoriteUrl = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("type", type);
		if (!TextUtils.isEmpty(isdesc)) {
			params.put("isdesc", isdesc);
		}
		if (!TextUtils.isEmpty(pfflag)) {
			params.put("pfflag", pfflag);
		}

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, favoriteUrl, params,
				stringResponseListener);
	}

	/**
	 * Variant that always sends function as a decimal string and has no optional fields; it uses
	 * the same tourist guard as the other favourite-list overloads.
	 */
	public void getFavoriteList(int pageidx, int pagenum, String type, int function,
			StringResponseListener stringResponseListener) {
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String favoriteUrl = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("type", type);
		params.put("function", "" + function);

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, favoriteUrl, params,
				stringResponseListener);
	}

	/**
	 * Fetches watch history with a fixed 246x138 poster size, behind the same tourist guard as
	 * getFavoriteList.
	 */
	public void getHistoryList(int pageidx, Integer pagenum, StringResponseListener stringResponseListener) {
		if (Config.islogin <= 0 && Config.isUseTouristV2) {
			return;
		}
		String url = Config.SERVER_SLAVE + "history/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		// pagenum is an Integer so that callers can pass null to get the default. Null sends "50",
		// while 20 sends "20".
		params.put("pagenum", pagenum == null ? "50" : ("" + pagenum));
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Public mutable value that getProgramTypeList sends as vcontrol whenever it is non-empty.
	 * Setting it to null or "" drops the parameter from every later request.
	 */
	public static String PROGRAM_TYPE_VERSION = "0";

	/**
	 * Uses the current Config token with CallbackType.NoCache; the three-argument overload lets
	 * the caller choose another CallbackType.
	 */
	public void getProgramTypeList(String label, StringResponseListener stringResponseListener) {
		getProgramTypeList(Config.access_token, label, CallbackType.NoCache, stringResponseListener);
	}

	public void getProgramTypeList(String label, CallbackType callbackType, StringResponseListener stringResponseListener) {
		getProgramTypeList(Config.access_token, label, callbackType, stringResponseListener);
	}

	/**
	 * Every getProgramTypeList variant ends here. The explicit token lets a caller query with a
	 * token other than Config.access_token.
	 */
	public void getProgramTypeList(String accesstoken, String label, CallbackType callbackType,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", label);
		params.put("accesstoken", accesstoken);
		if (!TextUtils.isEmpty(PROGRAM_TYPE_VERSION)) {
			params.put("vcontrol", PROGRAM_TYPE_VERSION);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, callbackType, url, params, stringResponseListener);
	}

	/**
	 * Shared value that getProgramList sends as poster_ver. It follows the same drop-on-empty rule
	 * as PROGRAM_TYPE_VERSION.
	 */
	public static String PROGRAM_LIST_VERSION = "0";

	/**
	 * Requests a page of programmes under a label. Each *size field lists the poster sizes wanted
	 * for one content kind, joined with '|'. For example, sdsize is "246x138|" followed by the
	 * Config top, vertical and two pad sizes. sortby and asc are omitted when empty, and posters
	 * follow PROGRAM_LIST_VERSION.
	 */
	public void getProgramList(String label, int pageidx, int pagenum, String asc, String sortby,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("label", label);
		params.put("accesstoken", Config.access_token);
		params.put("sdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		// The channel list starts with CHANNEL_POSTER_SIZE and, unlike the other kinds here,
		// carries no VERTICAL_POSTER_SIZE entry.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138" + "|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		// datatype is a fixed value, also sent by the content, top and by-id/by-label
		// recommendation calls.
		params.put("datatype", "2");
		if (!TextUtils.isEmpty(sortby)) {
			params.put("sortby", sortby);
		}
		if (!TextUtils.isEmpty(asc)) {
			params.put("asc", asc);
		}
		if (!TextUtils.isEmpty(PROGRAM_LIST_VERSION)) {
			params.put("poster_ver", PROGRAM_LIST_VERSION);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Asks for num content recommendations, with contenttype left out when empty. It sends the
	 * same poster-size lists as getProgramList, and num is passed through as a string with no
	 * default.
	 */
	public void getContentRecommend(String contenttype, String num, JSONApiHelper.StringResponseListener stringResponseListener) {

		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(contenttype)) {
			params.put("contenttype", contenttype);
		}
		params.put("num", num);
		params.put("sdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138" + "|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);

	}

	/**
	 * Same as the three-argument version plus option. Here option is put without an emptiness
	 * check, whereas getRecommendById and getRecommendByLabel add option only when it is
	 * non-empty.
	 */
	public void getContentRecommend(String contenttype, String num, String option,
			StringResponseListener stringResponseListener) {

		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(contenttype)) {
			params.put("contenttype", contenttype);
		}
		params.put("num", num);
		params.put("sdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138" + "|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		params.put("option", option);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);

	}

	/**
	 * Top recommendations for a label. Its chnlsize list includes VERTICAL_POSTER_SIZE, so it has
	 * one more entry than the channel lists in getProgramList and getContentRecommend.
	 */
	public void getTopRecommend(String label, String num, JSONApiHelper.StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_top_recommend";
		RequestParams params = new RequestParams();
		params.put("label", label);
		params.put("num", num);
		params.put("sdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138" + "|" + Config.TOP_POSTER_SIZE + "|"
				+ Config.VERTICAL_POSTER_SIZE + "|" + Config.PAD_NORMAL_POSTER_SIZE + "|"
				+ Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("appsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("musicsize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);

	}

	/**
	 * Lists the users tied to this device's account. It requires islogin of at least 1 and
	 * otherwise returns without a callback. deviceno comes straight from DeviceUtils, without the
	 * one extra character the login and token methods append.
	 */
	public void getFamilyData(int pageidx, int pagenum, JSONApiHelper.StringResponseListener stringResponseListener) {
		if (Config.islogin < 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "account/user/get_list";
		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(BaseApplication.sApp));
		params.put("devicetype", Config.DEVICE_TYPE);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Fetches ads for an ad slot through ServiceHelper and deserialises them into type. It skips
	 * the request entirely, so the handler never runs, when the token is empty or is the literal
	 * "0". label is added only when non-empty.
	 */
	public void getAdListByAdslotid(String adslotid,
			String label, Class type, ResponseHandlerT handler) {
		if (TextUtils.isEmpty(Config.access_token) || "0".equals(Config.access_token))
			return;

		// The helper gets its URL and serializer before callServiceAsync because that call takes
		// no URL of its own. The order setRootUrl, setSerializerType, callServiceAsync recurs in
		// every ServiceHelper method in this class.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list");
		serviceHelper.setSerializerType(SerializerType.JSON);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("adslotid", adslotid);
		if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }
		// project is a fixed value that is also sent by getAdListByProgramid.
		params.put("project", "2");

		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * Programme-keyed version of the ad lookup. Unlike getAdListByAdslotid it has no token guard
	 * and sends whatever Config.access_token holds.
	 */
	public void getAdListByProgramid(String programid,
			String label, Class type, ResponseHandlerT handler) {
        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setRootUrl(Config.SERVER_SLAVE + "ad/get_list");
        serviceHelper.setSerializerType(SerializerType.JSON);
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("programid", programid);
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }
        params.put("project", "2");

        serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * Page of shares filtered by sharedby, with a fixed 246x138 poster size.
	 */
	public void getShareList(int pageidx, int pagenum, String sharedby,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "share/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("sharedby", sharedby);
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Deletes a share. A null shareid is sent as "0", so the field is always present, while an
	 * empty string is sent as is.
	 */
	public void shareDeleteById(String id, String shareid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "share/delete";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("shareid", shareid == null ? "0" : shareid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Channel details. verifycode is Config.deviceid converted to a string, the same value the
	 * event, video and media-authority calls send.
	 */
	public void getChannelInfo(String channelid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/channel/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channelid);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Shorthand that sends vcontrol 0.
	 */
	public void getEventList(String channelId, int pageIdx, int pageNum, String startTime, String endTime, String pfFlag, String posterSize, StringResponseListener stringResponseListener) {
		getEventList(channelId, pageIdx, pageNum, startTime, endTime, pfFlag, posterSize, 0, stringResponseListener);
	}

	/**
	 * Fetches a page of EPG events for a channel; pfflag and the two time bounds are optional.
	 * Supplying posterSize both sets flagposter to "1" and adds postersize, while an empty
	 * posterSize sends flagposter "0" alone. repeat and attachdesc are always "1", and vcontrol is
	 * always present.
	 */
	public void getEventList(String channelId,
			int pageIdx,
			int pageNum,
			String startTime,
			String endTime,
			String pfFlag,
			String posterSize,
			int vControl,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageIdx);
		params.put("pagenum", "" + pageNum);
		params.put("chnlid", channelId);
		if (!TextUtils.isEmpty(pfFlag)) {
            params.put("pfflag", pfFlag);
        }
		params.put("repeat", "1");
		if (!TextUtils.isEmpty(startTime)) {
            params.put("starttime", "" + startTime);
        }
		if (!TextUtils.isEmpty(endTime)) {
            params.put("endtime", "" + endTime);
        }
		if (!TextUtils.isEmpty(posterSize)) {
			params.put("flagposter", "1");
			params.put("postersize", posterSize);
		}else {
			params.put("flagposter", "0");
		}
		params.put("vcontrol", "" + vControl);
		params.put("attachdesc", "1");

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Defaults to vcontrol 0 with posters requested.
	 */
	public void getEventInfo(String eventId, StringResponseListener stringResponseListener) {
		getEventInfo(eventId, 0, true, stringResponseListener);
	}

	public void getEventInfo(String eventId,
			int vControl,
			boolean needPoster,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("eventid", eventId);
		params.put("verifycode", "" + Config.deviceid);
		if (needPoster) {
			params.put("flagposter", "1");
		}else {
			params.put("flagposter", "0");
		}
		// Values outside 0 to 3 collapse to 0: -1 becomes 0 and 5 becomes 0, while 2 stays 2. The
		// server therefore never sees an out-of-range vcontrol.
		vControl = vControl < 0 || vControl > 3 ? 0 : vControl;
		params.put("vcontrol", "" + vControl);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Video details, with verifycode taken from Config.deviceid as in getChannelInfo.
	 */
	public void getVideoInfo(String videoid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/video/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("videoid", videoid);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Items related to an id. Unlike getContentRecommend, each size field holds the single size
	 * 246x138, except chnlsize, which is the channel size followed by 246x138. option is added
	 * only when non-empty.
	 */
	public void getRecommendById(String id, int num, String option,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("num", "" + num);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("datatype", "2");

		if (!TextUtils.isEmpty(option)) {
            params.put("option", option);
        }

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Label-based recommendations with paging. It uses the same single-size poster fields as
	 * getRecommendById and adds option only when non-empty.
	 */
	public void getRecommendByLabel(String label, int num, String option, int pageIndex, int pageNumber,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_label";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("label", label);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("datatype", "2");
		//分页
		params.put("pageidx", "" + pageIndex);
		params.put("pagenum", "" + pageNumber);

		if (!TextUtils.isEmpty(option)) {
            params.put("option", option);
        }

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Asks the server for its current time, sending only the token.
	 */
	public void getCurrentUtc(StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "system/get_current_utc";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Leaves apiVersion out by passing null.
	 */
	public void getPriceInfo(String programid, String programtype,
			StringResponseListener stringResponseListener) {
		getPriceInfo(programid, programtype, null, stringResponseListener);
	}

	/**
	 * Price lookup for a programme. apiVersion is sent only when non-empty, so null and "" behave
	 * the same.
	 */
	public void getPriceInfo(String programId, String programType,
			String apiVersion,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "feemanager/ordermanager/get_price_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programId);
		params.put("programtype", programType);
		if (!TextUtils.isEmpty(apiVersion)) {
            params.put("apiVersion", apiVersion);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Page of VIP entries. It needs islogin of at least 1 and otherwise returns without calling
	 * the listener.
	 */
	public void getVipList(int pageidx, int pagenum, StringResponseListener stringResponseListener) {
		if (Config.islogin < 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "vip/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pagenum", "" + pagenum);
		params.put("pageidx", "" + pageidx);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Same login guard and paging as getVipList, but against vip/get_vip_list.
	 */
	public void getVipList2(int pageidx, int pagenum, StringResponseListener stringResponseListener) {
		if (Config.islogin < 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "vip/get_vip_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pagenum", "" + pagenum);
		params.put("pageidx", "" + pageidx);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Single VIP rank, sent as a decimal string, behind the same login guard.
	 */
	public void getVipInfo(int rankid, StringResponseListener stringResponseListener) {
		if (Config.islogin < 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "vip/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("rankid", "" + rankid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Leaves apiVersion out by passing null.
	 */
	public void getPackageInfo(String packageid, StringResponseListener stringResponseListener) {
		getPackageInfo(packageid, null, stringResponseListener);
	}

	/**
	 * Package details; apiVersion is added only when non-empty.
	 */
	public void getPackageInfo(String packageId,
			String apiVersion,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "feemanager/ordermanager/get_package_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("packageid", packageId);
		if (!TextUtils.isEmpty(apiVersion)) {
            params.put("apiVersion", apiVersion);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Requests playback authority for a programme and play type. protocol is optional, and
	 * verifycode comes from the device id.
	 */
	public void getMediaAuthInfo(String programid, String playtype, String protocol,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/get_authority_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("playtype", playtype);
		if (!TextUtils.isEmpty(protocol)) {
            params.put("protocol", protocol);
        }
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Same fields as getMediaAuthInfo plus authtoken, which is put without any emptiness check.
	 */
	public void getMediaAuthVerify(String programid, String playtype,
			String protocol, String authtoken, StringResponseListener stringResponseListener) {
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
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Toggles a favourite by taking the current state. true, meaning it is already a favourite,
	 * calls favorite/cancel, and false calls favorite/set.
	 */
	public void setFavorite(boolean isfavorite, String id, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "favorite/" + (isfavorite ? "cancel" : "set");
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Same toggle with an extra function value, the same field the function overload of
	 * getFavoriteList sends.
	 */
	public void setFavorite(boolean isfavorite, String id, int function, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "favorite/" + (isfavorite ? "cancel" : "set");
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("function", "" + function);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Page of booked events; starttime is added only when non-empty.
	 */
	public void getEventOrderList(int pageidx, int pagenum, String starttime,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/get_order_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		if (!TextUtils.isEmpty(starttime)) {
            params.put("starttime", starttime);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Toggles an event booking: isordered true hits cancel_order and false hits set_order. The
	 * same chnlid, eventid and ordertime go out either way. cancelOrder sends the same cancel
	 * request, but with CallbackType.ForceUpdate instead of NoCache.
	 */
	public void setEventOrder(boolean isordered,
			String channelid,
			String eventid,
			String ordertime,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/" + (isordered ? "cancel_order" : "set_order");
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channelid);
		params.put("eventid", eventid);
		params.put("ordertime", ordertime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Page of a series' entries with fixed 246x138 posters. The device id is sent under the key
	 * deviceid here, not under verifycode.
	 */
	public void getSeriesInfo(String series_id, int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("seriesid", series_id);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("postersize", "246x138");
		params.put("deviceid", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Sends the programme id to homed/program/enter. setProgramExit sends identical fields to
	 * homed/program/exit.
	 */
	public void setProgramEnter(String programid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/program/enter";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	public void setProgramExit(String programid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "homed/program/exit";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Comment history for an id. asc "0" and deleteflag "2" are fixed and sent on every call.
	 */
	public void getHistoryComment(String id, int pageidx, int pagenum, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/get_history_comment";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		params.put("asc", "0");
		params.put("deleteflag", "2");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Praise keyed only by id, flag and praise; scorePraise2 is the variant that can add a
	 * programme id.
	 */
	public void scorePraise(String id, int praise, int flag, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		params.put("flag", "" + flag);
		params.put("praise", "" + praise);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * programid is included only when flag is 0. For example, flag 0 sends id, programid, flag "0"
	 * and praise, while flag 1 sends id, flag "1" and praise with no programid.
	 */
	public void scorePraise2(String id, String programid, int praise, int flag, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		if (flag == 0) {
            params.put("programid", programid);
        }
		params.put("flag", "" + flag);
		params.put("praise", "" + praise);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * The condition is the reverse of scorePraise2: programid is included only when flag is 1.
	 */
	public void scoreCancelPraise(String id, String programid, int flag, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/cancel_praise";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		if (flag == 1) {
            params.put("programid", programid);
        }
		params.put("flag", "" + flag);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Keyword search without sort, duration or release-time filters, done by passing null for all
	 * three.
	 */
	public void searchByKeyword(String keyword, String label, int pageidx,
			int pagenum, StringResponseListener stringResponseListener) {
		searchByKeyword(keyword, label, pageidx, pagenum, null, null, null, stringResponseListener);
	}

	/** sortby, duration and releasetime as filterSearch sends them; a null one is left out. */
	public void searchByKeyword(String keyword, String label, int pageidx,
			int pagenum, Integer sortby, String duration, String releasetime, StringResponseListener stringResponseListener) {
		// Cleans the keyword with PatternUtils.stringFilter, then lowercases it unless Utils.isCJK
		// reports the cleaned text as CJK. So "Abc" is sent as "abc", while CJK text is sent
		// unchanged. Non-positive paging falls back to page 1 of 12: pageidx 0 sends "1" and
		// pagenum -3 sends "12". An empty label sends "0".
		String url = Config.SERVER_SLAVE + "search/search_by_keyword";
		//过滤后的关键字
		String s = PatternUtils.stringFilter(keyword);
		boolean isCJK = Utils.isCJK(s);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("label", TextUtils.isEmpty(label) ? "0" : ("" + label));
		params.put("keyword", isCJK ? s : s.toLowerCase());
		params.put("pageidx", pageidx <= 0 ? "1" : "" + pageidx);
		params.put("pagenum", pagenum <= 0 ? "12" : "" + pagenum);
		params.put("matchingtype", "2");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		// vodsize adds VERTICAL_POSTER_SIZE after 246x138; the other kinds ask for 246x138 alone,
		// and channels get the channel size first.
		params.put("vodsize", "246x138" + "|" + Config.VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		if (sortby != null) {
			params.put("sortby", "" + sortby);
		}
		if (duration != null) {
			params.put("duration", duration);
		}
		if (releasetime != null) {
			params.put("releasetime", releasetime);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * EPG search. keyword and both time bounds are always sent, matchingtype is fixed at "2", and
	 * sortby and asc are added only when non-empty.
	 */
	public void searchEpgByKeyword(String keyword, String starttime, String endtime, String sortby, String asc, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "search/search_epg";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("keyword", keyword);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("matchingtype", "2");
		if (!TextUtils.isEmpty(asc)) {
            params.put("asc", asc);
        }
		if (!TextUtils.isEmpty(sortby)) {
            params.put("sortby", sortby);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Hot keywords with only paging; the five-argument overload adds keyword and matchingtype.
	 */
	public void searchHotKeyword(int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "search/search_hot_keyword";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Every field is sent unconditionally, including matchingtype as a caller-chosen string,
	 * whereas the keyword and EPG searches fix it at "2".
	 */
	public void searchHotKeyword(String keyword, String matchingtype,
			int pageidx, int pagenum, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "search/search_hot_keyword";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("keyword", keyword);
		params.put("matchingtype", matchingtype);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Entries of an album, paged.
	 */
	public void getMusicList(String albumid, int pageidx, int pagenum,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/music/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("albumid", albumid);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Posts a single musicid to the same media/music/get_list endpoint used by getMusicList,
	 * without album or paging fields.
	 */
	public void getMusicInfo(String musicid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/music/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("musicid", musicid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Order list for the current home, with targetid taken from Config.home_id. The argument order
	 * is targettype, pagenum, pageidx, so page size comes before page index here.
	 */
	public void getFeeOrderList(int targettype, int pagenum, int pageidx,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "feemanager/ordermanager/get_order_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("targetid", "" + Config.home_id);
		params.put("targettype", "" + targettype);
		params.put("pagenum", "" + pagenum);
		params.put("pageidx", "" + pageidx);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Favourites for types "2|4|5". It takes pagenum before pageidx, the reverse of the other
	 * getFavoriteList overloads, and null picks the defaults: pagenum null becomes 200 and pageidx
	 * null becomes 1. Unlike those overloads it has no tourist guard.
	 */
	public void getFavoriteList(Integer pagenum, Integer pageidx,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("type", "2|4|5");
		params.put("pagenum", "" + (pagenum == null ? 200 : pagenum));
		params.put("pageidx", "" + (pageidx == null ? 1 : pageidx));
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Deletes history entries by id through history/delete.
	 */
	public void deleteHistoryList(String id,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "history/delete";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Cancels a favourite by id; this is the same endpoint that setFavorite(true, …) reaches.
	 */
	public void cancelFavorite(String id,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "favorite/cancel";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Cancels an event booking. It sends the same fields as setEventOrder(true, …), but with
	 * CallbackType.ForceUpdate.
	 */
	public void cancelOrder(String chnlid, String eventid, String ordertime,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/event/cancel_order";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		params.put("eventid", eventid);
		params.put("ordertime", ordertime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Channel limit info keyed by chnlid.
	 */
	public void getChannelLimitInfo(String chnlid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "media/channel/get_limit_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Checks whether a username is unique. It sends no access token, only username and
	 * accounttype.
	 */
	public void isNameUniqueness(String username, String accounttype,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness";
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("accounttype", accounttype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Requests a verification code for an account; the account and verify types are sent as
	 * decimal strings.
	 */
	public void getVerifyCode(String username, int accounttype, int verifytype,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/get_verify_code";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("account", username);
		params.put("accounttype", "" + accounttype);
		params.put("verifytype", "" + verifytype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Delegates with a null token, so this V2 request carries no accesstoken field.
	 */
	public void getVerifyCodeV2(String username, String account, int accounttype, int verifytype, String pincode, String picid, StringResponseListener stringResponseListener) {
		getVerifyCodeV2withtoken(null, username, account, accounttype, verifytype, pincode, picid, stringResponseListener);
	}

	/**
	 * V2 verification-code request. accesstoken and username are added only when non-empty, while
	 * account, both types, pincode and picid are always put. It uses ForceUpdate, whereas the V1
	 * call uses NoCache.
	 */
	public void getVerifyCodeV2withtoken(String accesstoken, String username, String account, int accounttype,
			int verifytype, String pincode, String picid, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/v2/get_verify_code";
		RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(accesstoken)) params.put("accesstoken", accesstoken);
        if (!TextUtils.isEmpty(username)) params.put("username", username);
		params.put("account", account);
		params.put("accounttype", "" + accounttype);
		params.put("verifytype", "" + verifytype);
		params.put("pincode", pincode);
		params.put("picid", picid);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}
	/**
	 * Checks a code. username and account are each left out when empty, while verifycode and
	 * verifytype are always sent.
	 */
	public void validateVerifyCode(String username, String verifycode, int verifytype, String account,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/validate_verify_code";
		RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(username)) params.put("username", username);
		if (!TextUtils.isEmpty(account)) params.put("account", account);
		params.put("verifycode", verifycode);
		params.put("verifytype", "" + verifytype);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Registers with the password passed through OperationUtils.getMD5 rather than sent as typed,
	 * plus fixed iconid, birthday and type fields.
	 */
	public void register(String username, String password, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/register";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("username", username);
		params.put("pwd", OperationUtils.getMD5(password));
		params.put("iconid", "1");
		params.put("birthday", "1970-1-1");
		params.put("type", "1");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Binds an account, hashing the password only when one is given. Identity comes from username
	 * when present. Otherwise the Config token is added only if islogin is at least 1, so a
	 * logged-out caller with no username sends neither.
	 */
	public void bindAccount(int accounttype, String username, String password, String verifycode,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/bind_account";
		RequestParams params = new RequestParams();
		params.put("accounttype", "" + accounttype);
		params.put("verifycode", verifycode);
		if (!TextUtils.isEmpty(password)) {
			params.put("pwd", OperationUtils.getMD5(password));
		}
		if (!TextUtils.isEmpty(username)) {
			params.put("username", username);
		} else if (Config.islogin >= 1) {
			params.put("accesstoken", Config.access_token);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}
	/**
	 * Bind with a caller-supplied token in place of Config.access_token, and with no password or
	 * username.
	 */
	public void bindAccountVarToken(int accounttype, String token, String verifycode,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/bind_account";
		RequestParams params = new RequestParams();
		params.put("accounttype", "" + accounttype);
		params.put("verifycode", verifycode);
		params.put("accesstoken", token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * V2 bind. It sends verifycode, or cacard when verifycode is empty, and never both. Likewise
	 * it sends username, or the passed accesstoken when username is empty. A millisecond timestamp
	 * and a signature from Utils.getBindSignature over accounttype and that timestamp are added
	 * last.
	 */
	public void bindAccountV2(int accounttype,
			String username, String accesstoken, String password,String verifycode, String cacard,
			Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/bind_account");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accounttype", "" + accounttype);
		if (!TextUtils.isEmpty(verifycode)) {
			params.put("verifycode", verifycode);
		} else {
			params.put("cacard", cacard);
		}
		if (!TextUtils.isEmpty(password)) {
			params.put("pwd", OperationUtils.getMD5(password));
		}
		if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        } else {
            params.put("accesstoken", accesstoken);
        }
		Log.i(APIManager.class.getSimpleName(), "cacard = " + cacard);
		// The timestamp is held in one variable so the value sent and the value signed are
		// identical. Reading the clock twice could produce two different milliseconds.
		String timestamp = "" + System.currentTimeMillis();
		params.put("timestamp", timestamp);
		String signature = Utils.getBindSignature("" + accounttype, timestamp);
		params.put("signature", signature);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}
	
	/**
	 * Cancels a binding for an account type using the Config token; verifycode is added only when
	 * non-empty.
	 */
	public void cancelBind(int accounttype, String verifycode, 
			Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/cancel_bind");
		serviceHelper.setSerializerType(SerializerType.JSON);
		
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("accounttype", "" + accounttype);
		if (!TextUtils.isEmpty(verifycode)) {
			params.put("verifycode", verifycode);
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * News item with apiVersion fixed at "2.0".
	 */
	public void getNewsInfo(String newsId,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "news/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("newsid", newsId);
		params.put("apiVersion", "2.0");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Replies under a comment, always page 1 with up to 100 entries.
	 */
	public void getChildrenComment(String programid, String commentid,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "score/get_children_comment";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("programid", programid);
		params.put("commentid", commentid);
		params.put("pageidx", "1");
		params.put("pagenum", "100");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Deprecated raw-HTTP comment post that builds a JSON body and posts it with a new
	 * AsyncHttpClient as text/html. Exceptions while building are only printed, and the post call
	 * still follows.
	 */
	@Deprecated
	public void postWriteComment(Context context, String program_id, String comment, String comment_id, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "score/comment";

		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("id", program_id);
			para.put("comment", comment);
			para.put("commentsource", "3");
			if (!TextUtils.isEmpty(comment_id)) {
				para.put("commentid", comment_id);
			}
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Current comment post. It uses the same JSON fields as the deprecated version, including
	 * commentsource "3", sent as a string body through ServiceHelper and parsed into clazz.
	 */
	public void postWriteComment(String program_id, String comment,
			String comment_id, Class clazz, ResponseHandlerT responseHandlerT) {
		String posturl = Config.SERVER_SLAVE + "score/comment";

		JSONObject para = new JSONObject();
		try {
			para.put("accesstoken", Config.access_token);
			para.put("id", program_id);
			para.put("comment", comment);
			para.put("commentsource", "3");
			if (!TextUtils.isEmpty(comment_id)) {
				para.put("commentid", comment_id);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(posturl);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), clazz, responseHandlerT);
	}

	/**
	 * Builds the JSON text by hand. JSONObject.quote escapes each value, and String.valueOf turns
	 * a null argument into the text null, so a null comment_id is sent as the string "null" rather
	 * than left out. Unlike getChildrenComment, no paging fields are sent.
	 */
	public void getCommentChldrenList(Context context, String program_id, String comment_id, AsyncHttpResponseHandler handler) {
		String url = Config.SERVER_SLAVE + "score/get_children_comment";
		String json = "{"
				+ "\"accesstoken\":" + JSONObject.quote(String.valueOf(Config.access_token)) + ","
				+ "\"programid\":" + JSONObject.quote(String.valueOf(program_id)) + ","
				+ "\"commentid\":" + JSONObject.quote(String.valueOf(comment_id))
				+ "}";
		StringEntity entity = null;
		try {
			entity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(context, url, entity, "text/html", handler);
	}

	/**
	 * Looks up a user with the Config token.
	 */
	public void getUserInfo(String userId, StringResponseListener stringResponseListener) {
	    getUserInfo(Config.access_token, userId, stringResponseListener);
	}

	/**
	 * Explicit-token lookup; userid is left out when empty, so only the token identifies the
	 * subject.
	 */
	public void getUserInfo(String accessToken, String userId, JSONApiHelper.StringResponseListener listener) {
        String url = Config.SERVER_ACCESS + "account/user/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", accessToken);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, listener);
    }

	/**
	 * Picture code with the Config token; the three-argument overload takes another token.
	 */
	public void getPictureCode(String size,
			StringResponseListener stringResponseListener) {
		getPictureCode(Config.access_token, size, stringResponseListener);
	}

	public void getPictureCode(String accesstoken, String size,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/get_picture_code";
		RequestParams params = new RequestParams();
		params.put("accesstoken", accesstoken);
		params.put("size", size);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Sets a new password with a code. newpwd is sent as given, not hashed the way register and
	 * bindAccount hash pwd, so the caller supplies it in the form the endpoint expects.
	 */
	public void createPWD(String username, String newpwd, String code,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/create_pwd";
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("newpwd", newpwd);
		params.put("code", code);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * User lookup. The token is added only when it is non-empty and not "0", the same test
	 * getAdListByAdslotid uses. keywordtype defaults to "1" when empty.
	 */
	public void findUser(String name, String keywordtype, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/find_user";
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(Config.access_token) && !Config.access_token.equals("0")) {
            params.put("accesstoken", Config.access_token);
        }
		params.put("keyword", name);
		if (TextUtils.isEmpty(keywordtype)) {
            params.put("keywordtype", "1");
        } else {
            params.put("keywordtype", keywordtype);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Deprecated raw-HTTP share with the same body as the ServiceHelper share below.
	 */
	@Deprecated
        public void share(String targetid, String videoid, String type, String reason, Context context, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "share/share";
		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("targetid", targetid);
			para.put("id", videoid);
			para.put("type", type);
			para.put("targettype", 1);
			para.put("reason", reason);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Shares an item. targettype is the JSON number 1, while the other fields are strings, and the
	 * response is parsed as BaseResponse.
	 */
	public void share(String targetId, String videoId, String type, String reason, ResponseHandlerT<BaseResponse> handler) {
		JSONObject para = new JSONObject();
		try {
			para.put("accesstoken", Config.access_token);
			para.put("targetid", targetId);
			para.put("id", videoId);
			para.put("type", type);
			para.put("targettype", 1);
			para.put("reason", reason);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "share/share");
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), BaseResponse.class, handler);
	}

	/**
	 * Phone login tied to a device. It sends deviceno straight from DeviceUtils with no appended
	 * character, the caller's deviceid, SERVER_VERSION and device details. model is manufacturer
	 * and model joined by a space, and appversion is prefixed with V, so version 2.1 becomes
	 * "V2.1".
	 */
	public void mobileRelationLogin(String deviceid, String userid,
			String isforce, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/mobile_relation_login";
		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(BaseApplication.sApp));
		params.put("deviceid", deviceid);
		params.put("devicetype", Config.DEVICE_TYPE);
		params.put("userid", userid);
		params.put("isforce", isforce);
		params.put("serverVersion", SERVER_VERSION);
		params.put("operatingsystem", "Android");
		params.put("systemversion", Build.VERSION.RELEASE);
		params.put("model", Build.MANUFACTURER + " " + Build.MODEL);
		params.put("appversion", "V" + Utils.getAppVersionName());

		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Version string sent in the relation-login, login and third-party bodies. Changing it changes
	 * every one of those requests.
	 */
	public static final String SERVER_VERSION = "V1.2.13";

	/**
	 * Set-top-box login. The caller supplies deviceno and devicetype, while deviceid and the token
	 * come from Config.
	 */
	public void stbRelationLogin(String deviceno, String devicetype,
			String isforce, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/stb_relation_login";
		RequestParams params = new RequestParams();
		params.put("deviceno", deviceno);
		params.put("devicetype", devicetype);
		params.put("accesstoken", Config.access_token);
		params.put("deviceid", "" + Config.deviceid);
		params.put("isforce", isforce);
		params.put("serverVersion", SERVER_VERSION);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Deprecated third-party token request. When Config.APP_SOURCE equals the source checked here,
	 * the network type name is appended as a networkType query parameter; otherwise the URL is
	 * unchanged. The body is logged through LogcatUtils.splitAndLog before posting.
	 */
	@Deprecated
	public void getThirdToken(String usagescen, String appname, Context context, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/get_third_token";

		if (!TextUtils.isEmpty(Config.APP_SOURCE)
				&& Config.APP_SOURCE.equals("tiantuyun")) {
			posturl = posturl + "?networkType=" + NetWorkUtils1.getNetworkTypeName(context);
		}

		JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			para.put("usagescen", usagescen);
			para.put("appname", appname);
			entity = new StringEntity(para.toString(), "UTF-8");
			LogcatUtils.splitAndLog("APIManager","para: "+ para.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Deprecated raw-HTTP registration. Its body and signature match the ServiceHelper overload,
	 * except that there is no areacode.
	 */
	@Deprecated
	public void registerV2(Context context,
			String username, String account, String pwd, String devicetype, String code, int accounttype, int type,
			AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/register";
		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			// deviceno is the device id plus one character, substring(7, 8) of getMD5 of that id,
			// which is its eighth character. For id "X" it becomes "X" followed by character index
			// 7 of getMD5("X"), so getMD5 must return at least 8 characters. Every login,
			// registration and token method derives it the same way.
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			String pwd1 = OperationUtils.getMD5(pwd);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("username", username);
			// The signature hashes username, the hashed password, deviceno, devicetype and
			// timestamp, joined by '|'. Each must equal the value put in the body. For username
			// "u", devicetype "3" and timestamp 1000, the hashed text is
			// "u|<pwd1>|<deviceno>|3|1000".
			para.put("signature", OperationUtils.getMD5(username + "|" + pwd1 + "|" + deviceno + "|" + devicetype + "|" + timpstamp));
			para.put("pwd", pwd1);
			para.put("deviceno", deviceno);
			para.put("devicetype", "" + devicetype);
			para.put("timestamp", "" + timpstamp);
			para.put("code", code);
			para.put("accounttype", "" + accounttype);
			para.put("account", "" + account);
			para.put("type", type);
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
	/**
	 * Registration through ServiceHelper. The password is hashed once into pwd1, and that one hash
	 * is both sent and signed; areacode is added only when non-empty.
	 */
	public void registerV2(Context context,
			String username, String account, String pwd, String devicetype, String code, int accounttype, int type,
			String areaCode, Class clazz, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/register");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject para = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			String pwd1 = OperationUtils.getMD5(pwd);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("username", username);
			para.put("signature", OperationUtils.getMD5(username + "|" + pwd1 + "|" + deviceno + "|" + devicetype + "|" + timpstamp));
			para.put("pwd", pwd1);
			para.put("deviceno", deviceno);
			para.put("devicetype", "" + devicetype);
			para.put("timestamp", "" + timpstamp);
			para.put("code", code);
			para.put("accounttype", "" + accounttype);
			para.put("account", "" + account);
			para.put("type", type);
			if (!TextUtils.isEmpty(areaCode)) {
                para.put("areacode", areaCode);
            }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), clazz, handler);

	}

	/**
	 * Deprecated login posted with AsyncHttpClient. It adds the networkType query for the checked
	 * app source, always hashes pwd, and sets isforce "1".
	 */
	@Deprecated
	public void loginV2(Context context,  String devicetype,int accounttype, String account,
			String pwd, String code, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/login";
		if (!TextUtils.isEmpty(Config.APP_SOURCE) && Config.APP_SOURCE.equals("tiantuyun")) {
            posturl = posturl + "?networkType=" + NetWorkUtils1.getNetworkTypeName(context);
        }

		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			para.put("pwd", OperationUtils.getMD5(pwd));
			if (!TextUtils.isEmpty(code)) {
				para.put("code", code);
			}
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			/*
			拼串方式 拷贝 MD5(deviceno|devicetype|accounttype|account|timestamp)
			 */
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			// serverVersion, extendinfo from Utils.getExtendInfo and grouptype sit outside the
			// signature. Only deviceno, devicetype, accounttype, account and timestamp are signed.
			para.put("serverVersion", SERVER_VERSION);
			para.put("extendinfo", Utils.getExtendInfo());
			para.put("grouptype", "7");
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Login through ServiceHelper with the same signed fields as the deprecated overload. For
	 * devicetype "3", accounttype 1, account "a" and timestamp 1000, the signed text is
	 * "<deviceno>|3|1|a|1000". The hashed password is sent but not signed, and there is no
	 * networkType query.
	 */
	public void loginV2(Context context, String devicetype, int accounttype, String account,
                        String pwd, String code, Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/login");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject para = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			para.put("pwd", OperationUtils.getMD5(pwd));
			para.put("grouptype", "7");
			if (!TextUtils.isEmpty(code)) {
				para.put("code", code);
			}
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			/*
			拼串方式 拷贝 MD5(deviceno|devicetype|accounttype|account|timestamp)
			 */
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			para.put("serverVersion", SERVER_VERSION);
			para.put("extendinfo", Utils.getExtendInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), type, handler);
	}

	/**
	 * Deprecated login where needMad5 decides whether pwd is hashed; false sends pwd unchanged. It
	 * omits serverVersion, extendinfo and grouptype.
	 */
	@Deprecated
	public void loginV2(Context context, String devicetype, int accounttype, String account,
			String pwd, String code, boolean needMad5, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/login";

		if (!TextUtils.isEmpty(Config.APP_SOURCE)
				&& Config.APP_SOURCE.equals("tiantuyun")) {
			posturl = posturl + "?networkType=" + NetWorkUtils1.getNetworkTypeName(context);
		}

		AsyncHttpClient mClient = new AsyncHttpClient();
		JSONObject para = new JSONObject();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			if (needMad5) {
				para.put("pwd", OperationUtils.getMD5(pwd));
			} else {
				para.put("pwd", pwd);
			}
			if (!TextUtils.isEmpty(code)) {
				para.put("code", code);
			}
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			/*
			拼串方式 拷贝 MD5(deviceno|devicetype|accounttype|account|timestamp)
			 */
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * ServiceHelper version of the needMad5 login. Like its deprecated twin, it sends no
	 * serverVersion, extendinfo or grouptype.
	 */
	public void loginV2(Context context, String devicetype, int accounttype, String account,
                        String pwd, String code, boolean needMad5, Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/login");
		serviceHelper.setSerializerType(SerializerType.JSON);
		JSONObject para = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			long timpstamp = Calendar.getInstance().getTimeInMillis();
			para.put("deviceno", deviceno);
			para.put("devicetype", devicetype);
			para.put("accounttype", accounttype);
			para.put("account", account);
			// true hashes with getMD5 and false sends the caller's string as it is. The signature
			// never includes pwd, so this choice does not change it.
			if (needMad5) {
				para.put("pwd", OperationUtils.getMD5(pwd));
			} else {
				para.put("pwd", pwd);
			}
			if (!TextUtils.isEmpty(code)) {
				para.put("code", code);
			}
			para.put("timestamp", "" + timpstamp);
			para.put("isforce", "1");
			/*
			拼串方式 拷贝 MD5(deviceno|devicetype|accounttype|account|timestamp)
			 */
			para.put("signature", OperationUtils.getMD5(deviceno + "|" + devicetype + "|" + accounttype + "|" + account + "|" + timpstamp));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), type, handler);
	}

	/**
	 * Pending relevance applications for the home. It runs only when islogin equals exactly 1, not
	 * the at-least-1 test used elsewhere, and asks for up to 10000 entries on one page.
	 */
	public void getApplyMemberList(StringResponseListener stringResponseListener) {
		if (Config.islogin != 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "account/home/get_relevance_apply_list";
		RequestParams params = new RequestParams();
		params.put("homeid", "" + Config.home_id);
		params.put("pageidx", "1");
		params.put("pagenum", "10000");
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Global rights for a caller-supplied token and user id rather than the Config values.
	 */
	public void getGlobalRight(String access_token, String user_id, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/get_global_right";
		RequestParams params = new RequestParams();
		params.put("accesstoken", access_token);
		params.put("userid", user_id);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);

	}

	/**
	 * Filter options for a content type, sent as a JSON string body with content type text/html;
	 * filtertype is added only when non-null. The call uses the caller's context, not
	 * BaseApplication.sApp.
	 */
	public void getFilterGetList(Context context,
			int contentType, Integer filterType,
			Class clazz, ResponseHandlerT handler) {
		String postUrl = Config.SERVER_SLAVE + "config/filter/get_list";

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("contenttype", contentType);
			if (filterType != null) {
                params.put("filtertype", filterType);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(postUrl);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.setContentType("text/html");
		serviceHelper.callServiceAsync(context, params.toString(), clazz, handler);
	}

	/**
	 * Media types under a parent. The contentType argument is sent as parentid, and the result is
	 * parsed as MediaTypeResp.
	 */
	public void getMediaTypeList(int contentType,
			ResponseHandlerT<MediaTypeResp> handler) {
		String postUrl = Config.SERVER_SLAVE + "config/mediatype/get_list";

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("parentid", contentType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(postUrl);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.setContentType("text/html");
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), MediaTypeResp.class, handler);
	}

	/**
	 * Filtered programme list. Each keyword id is an Integer, so null means no filter on that
	 * facet and the field is left out, while non-null values go out as decimal strings. sortby
	 * follows the same rule.
	 */
	public void getFilterProgram(String label,
			Integer contenttypekeywordsid, Integer subtypekeywordsid,
			Integer countrykeywordsid, Integer yearskeywordsid,
			Integer actorkeywordsid, Integer directorkeywordsid, int pageidx,
			int pagenum, Integer sortby, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "filter/filter_program";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("label", label);
		if (contenttypekeywordsid != null) {
            params.put("contenttypekeywordsid", "" + contenttypekeywordsid);
        }
		if (subtypekeywordsid != null) {
            params.put("subtypekeywordsid", "" + subtypekeywordsid);
        }
		if (countrykeywordsid != null) {
            params.put("countrykeywordsid", "" + countrykeywordsid);
        }
		if (yearskeywordsid != null) {
            params.put("yearskeywordsid", "" + yearskeywordsid);
        }
		if (actorkeywordsid != null) {
            params.put("actorkeywordsid", "" + actorkeywordsid);
        }
		if (directorkeywordsid != null) {
            params.put("directorkeywordsid", "" + directorkeywordsid);
        }
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		if (sortby != null) {
            params.put("sortby", "" + sortby);
        }
		params.put("postersize", "246x138" + "|" + Config.TOP_POSTER_SIZE + "|" + Config.VERTICAL_POSTER_SIZE + "|"
				+ Config.PAD_NORMAL_POSTER_SIZE + "|" + Config.PAD_VERTICAL_POSTER_SIZE);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);

	}

	/**
	 * Delegates with asc 0.
	 */
	public void filterSearch(Context context,
			String keyword, String label, String contentType, int pageidx,
			int pagenum, Integer sortby, String duration, String releasetime,
			Integer subtypekeywordsid, Integer countrykeywordsid,
			Integer yearskeywordsid, Integer actorkeywordsid,
			Integer directorkeywordsid, Class clazz,
			ResponseHandlerT handler) {
		filterSearch(context, keyword, 
				label, contentType, pageidx, 
				pagenum, sortby, 0, 
				duration, releasetime, 
				subtypekeywordsid, countrykeywordsid,
				yearskeywordsid, actorkeywordsid, 
				directorkeywordsid, clazz, 
				handler);
	}
	/**
	 * Filter search sent as JSON. Facet ids are renamed on the wire: subtypekeywordsid goes out as
	 * subtype, countrykeywordsid as country, yearskeywordsid as years, actorkeywordsid as actor
	 * and directorkeywordsid as director, each left out when null. pageidx, pagenum, asc and
	 * matchingtype are JSON numbers, while facet values are strings.
	 */
	public void filterSearch(Context context,
			String keyword, String label, String contentType, int pageidx,
			int pagenum, Integer sortby, int asc, String duration, String releasetime,
			Integer subtypekeywordsid, Integer countrykeywordsid,
			Integer yearskeywordsid, Integer actorkeywordsid,
			Integer directorkeywordsid, Class clazz,
			ResponseHandlerT handler) {
		String postUrl = Config.SERVER_SLAVE + "filter/filter";

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("pageidx", pageidx);
			params.put("pagenum", pagenum);
			if (sortby != null) {
                params.put("sortby", sortby);
            }
			params.put("asc", asc);
			params.put("postersize", "246x138" + "|" + Config.VERTICAL_POSTER_SIZE
					+ "|" + Config.PAD_NORMAL_POSTER_SIZE + "|"
					+ Config.PAD_VERTICAL_POSTER_SIZE);
			if (keyword != null) {
                params.put("keyword", keyword);
            }
			// Fixed '|'-joined list of type values, sent unchanged with every filter search.
			params.put("type", "1|2|4|5|6|7|8|9|12|13|21|22|23|24|98|99");
			params.put("label", label);
			if (subtypekeywordsid != null) {
                params.put("subtype", "" + subtypekeywordsid);
            }
			if (countrykeywordsid != null) {
                params.put("country", "" + countrykeywordsid);
            }
			if (yearskeywordsid != null) {
                params.put("years", "" + yearskeywordsid);
            }
			if (actorkeywordsid != null) {
                params.put("actor", "" + actorkeywordsid);
            }
			if (directorkeywordsid != null) {
                params.put("director", "" + directorkeywordsid);
            }
			if (duration != null) {
                params.put("duration", duration);
            }
			if (releasetime != null) {
                params.put("releasetime", releasetime);
            }
			params.put("matchingtype", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(postUrl);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.setContentType("text/html");
		serviceHelper.callServiceAsync(context, params.toString(), clazz, handler);
	}

	/**
	 * Deprecated guest-token request. It sends role "guest", deviceno with its appended character,
	 * and DEVICE_TYPE_V2 under the camel-case key deviceType.
	 */
	@Deprecated
	public void getAccessToken(Context context, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "account/get_access_token";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;

		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
			params.put("role", "guest");
			params.put("deviceno", deviceno);
			params.put("deviceType", Config.DEVICE_TYPE_V2);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}

	/**
	 * Guest-token request that wraps the same three values in a TouristTokenRequest and lets
	 * ServiceHelper serialise it, instead of building the JSON by hand.
	 */
	public void getAccessToken(Context context,	Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "account/get_access_token");
		serviceHelper.setSerializerType(SerializerType.JSON);
		String deviceno = "" + DeviceUtils.getDeviceId(context);
		deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
		TouristTokenRequest params = new TouristTokenRequest("guest", deviceno, Config.DEVICE_TYPE_V2);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * Posts the current Config access and refresh tokens under camel-case keys, using
	 * AsyncHttpClient with the application context. Every other method reads Config.access_token,
	 * so a new token takes effect only once it is written there.
	 */
	public void refreshAccessToken(AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_SLAVE + "account/refresh_access_token";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;

		try {
			params.put("accessToken", Config.access_token);
			params.put("refreshToken", Config.refresh_token);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(BaseApplication.sApp, posturl, entity, "text/html", handler);
	}

	/**
	 * Balance of the home account, with account taken from Config.home_id and accounttype fixed at
	 * "3". It needs islogin of at least 1.
	 */
	public void getAccountBalance(String currency, StringResponseListener stringResponseListener) {
		if (Config.islogin < 1) {
			return;
		}
		String url = Config.SERVER_ACCESS + "account/get_account_balance";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("account", "" + Config.home_id);
		params.put("accounttype", "3");
		params.put("currency", currency);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Rank list. The first four fields are always sent, while isdesc, postersize and datatype are
	 * added only when non-empty.
	 */
	public void getRankList(String contenttype, String accordtype,
			String period, String num, String isdesc, String postersize,
			String datatype, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "rank/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("contenttype", contenttype);
		params.put("accordtype", accordtype);
		params.put("period", period);
		params.put("num", num);
		if (!TextUtils.isEmpty(isdesc)) {
            params.put("isdesc", isdesc);
        }
		if (!TextUtils.isEmpty(postersize)) {
            params.put("postersize", postersize);
        }
		if (!TextUtils.isEmpty(datatype)) {
            params.put("datatype", datatype);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Deprecated third-party access with no unionid field and no networkType query.
	 */
	@Deprecated
    public void thirdPartyAccessV2(Context context,
            String openid, String thirdpartytype,
			String gender, String nickname, AsyncHttpResponseHandler handler) {
		String posturl = Config.SERVER_ACCESS + "account/user/v2/thirdparty_access";
		JSONObject params = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);

			// 这里面，设备类型需要动态区分：3表示Phone或者MiniPad，4表示Pad）
			params.put("devicetype", Config.isTablet ? "4" : "3");
			params.put("deviceno", deviceno);
			params.put("openid", openid);
			params.put("thirdpartytype", thirdpartytype);
			params.put("serverVersion", SERVER_VERSION);
			params.put("gender", gender);
			params.put("nickname", nickname);

			// extendinfo is a nested JSON object, not a string. model here joins manufacturer and
			// model with no space, whereas mobileRelationLogin puts a space between them.
			JSONObject json = new JSONObject();
			json.put("operatingsystem", "android");
			json.put("systemversion", Build.VERSION.RELEASE);
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("appversion", "V" + Utils.getAppVersionName());

			params.put("extendinfo", json);
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(context, posturl, entity, "text/html", handler);
	}
    /**
     * Adds the networkType query for the checked app source and sends unionid under the key
     * identification when non-empty. The full body is written to the log before posting.
     */
    public void thirdPartyAccessV2(Context context,
                                                  String openid, String thirdpartytype,
                                                  String gender, String nickname, String unionid, AsyncHttpResponseHandler handler) {
        String posturl = Config.SERVER_ACCESS + "account/user/v2/thirdparty_access";
        if (!TextUtils.isEmpty(Config.APP_SOURCE) && Config.APP_SOURCE.equals("tiantuyun")) {
            posturl = posturl + "?networkType=" + NetWorkUtils1.getNetworkTypeName(context);
        }

        JSONObject params = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            String deviceno = "" + DeviceUtils.getDeviceId(context);
            deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);

            // 这里面，设备类型需要动态区分：3表示Phone或者MiniPad，4表示Pad）
            params.put("devicetype", Config.isTablet ? "4" : "3");
            params.put("deviceno", deviceno);
            params.put("openid", openid);
            params.put("thirdpartytype", thirdpartytype);
            params.put("serverVersion", SERVER_VERSION);
            params.put("gender", gender);
            params.put("nickname", nickname);
            if (!TextUtils.isEmpty(unionid)) {
                params.put("identification", unionid);
            }

            JSONObject json = new JSONObject();
            json.put("operatingsystem", "android");
            json.put("systemversion", Build.VERSION.RELEASE);
            json.put("model", Build.MANUFACTURER + Build.MODEL);
            json.put("appversion", "V" + Utils.getAppVersionName());

            params.put("extendinfo", json);
            Log.i("APIManager", "thirdPartyAccessV2 params,, " +  " " + params.toString());
            entity = new StringEntity(params.toString(), "UTF-8");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mClient.post(context, posturl, entity, "text/html", handler);
    }
	/**
	 * ServiceHelper version of third-party access. unionid goes out under its own key unionid
	 * rather than identification, refreshtoken is added when non-empty, and there is no
	 * networkType query.
	 */
	public void thirdPartyAccessV2(Context context, String unionid, String openid, String refreshtoken,
			String thirdpartytype, String gender, String nickname, Class type, ServiceHelper.ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/v2/thirdparty_access");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			String deviceno = "" + DeviceUtils.getDeviceId(context);
			deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);

			// 这里面，设备类型需要动态区分：3表示Phone或者MiniPad，4表示Pad）
			params.put("devicetype", Config.isTablet ? "4" : "3");
			params.put("deviceno", deviceno);
			params.put("openid", openid);
            if (!TextUtils.isEmpty(unionid)) {
                params.put("unionid", unionid);
            }
			if (!TextUtils.isEmpty(refreshtoken)) {
                params.put("refreshtoken", refreshtoken);
            }
			params.put("thirdpartytype", thirdpartytype);
			params.put("serverVersion", SERVER_VERSION);
			params.put("gender", gender);
			params.put("nickname", nickname);

			JSONObject json = new JSONObject();
			json.put("operatingsystem", "android");
			json.put("systemversion", Build.VERSION.RELEASE);
			json.put("model", Build.MANUFACTURER + Build.MODEL);
			json.put("appversion", "V" + Utils.getAppVersionName());

			params.put("extendinfo", json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), type, handler);
	}

	/**
	 * Interaction details from the SERVER_SLAVE_AUDIENCE host, with the int id sent as a decimal
	 * string.
	 */
	public void getInteractionInfo(int interaction_id, 
			Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE_AUDIENCE + "EDTV/get_interaction_info");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("interactionid", "" + interaction_id);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * Monitor channel details keyed by chnlid.
	 */
	public void getMonitorChannelInfo(String chnlid,
			Class type,
			ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "monitor/channel/get_info");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", chnlid);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * 获取监控摄像头列表。
	 */
	public void getMonitorChannelList(Class type,
			ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "monitor/channel/get_list");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}


	/**
	 * Album details by id.
	 */
	public void getAlbumInfo(String albumId, StringResponseListener listener) {
		String url = Config.SERVER_SLAVE + "media/album/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("albumid", albumId);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, listener);
	}

	/**
	 * Group list filtered by member type, page 1 with up to 100 entries.
	 */
	public void getGroupList(int memberType, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/get_group_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "100");
		params.put("membertype", "" + memberType);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}


	/**
	 * Group list with a caller-chosen page size; grouptype is left out when empty.
	 */
	public void getGroupList(String grouptype, int num, StringResponseListener stringResponseListener) {
		String url = Config.SERVER_ACCESS + "account/user/get_group_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "" + num);
		if (!TextUtils.isEmpty(grouptype)) {
            params.put("grouptype", grouptype);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Adjusts one user field, with targetParam becoming the JSON key. targetParam "nickname" with
	 * value "x" sends {"accesstoken":…,"nickname":"x"}. userid is added only when non-empty. A
	 * JSONException is swallowed, and whatever fields were already put are still sent.
	 */
	public void updateUserInfo(String targetParam, String value, String userId, Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_ACCESS + "account/user/adjust_info");
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.setContentType("text/html");

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put(targetParam, value);
			if (!TextUtils.isEmpty(userId)) {
                params.put("userid", userId);
            }
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), type, handler);
	}

	/**
	 * Subject details as a JSON body through ServiceHelper.
	 */
	public void getSubjectInfo(String subjectId, Class clazz, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "subject/get_info");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("subjectid", subjectId);
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), clazz, handler);
	}

	/**
	 * Programmes in a subject. Paging is sent as strings inside the JSON, whereas
	 * getFeePackageList sends paging as JSON numbers.
	 */
	public void getSubjectList(String subjectId,
			int pageIndex, int pageSize, Class clazz, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "subject/program/get_list");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("subjectid", subjectId);
			params.put("pageidx", "" + pageIndex);
			params.put("pagenum", "" + pageSize);
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), clazz, handler);
	}

	/**
	 * Checks a password for Config.user_id. An empty pass short-circuits: the listener gets null
	 * immediately and no request is made, so the listener must handle a null response. Otherwise
	 * the password is hashed before sending, and no token is included.
	 */
	public void VerifyPwd(String pass, StringResponseListener stringResponseListener) {
		if (TextUtils.isEmpty(pass)) {
			stringResponseListener.onResponse(null);
			return;
		}
		String url = Config.SERVER_ACCESS + "account/user/verify_pwd";
		RequestParams params = new RequestParams();
		params.put("userid", "" + Config.user_id);
		params.put("pwd", OperationUtils.getMD5(pass));
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Entry lookup by sublemmaid; postersize is added only when non-empty.
	 */
	public void getBaiKeInfo(String sublemmaId, String posterSize,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "baike/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("sublemmaid", sublemmaId);
		if (!TextUtils.isEmpty(posterSize)) {
			params.put("postersize", posterSize);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Related works of a lemma, paged; serieslabel and contenttype are optional.
	 */
	public void getStarRelatedWorks(String lemmaId, int pageIndex,
			int pageSize, String seriesLabel, String contentType,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "baike/get_related_works";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("lemmaid", lemmaId);
		params.put("pageidx", "" + pageIndex);
		params.put("pagenum", "" + pageSize);
		if (!TextUtils.isEmpty(seriesLabel)) {
			params.put("serieslabel", seriesLabel);
		}
		if (!TextUtils.isEmpty(contentType)) {
			params.put("contenttype", contentType);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * List under a sublemma, paged; postersize and subtype are optional.
	 */
	public void getBaiKeStarList(String subLemmaId, int pageIndex,
			int pageSize, String posterSize, String subtype,
			StringResponseListener stringResponseListener) {
		String url = Config.SERVER_SLAVE + "baike/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("sublemmaid", subLemmaId);
		params.put("pageidx", "" + pageIndex);
		params.put("pagenum", "" + pageSize);
		if (!TextUtils.isEmpty(posterSize)) {
			params.put("postersize", posterSize);
		}
		if (!TextUtils.isEmpty(subtype)) {
			params.put("subtype", subtype);
		}
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, stringResponseListener);
	}

	/**
	 * Records an off time. isLookBack picks the event endpoint with the id sent as eventid, and
	 * false picks the video endpoint with the id sent as videoid. The same videoId argument fills
	 * whichever key is chosen.
	 */
	public void setProgramOffTime(boolean isLookBack, String videoId,
			String offTime, StringResponseListener stringResponseListener) {
		String url;
		if (isLookBack) {
			url = Config.SERVER_SLAVE + "media/event/set_offtime";
		} else {
			url = Config.SERVER_SLAVE + "media/video/set_offtime";
		}
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		if (isLookBack) {
			params.put("eventid", videoId);
		} else {
			params.put("videoid", videoId);
		}
		params.put("offtime", offTime);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
	}

	/**
	 * Fee package list, with paging sent as JSON numbers.
	 */
	public void getFeePackageList(int pageIndex, int pageSize, Class clazz, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "feemanager/ordermanager/get_package_list");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("pageidx", pageIndex);
			params.put("pagenum", pageSize);
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), clazz, handler);
	}

	/**
	 * 大数据站点采集埋点接口
	 *
	 * @param sb 请求参数
	 */
	public void Collect(String sb, Class type, ResponseHandlerT handler) {
		// The caller's string is posted verbatim as the body with content type text/html. Nothing
		// is added to it, not even the token.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_SLAVE + "collect");
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.setContentType("text/html");
		serviceHelper.callServiceAsync(BaseApplication.sApp, sb, type, handler);
	}

	/**
	 * 获取消息类型列表
	 */
	public void getNoticeMessageTypeList(Class type, ResponseHandlerT handler) {
		// Uses the SERVER_MESSAGE host, as do the other notice methods.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_MESSAGE + "message/notices/get_type_list");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * 获取通告消息列表
	 */
	public void getNoticeMessageList(int message_type, int pageidx, int pagenum,
			Class type, ResponseHandlerT handler) {
		// message_type and paging are sent as decimal strings.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_MESSAGE + "message/notices/get_list");
		serviceHelper.setSerializerType(SerializerType.JSON);

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("type", "" + message_type);
		params.put("pageidx", "" + pageidx);
		params.put("pagenum", "" + pagenum);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params, type, handler);
	}

	/**
	 * 删除通告消息
	 */
	public void deleteNoticeMessage(String messageid, Class type, ResponseHandlerT handler) {
		// Deletes one notice by id, sent as a JSON body.
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_MESSAGE + "message/notices/delete");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("messageid", messageid);
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), type, handler);
	}

	/**
	 * 标记消息是否已读，message_type 不为空时按类型标记，否则按 messageid 标记
	 */
	public void setMessageState(String message_type, String messageid, int status,
			Class type, ResponseHandlerT handler) {
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(Config.SERVER_MESSAGE + "message/notices/set_status");
		serviceHelper.setSerializerType(SerializerType.JSON);

		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			if (!TextUtils.isEmpty(message_type)) {
                params.put("type", message_type);
            } else {
                params.put("messageid", messageid);
            }
			// status goes out as a string inside the JSON, so 1 becomes "1".
			params.put("status", "" + status);
		} catch (JSONException e) {
		}
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString(), type, handler);
	}

	/**
	 * 获取CA智能卡绑定列表
	 */
	public void getDeviceBindList(StringResponseListener callback) {
		String url = Config.SERVER_ACCESS + "account/device/get_bind_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, callback);
	}


	/**
	 * 解绑 CA 智能卡绑定的用户账号
	 * @param userId CA 智能卡绑定的用户账号id
	 */
	public void cancelBindCAUser(long userId, ResponseHandlerT<BaseResponse> callback) {
		// userid is put as a JSON number (a long), not as a string.
		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setRootUrl(Config.SERVER_ACCESS + "account/device/cancel_bind");
		helper.setSerializerType(SerializerType.JSON);
		helper.callServiceAsync(BaseApplication.sApp, params.toString(), BaseResponse.class, callback);
	}

    /**
     * Single place that picks the host for every bonus-point endpoint. It returns the SERVER_SLAVE
     * prefix the content calls use.
     */
    private static String getBonusPointHost() {
		return Config.SERVER_SLAVE;
    }

	/**
	 * 策略奖励领取
	 */
	public void claimBonusPoint(String strategyIds, ResponseHandlerT<BaseResponse> callback) {
		// strategyIds is sent as one string value, together with the token.
		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("strategyids", strategyIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setRootUrl(getBonusPointHost() + "bonuspoint/member/claim");
		helper.setSerializerType(SerializerType.JSON);
		helper.callServiceAsync(BaseApplication.sApp, params.toString(), BaseResponse.class, callback);
	}

	/**
	 * 查询积分任务列表
	 */
	public void queryBonusPointTaskList(int type, String strategyGroup, StringResponseListener callback) {
		// Task list by type; strategygroup is added only when non-empty.
		String url = getBonusPointHost() + "bonuspoint/member/task/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("type", "" + type);
		if (!TextUtils.isEmpty(strategyGroup)) {
            params.put("strategygroup", strategyGroup);
        }
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, callback);
	}

	/**
	 * Member bonus-point info, sending only the token.
	 */
	public void getBonusPointMemberInfo(StringResponseListener callback) {
		String url = getBonusPointHost() + "bonuspoint/member/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, callback);
	}

	/**
	 * 查询会员的历史积分获取记录
	 * @param type 积分类型
	 */
	public void getBonusPointMemberDetailList(int type, int pageIndex, int pageSize,
			StringResponseListener callback) {
		String url = getBonusPointHost() + "bonuspoint/member/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("type", "" + type);
		params.put("pageidx", "" + pageIndex);
		params.put("pagenum", "" + pageSize);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, callback);
	}

	/**
	 * 签到
	 */
	public void sign(StringResponseListener callback) {
		// Sign-in request carrying only the token.
		String url = getBonusPointHost() + "bonuspoint/account/sign";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, CallbackType.NoCache, url, params, callback);
	}

	/**
	 * 任务上报接口
	 * @param taskId 上报的任务id
	 * @param reportUnit 上报项
	 * @param reportValue 上报值
	 */
	public void bonuspointReport(String taskId, int reportUnit, int reportValue,
			ResponseHandlerT<BaseResponse> handler) {
		// reportunit and reportvalue go out as JSON numbers, while taskid is a string.
		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("taskid", taskId);
			params.put("reportunit", reportUnit);
			params.put("reportvalue", reportValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setRootUrl(getBonusPointHost() + "bonuspoint/member/report");
		helper.setSerializerType(SerializerType.JSON);
		helper.callServiceAsync(BaseApplication.sApp, params.toString(), BaseResponse.class, handler);
	}

	/**
	 * Submits feedback. A terminal object carries device type 3, the OS release and the model, and
	 * picurl is a JSON array built only when the list has entries. appversion comes from the
	 * package manager. contact goes out as mail when non-empty.
	 */
	public void submitSuggest(String content, String contact, List<String> pictureUrls, ResponseHandlerT<BaseResponse> handler) {
		String updateUrl = Config.SERVER_ACCESS + "system/suggestion/suggest";
		JSONObject params = new JSONObject();
		JSONObject terminalParam = new JSONObject();
		try {
			terminalParam = new JSONObject();
			terminalParam.put("devicetype", 3);
			terminalParam.put("osversion", "" + Build.VERSION.RELEASE);
			terminalParam.put("model", Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			params.put("accesstoken", Config.access_token);
			params.put("content", content);
			params.put("terminal", terminalParam);
			if (pictureUrls != null && pictureUrls.size() > 0) {
				JSONArray url = new JSONArray();
				for(String str : pictureUrls){
					url.put(str);
				}
				params.put("picurl", url);
			}
			try {
				// Looks up this app's own package. If NameNotFoundException is thrown, the body is
				// sent without appversion.
				params.put("appversion", BaseApplication.sApp.getPackageManager().getPackageInfo(BaseApplication.sApp.getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(contact)) {
				params.put("mail", contact);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(updateUrl);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString() , BaseResponse.class, handler);
	}

	/**
	 * Account unregistration; code and delay are sent as given along with the token.
	 */
	public void unRegister(String code, String delay, ResponseHandlerT<BaseResponse> handler) {
		String url = Config.SERVER_ACCESS + "account/user/unregister";
		JSONObject params = new JSONObject();
		try {
			params.put("accesstoken", Config.access_token);
			params.put("code", code);
			params.put("delay", delay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ServiceHelper serviceHelper = ServiceHelper.getHelper();
		serviceHelper.setRootUrl(url);
		serviceHelper.setSerializerType(SerializerType.JSON);
		serviceHelper.callServiceAsync(BaseApplication.sApp, params.toString() , BaseResponse.class, handler);
	}
	
	/**
	 * Requests an image crop whose origin is always x 0, y 0. Width 200 and height 100 therefore
	 * describe the region from the top-left corner to 200 by 100. The response is delivered as a
	 * String.
	 */
	public void cut(String url, int width, int height, ResponseHandlerT<String> handlerT ) {
		JSONObject para = new JSONObject();
		try {
			para.put("accesstoken", Config.access_token);
			para.put("pictureurl", url);
			para.put("x", 0);
			para.put("y", 0);
			para.put("width", width);
			para.put("height", height);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
				ServiceHelper serviceHelper = ServiceHelper.getHelper();
				serviceHelper.setRootUrl(Config.SERVER_SLAVE + "image/cut");
				serviceHelper.setSerializerType(SerializerType.JSON);
				
		serviceHelper.callServiceAsync(BaseApplication.sApp, para.toString(), String.class, handlerT);
	}
	
}
