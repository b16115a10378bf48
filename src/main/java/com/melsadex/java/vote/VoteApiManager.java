/*
 * Builds request URLs and parameters for the voting service and passes each one to
 * JSONApiHelper.callJSONAPI with the application context, so results arrive through the caller's
 * StringResponseListener. Most instance methods start from VOTE_URL and run the URL through
 * getUrlByVotetype, which swaps that prefix for VOTE_URL2 or VOTE_URL3 when the vote type is "2"
 * or "3". The static methods always use VOTE_URL. The three base URLs are public static fields
 * read at call time, so they must be assigned before requests are made. The user's identity comes
 * from Config, and vote and score requests also send a device number derived from the device id.
 */
package com.melsadex.java.vote;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.utils.DeviceUtils;

public class VoteApiManager {

    /**
     * The single shared instance, created the first time getInstance is called and reused after
     * that.
     */
    private static VoteApiManager apiManager;
    public static final String TAG = VoteApiManager.class.getSimpleName();
    /**
     * Read each time a request URL is built. Changing one of these fields affects only requests
     * made afterwards.
     */
    public static String VOTE_URL = "";     //投票娱乐区
    public static String VOTE_URL2 = "";   //投票热门搜索点赞
    public static String VOTE_URL3 = "";  //投票教育五个人园点赞

    /**
     * Because the constructor is private, this is the only way to obtain the manager.
     */
    public static VoteApiManager getInstance() {
        if (apiManager == null) {
            apiManager = new VoteApiManager();
        }
        return apiManager;
    }

    private VoteApiManager() {

    }

    /**
     * Passes an empty vote type, so getUrlByVotetype keeps VOTE_URL.
     */
    public void getGameList(String type, JSONApiHelper.StringResponseListener stringResponseListener) {
        getGameList("", type, stringResponseListener);
    }

    /**
     * @param type   0：电商，1：教育
     * @param votetype  投票类型(2：热门搜索点赞  3：教育五个人园点赞)
     * @param stringResponseListener
     */
    public void getGameList(String votetype, String type, JSONApiHelper.StringResponseListener stringResponseListener) {

        String url = VOTE_URL + "getAllVoteActivity.action";
        // The base URL is swapped before the query is added, so the type filter attaches to
        // whichever base was chosen. The '?' is written here because the path has no query yet.
        url = getUrlByVotetype(url, votetype);
        if (!TextUtils.isEmpty(type)) {
            url += "?type=" + type;
        }

        Log.i(TAG, "getGameList: " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, stringResponseListener);
    }

    /**
     * Passes an empty vote type, so the request goes to VOTE_URL.
     */
    public void getEntryList(int voteid, String orderType, String sortType, int index, int num, JSONApiHelper.StringResponseListener stringResponseListener) {
        getEntryList("", voteid, orderType, sortType, index, num, stringResponseListener);
    }

    /**
     * @param votetype   投票类型(2：热门搜索点赞  3：教育五个人园点赞)
     * @param voteid     自己活动对应的活动id
     * @param orderType  排序类型(new：新，atten：关注)
     * @param sortType   升序，降序(asc：升序，desc：降序)
     * @param index      开始
     * @param num        数量
     * @param stringResponseListener
     */
    public void getEntryList(String votetype, int voteid, String orderType, String sortType, int index, int num, JSONApiHelper.StringResponseListener stringResponseListener) {

        String url = VOTE_URL + "getParticipantListByActivity.action";
        url = getUrlByVotetype(url, votetype);
        RequestParams params = new RequestParams();
        // index goes out as currentPage and num as pageSize, converted to strings.
        params.put("currentPage", "" + index);
        params.put("pageSize", "" + num);
        params.put("voteActivityId", "" + voteid);

        // Each sort option is sent only when it is non-empty and omitted otherwise.
        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderType", orderType);
        }

        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        Log.i(TAG, "getEntryList: " + url + "?" + params.toString());
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);
    }

    /**
     * Calls a different listing endpoint. It passes a null vote type, so it always uses VOTE_URL,
     * and it takes a single optional orderFlag in place of orderType and sortType.
     */
    public void getEntryList(int voteid, String orderFlag, int index, int num, JSONApiHelper.StringResponseListener stringResponseListener) {

        String url = VOTE_URL + "getParticipantList.action";
        url = getUrlByVotetype(url, null);
        RequestParams params = new RequestParams();
        params.put("currentPage", "" + index);
        params.put("pageSize", "" + num);
        params.put("voteActivityId", "" + voteid);

        if (!TextUtils.isEmpty(orderFlag)) {
            params.put("orderFlag", orderFlag);
        }

        Log.i(TAG, "getEntryList: " + url + "?" + params.toString());
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);


    }


    /**
     * Passes an empty vote type, so the vote goes to VOTE_URL.
     */
    public void Vote(String stuffId, int voteid, int votenum, String activityTypeId, JSONApiHelper.StringResponseListener stringResponseListener) {
        Vote("", stuffId, voteid, votenum, activityTypeId, stringResponseListener);
    }

    public void Vote(String votetype, String stuffId, int voteid, int votenum, String activityTypeId, JSONApiHelper.StringResponseListener stringResponseListener) {

        // The path already carries a fixed query parameter, so every other value travels in
        // params.
        String url = VOTE_URL + "optStuff.action?tname=zhangsan";
        url = getUrlByVotetype(url, votetype);
        RequestParams params = new RequestParams();
        // The voter's id comes from Config.user_id and is turned into text by the "" +
        // concatenation.
        params.put("caId", "" + Config.user_id);
        params.put("stuffId", "" + stuffId);
        // optType, stuffType and type are constant for every vote. Only the entry, the count, the
        // activity and the voter vary between calls.
        params.put("optType", "like");
        params.put("stuffType", "participant");
        params.put("voteNum", "" + votenum);
        params.put("voteActivityId", "" + voteid);
        params.put("type", "2");
        params.put("name", Config.username);
        // The phone number is sent only when it is set and is not the literal "0".
        if (!TextUtils.isEmpty(Config.mobile_phone) && !Config.mobile_phone.equals("0")) {
            params.put("tel", Config.mobile_phone);
        }
        // activityTypeId is optional and is omitted when empty.
        if (!TextUtils.isEmpty(activityTypeId)) {
            params.put("activityTypeId", activityTypeId);
        }

        // The device number is the device id as text, followed by the single character at index 7
        // of OperationUtils.getMD5's result. A null id becomes the text "null" before hashing.
        // getMD5 must return at least 8 characters, or substring throws. getScoreByUserId derives
        // the number the same way, so both requests name the device identically.
        String deviceno = "" + DeviceUtils.getDeviceId(BaseApplication.sApp);
        deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
        params.put("deviceno", deviceno);

        Log.i(TAG, "vote param: " + params.toString());

        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, stringResponseListener);

    }


    /**
     * Receives the parsed video details after GotoPlay's lookup succeeds.
     */
    public interface PlayListener {
        public void toPlay(VideoDetail detail);
    }

    /**
     * Looks up a video's details and hands them to listener. Every failure is reported to the user
     * as a toast on ctx.
     */
    public void GotoPlay(final Activity ctx, String videoid, int voteActivityId, final PlayListener listener) {

        // A null or empty id fails at once with a toast and sends no request.
        if (TextUtils.isEmpty(videoid)) {
            Toast.makeText(ctx , "播放失败" , Toast.LENGTH_SHORT).show();
            return;
        }

        // Video info comes from Config.SERVER_SLAVE rather than the vote URLs. The request carries
        // the current access token and uses Config.deviceid as verifycode.
        String url = Config.SERVER_SLAVE + "media/video/get_info?accesstoken=" + Config.access_token + "&videoid=" + videoid + "&verifycode=" + Config.deviceid;

        // This call passes CallbackType.ForceUpdate, while every vote request uses NoCache.
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null body is reported as a network problem. A body that parses but is null or
                // has a ret other than 0 gets the plain failure toast.
                if (content != null) {
                    // Unparseable JSON or an empty body is taken as a play failure.
                    VideoDetail detail = GsonUtils.fromJson(content, VideoDetail.class);
                    if (detail != null && detail.getRet() == 0) {

                        // When no listener is given, a successful lookup has no visible effect.
                        if (listener != null) {
                            listener.toPlay(detail);
                        }

                    } else {
                        Toast.makeText(ctx, "播放失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "播放失败,请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 获取活动下的所有区域
     *
     * @param votetype
     * @param voteid
     * @param type               0：电商，1：教育
     * @param responseListener
     */
    public void getAreaList(String votetype, int voteid, String type, JSONApiHelper.StringResponseListener responseListener) {

        // Paging is fixed at page 1 with a page size of 1000, so one call asks for up to 1000
        // areas. The query already exists, so type is appended with '&'.
        String url = VOTE_URL + "getAreaList.action?" + "currentPage=1&pageSize=1000&voteActivityId=" + voteid;
        url = getUrlByVotetype(url, votetype);
        if (!TextUtils.isEmpty(type)) {
            url += "&type=" + type;
        }
        Log.i(TAG, "getAreaList: " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, responseListener);

    }

    /**
     * 获取按区域获取参赛作品
     *
     * @param votetype
     * @param index
     * @param num
     * @param responseListener
     */
    public void getEntryListByZone(String votetype, long zoneid, String orderType, String sortType, int index, int num, JSONApiHelper.StringResponseListener responseListener) {
        // Uses the same paging and optional sort handling as getEntryList, but filters by areaId
        // instead of voteActivityId.
        String url = VOTE_URL + "getParticipantListByArea.action";
        url = getUrlByVotetype(url, votetype);

        RequestParams params = new RequestParams();
        params.put("currentPage", "" + index);
        params.put("pageSize", "" + num);
        // zoneid is a long, so the area id goes out as its full decimal text.
        params.put("areaId", "" + zoneid);

        if (!TextUtils.isEmpty(orderType)) {
            params.put("orderType", orderType);
        }

        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }

        Log.i(TAG, "getEntryListByZone: " + url + "?" + params.toString());
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, responseListener);
    }

    /**
     * 获取某个视频的投票状态
     *
     * @param sid
     * @param videoid
     * @param activityTypeId
     * @param responseListener
     */
    public void getDataByVideoid(String sid, String videoid, String activityTypeId, JSONApiHelper.StringResponseListener responseListener) {
        // phoneUserId is taken from Config.user_id. sid picks the base URL the way votetype does
        // in the other methods.
        String url = VOTE_URL + "getDataByVideo.action?videoId=" + videoid + "&phoneUserId=" + Config.user_id;
        url = getUrlByVotetype(url, sid);
        // activityTypeId is appended with '&' only when it is non-empty.
        if (!TextUtils.isEmpty(activityTypeId)) {
            url += "&activityTypeId=" + activityTypeId;
        }
        Log.i(TAG, "getDataByVideoid: " + " " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, responseListener);
    }

    /**
     * 投票详情
     *
     * @param voteActivityId
     * @param responseListener
     */
    public void getGameDetail(int voteActivityId, String type, JSONApiHelper.StringResponseListener responseListener) {
        // Passes an empty sid, so the request goes to VOTE_URL.
        getGameDetail("", voteActivityId, type, responseListener);
    }

    public void getGameDetail(String sid, int voteActivityId, String type, JSONApiHelper.StringResponseListener responseListener) {
        // Here sid plays the vote-type role for getUrlByVotetype. The optional type filter is
        // added after the base URL has been swapped.
        String url = VOTE_URL + "getCurrentLikeActivity.action?voteActivityId=" + voteActivityId;
        url = getUrlByVotetype(url, sid);
        if (!TextUtils.isEmpty(type)) {
            url += "&type=" + type;
        }
        Log.i(TAG, "getGameDetail:  " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, responseListener);

    }

    /**
     * Swaps VOTE_URL for VOTE_URL2 when votetype is "2" and for VOTE_URL3 when it is "3". A null
     * or empty url or votetype, or any other value, returns the url unchanged. For example,
     * votetype "3" turns VOTE_URL + "getAreaList.action?..." into VOTE_URL3 +
     * "getAreaList.action?...". String.replace rewrites every occurrence of VOTE_URL, not only the
     * prefix.
     */
    private String getUrlByVotetype(String url, String votetype) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(votetype)) {
            return url;
        }

        if (votetype.equals("2")) {//热门搜索点赞
            url = url.replace(VOTE_URL, VOTE_URL2);
        } else if (votetype.equals("3")) {//教育五个人园点赞
            url = url.replace(VOTE_URL, VOTE_URL3);
        }


        return url;
    }


    /**
     * Static with no vote type, so it always targets VOTE_URL. The id is sent as a request
     * parameter rather than in the URL.
     */
    public static void getParticipantById(String id, JSONApiHelper.StringResponseListener responseListener) {
        String url = VOTE_URL + "getParticipantById.action";
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);

        Log.i(TAG, "getParticipantById: " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, responseListener);
    }

    /**
     * Sends the same device number as Vote together with Config.user_id as caId, so the score is
     * requested for this device and user within the given activity.
     */
    public static void getScoreByUserId(int voteActivityId, JSONApiHelper.StringResponseListener responseListener) {

        String url = VOTE_URL + "getScore.action";
        RequestParams requestParams = new RequestParams();
        requestParams.put("voteActivityId", "" + voteActivityId);

        String deviceno = "" + DeviceUtils.getDeviceId(BaseApplication.sApp);
        deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);

        requestParams.put("deviceno", deviceno);
        requestParams.put("caId", "" + Config.user_id);

        Log.i(TAG, "getScore: " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, responseListener);
    }

    /**
     * Static with no vote-type switching. Only the activity id is sent as a parameter.
     */
    public static void getIndexDataByActivity(int voteActivityId, JSONApiHelper.StringResponseListener responseListener) {
        String url = VOTE_URL + "getIndexDataByActivity";

        RequestParams requestParams = new RequestParams();
        requestParams.put("voteActivityId", "" + voteActivityId);

        Log.i(TAG, "getIndexDataByActivity: " + url);
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, requestParams, responseListener);

    }


}
