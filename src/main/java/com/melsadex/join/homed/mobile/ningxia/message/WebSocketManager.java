/*
 * Turns push messages arriving on a shared websocket connection into app actions. Each message
 * carries a type code in what and a JSON string in obj. Depending on the type, the code starts a
 * playback screen directly, first fetches channel, video or event details over HTTP and launches
 * from the response callback, adjusts connection state (redirect, reconnect, reset), shows a
 * toast, or forces a logout through backToLogin. Every path reads the static sManager for the
 * application context, preferences editor and connection, so getInstance must have run before any
 * message arrives or any static helper is called.
 */
package com.melsadex.join.homed.mobile.ningxia.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.otto.OttoUtils;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {
    static final String TAG = WebSocketManager.class.getSimpleName();

    RespDevList.Device mStb = null;

    public static BaseWebSocketManager sManager;
    public static MessageHandler sMessageHandler;

    /**
     * Lazily creates the single connection manager and attaches the handler, both only on the
     * first call; the class lock keeps two threads from creating two. Later calls ignore ctx and
     * return the existing instance, so the handler is registered exactly once.
     */
    public synchronized static BaseWebSocketManager getInstance(Context ctx) {
        if (sManager == null) {
            sManager = BaseWebSocketManager.getInstance(ctx);
            sMessageHandler = new MessageHandler();
            sManager.setMessageHandler(sMessageHandler);
        }
        return sManager;
    }

    /**
     * Receives every decoded websocket message. Launches go through the application context, so
     * each activity Intent sets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a non-Activity context.
     */
    public static class MessageHandler implements BaseWebSocketManager.WebSocketMessageHandler{
        @Override
        public void onMessage(Message msg) {
            int type = msg.what;
            String objString = (String) msg.obj;
            // Starts as an empty object so that a null or empty payload still reaches the switch;
            // any case that then calls getLong/getInt on a missing key throws JSONException,
            // caught below, so that message is dropped.
            JSONObject paras = new JSONObject();
            try {
                if (!TextUtils.isEmpty(objString)) {
                    paras = new JSONObject(objString);
                }
                // Stays 0 when the payload has no userid, so user-scoped cases below act on such a
                // message only if Config.user_id is also 0.
                long user_id = 0;
                if (paras.has("userid")) {
                    user_id = paras.getLong("userid");
                }
                switch (type) {

                    // play a video pushed from another screen
                    case 2:
                    {
                        // Both values are read before the request is sent, so a missing videoid or
                        // offtime aborts before any network call. They are captured by the
                        // callback, which runs later.
                        long vodid = paras.getLong("videoid");
                        //获得媒体
                        int offtime = paras.getInt("offtime");
                        String url = Config.SERVER_SLAVE + "media/video/get_info?accesstoken=" + Config.access_token + "&videoid=" + vodid + "&verifycode=" + Config.deviceid;
                        // ForceUpdate asks the helper for a fresh response. The player is only
                        // opened once video details arrive, because the Intent needs the series_id
                        // from the response; a null result or an unparseable body opens nothing.
                        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String result) {
                                if (result != null) {
                                    VideoDetail detail = GsonUtils.fromJson(result, VideoDetail.class);
                                    if (detail == null) {
                                        return;
                                    }
                                    Intent i = new Intent(sManager.appCtx, VideoView_Movie.class);
                                    i.putExtra("type", 98);
                                    i.putExtra("vodid", "" + vodid);
                                    i.putExtra("series_id", detail.getSeries_id());
                                    i.putExtra("offtime", offtime);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    // Put as a long here and in getEventInfo, but as an int in the
                                    // live and time-shift paths. Bundle getters are typed, so the
                                    // receiving screen must read this extra with the matching
                                    // getter for each path.
                                    i.putExtra("action_param", 22L);
                                    sManager.appCtx.startActivity(i);
                                }
                            }
                        });
                        break;
                    }

                    // play a live channel pushed from another screen
                    case 1:
                    {
                        // Live playback needs no lookup: the channel id is passed on as a string
                        // extra and the screen is opened at once.
                        long channelid = paras.getLong("channelid");

                        Intent i = new Intent(sManager.appCtx, VideoView_TV.class);
                        i.putExtra("channelid", "" + channelid);
                        i.putExtra("action_param", 22);
                        i.putExtra("type", 1);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        sManager.appCtx.startActivity(i);
                        break;
                    }

                    // play time-shifted TV
                    case 3:
                    {
                        // All six fields are read up front; if any is absent the JSONException
                        // skips the lookup entirely rather than launching with partial data.
                        long chanl_id = paras.getLong("channelid");
                        long event_id = paras.getLong("eventid");
                        long off_time = paras.getLong("offtime");
                        long starttime = paras.getLong("starttime");
                        long endtime = paras.getLong("endtime");
                        JSONArray url = paras.getJSONArray("url");
                        getTSInfo(chanl_id, event_id, off_time, starttime, endtime, url);
                        break;
                    }

                    // play an event
                    case 4:
                    {
                        long eventid = paras.getLong("eventid");
                        int offtime = paras.getInt("offtime");
                        getEventInfo(eventid, offtime);
                        break;
                    }

                    case 0:
                    {
                        Toast.makeText(sManager.appCtx, "当前页面处在非多屏状态", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 5: {
                        // Reconnects using whatever ws_url currently holds, which may be a
                        // redirect target set by the 1001 branch.
                        sManager.connect();
                        break;
                    }

                    case 1002: {
                        // On ret 0 the endpoint reverts to the configured default, redirect_flag
                        // goes back to -1 and out to false, and stb_on=1 is committed
                        // synchronously to preferences.
                        if (paras.getInt("ret") == 0) {
                            BaseWebSocketManager.ws_url = Config.WS_URL;
                            sManager.redirect_flag = -1;
                            sManager.out = false;
                            sManager.editor.putInt("stb_on", 1);
                            sManager.editor.commit();
                        }
                        break;
                    }

                    // connection busy: redirect to the given server
                    case 1001: {
                        if (12501 == paras.getInt("ret")) {
                            String server = paras.getString("ip");
                            String port = paras.getString("port");
                            if (paras.has("redirect_flag")) {
                                sManager.redirect_flag = paras.getInt("redirect_flag");
                            }
                            if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(port)) {
                                BaseWebSocketManager.ws_url = "ws://" + server + ":" + port + "/chat";
                                sManager.connect();
                            }
                        }
                        break;
                    }

                    case 11003: {
                        LogUtils.d(TAG, "ret_msg:" + paras.getString("ret_msg"));
                        Toast.makeText(sManager.appCtx, "切屏进行中，请等待...", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 1101:
                    {
                        // Forwards the raw payload to bus subscribers only for the logged-in user;
                        // messages addressed to other user ids are silently dropped.
                        if(user_id == Config.user_id)
                        {
                            OttoUtils.getBus().post(sManager.produceEvent(1101, "" + Config.user_id, paras.toString()));
                        }
                        break;
                    }

                    case 11002:
                    {
                        LogUtils.d(TAG, "ret_msg:" + paras.getString("ret_msg"));
                        Toast.makeText(sManager.appCtx, "切屏失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 1102: {
                        if (user_id == Config.user_id) {
                            // Only permission 0 or 1 produces a toast; any other value, or a
                            // different user id, does nothing.
                            int i = paras.getInt("permission");
                            if (i == 0) {
                                Toast.makeText(sManager.appCtx, "您的关联家庭申请已被拒绝！", Toast.LENGTH_SHORT).show();
                            } else if (i == 1) {
                                Toast.makeText(sManager.appCtx, "您的关联家庭申请已通过！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    }

                    case 99901:
                    {
                        // Besides logging out, this and the 99902 branch blank the stored password
                        // before saving the user, so the saved record no longer holds it; the
                        // other logout codes keep it.
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
                            userInfo user = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
                            if (user != null) {
                                user.setPwd("");
                                dbHelper.getInstance(sManager.appCtx).insertUser(user);
                            }
                            backToLogin();
                        }
                        break;
                    }

                    case 99902:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "当前账号已被登出，请重新登录！", Toast.LENGTH_SHORT).show();
                            userInfo user = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
                            if (user != null) {
                                user.setPwd("");
                                dbHelper.getInstance(sManager.appCtx).insertUser(user);
                            }
                            backToLogin();
                        }
                        break;
                    }

                    case 99903:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "账号已在其他同类型设备登录！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99904:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "达到工作总时长限制，账号被登出！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    // Accepted but deliberately takes no action, unlike the neighbouring logout
                    // codes.
                    case 99905:
                    {
                        break;
                    }

                    case 10102:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "此账号密码已被修改，请重新登录！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99931:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "系统进行升级，暂停服务！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99941:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "用户账号已被删除！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99912:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "当前家庭已办理停机！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99913:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "当前家庭合约已到期！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99911:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "用户账号已欠费停机！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99921:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "用户已办理销户！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    case 99922:
                    {
                        if (user_id == Config.user_id) {
                            Toast.makeText(sManager.appCtx, "用户发布非法内容，已被销户！", Toast.LENGTH_SHORT).show();
                            backToLogin();
                        }
                        break;
                    }

                    default:
                        // Unrecognised types are only logged with their raw payload.
                        LogUtils.i(TAG, objString);
                        break;

                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnect() {

        }
    }

    /**
     * Forces the current user out. The socket is aborted first so no further pushes are handled
     * mid-logout. The stored user is marked with state 0, the homed preferences are wiped
     * synchronously and reloaded, the server logout is sent, and the login screen is opened with
     * out=true.
     */
    public static void backToLogin() {
        LogUtils.i(TAG, "----backToLogin-----");
        sManager.abortWebsocket();
        userInfo user = dbHelper.getInstance(sManager.appCtx).getUser("" + Config.user_id);
        if (user != null) {
            user.setState(0);
            dbHelper.getInstance(sManager.appCtx).insertUser(user);
        }
        // The device id and token are copied before the preferences are cleared and reinitialised,
        // so logout receives the values of the session being ended regardless of what the
        // reinitialisation does to Config.
        long deviceid = Config.deviceid;
        String token = Config.access_token;
        SharedPreferences sp = sManager.appCtx.getSharedPreferences(Config.SP_KEY_HOMED, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        Config.initHomedPreferences(sManager.appCtx, false);
        sManager.logout(deviceid, token);
        Intent out = new Intent(sManager.appCtx, LoginActivity.class);
        out.putExtra("out", true);
        out.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        sManager.appCtx.startActivity(out);
    }


    /**
     * Looks up the channel before opening time-shifted playback. The Intent carries every time
     * value as a string and type 4.
     */
    private static void getTSInfo(final long chanl_id, final long event_id, final long off_time, final long starttime, final long endtime, final JSONArray url) {
        LogUtils.i(TAG, "getTSInfo");
        String urlString = Config.SERVER_SLAVE + "media/channel/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("chnlid", "" + chanl_id);
        params.put("verifycode", "" + Config.deviceid);
        // Runs asynchronously; the channel id, times and url array reach the callback only through
        // the final parameters.
        JSONApiHelper.callJSONAPI(sManager.appCtx, JSONApiHelper.CallbackType.ForceUpdate, urlString, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    LogUtils.i(new Object[]{TAG, result});
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString throws when the key is absent, so a response lacking chnl_name
                        // or label is caught below and no player opens.
                        String chnl_name = object.getString("chnl_name");
                        String label = "";
                        if (!TextUtils.isEmpty(object.getString("label"))) {
                            label = object.getString("label");
                        }
                        String[] tstv_url = new String[url.length()];
                        for (int i = 0; i < url.length(); i++) {
                            tstv_url[i] = (String) url.get(i);
                        }
                        // Chooses the shift mode from starttime: starttime 0 gives shifttype 0,
                        // any non-zero value such as 1500 gives 1. It is the only extra passed as
                        // an int rather than a string.
                        int shifttype = 1;
                        if (starttime == 0) {
                            shifttype = 0;
                        }
                        Intent tsvtIntent = new Intent(sManager.appCtx, VideoView_TV.class);
                        tsvtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        tsvtIntent.putExtra("starttime", "" + starttime);
                        tsvtIntent.putExtra("endtime", "" + endtime);
                        // The pushed offtime becomes the seek position, while the event and
                        // channel ids go through as strings.
                        tsvtIntent.putExtra("seektime", "" + off_time);
                        tsvtIntent.putExtra("eventid", "" + event_id);
                        tsvtIntent.putExtra("channelid", "" + chanl_id);
                        tsvtIntent.putExtra("shifttype", shifttype);
                        tsvtIntent.putExtra("action_param", 22);
                        tsvtIntent.putExtra("label", label);
                        tsvtIntent.putExtra("type", 4);
                        sManager.appCtx.startActivity(tsvtIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Fetches event details to get the series id, then opens the movie player with type 3. The
     * event id travels in the vodid extra, and offtime is passed through unchanged as an int.
     */
    public static void getEventInfo(final long eventid, final int offtime) {
        String url = Config.SERVER_SLAVE + "media/event/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("eventid", "" + eventid);
        params.put("verifycode", "" + Config.deviceid);
        // The player is opened only from this callback, after the event lookup returns; a null
        // result opens nothing.
        JSONApiHelper.callJSONAPI(sManager.appCtx, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    EventDetail eventitem = gson.fromJson(result, EventDetail.class);
                    Intent movie = new Intent(sManager.appCtx, VideoView_Movie.class);
                    movie.putExtra("type", 3);
                    movie.putExtra("series_id", eventitem.getSeries_id());
                    movie.putExtra("offtime", offtime);
                    movie.putExtra("vodid", "" + eventid);
                    movie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    movie.putExtra("action_param", 22L);
                    sManager.appCtx.startActivity(movie);
                }
            }
        });
    }
}
