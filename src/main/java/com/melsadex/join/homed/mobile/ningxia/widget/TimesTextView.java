/*
 * Fetches a view count for one channel, series or subject and writes it, followed by 次, into a
 * supplied TextView. updateTimes picks the request from type. The asynchronous callback fills the
 * text, then clears text and id and calls the BackListener, so an instance serves one lookup and
 * later updateTimes calls return at once. Channel and series counts come through APIManager, while
 * subject counts are posted as JSON to the server's subject/get_info endpoint.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.text.TextUtils;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesTextView {
    public TextView text;
    public String id;

    public int type;
    public BackListener listener;

    /**
     * Notified after a lookup ends and text and id have been cleared; it is not called for type
     * values that start no request.
     */
    public interface BackListener{
        void onback();
    }

    public final String TAG = TimesTextView.class.getSimpleName();

    public TimesTextView(TextView t, String id, int type, BackListener listener){
        text = t;
        this.id = id;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Returns with no request and no callback when the view or id is missing, which is also the
     * state left by any earlier lookup that finished.
     */
    public void updateTimes(){
        LogUtils.i(TAG,"---mm---updatetimes");
        if(text == null || TextUtils.isEmpty(id))return;
        // 1: channel, 21: subject, the rest: series
        switch (type){
            case 2:
            case 4:
            case 98:
            case 99:
                getSeriesTimes(text,id);
                break;
            case 1:
                getChannelInfo(text, id);
                break;
            case 21:
                getSubjectInfo(text, id);
                break;
        }
    }

    /**
     * Requests the channel by the id field. Only a reply with ret 0 sets the text; a null reply or
     * another ret leaves it unchanged, and the holder is cleared either way.
     */
    private void getChannelInfo(final TextView _text, final String _id){
        APIManager.getInstance().
                getChannelInfo(id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    Gson gson = new Gson();
                    ChannelDetail detail = gson.fromJson(response, ChannelDetail.class);
                    if(detail.getRet()==0){
                        if(_text != null)_text.setText(Utils.getShowTimes(detail.getTimes())+"次");
                    }
                }
                text = null;
                id = "";
                if(listener != null)listener.onback();
            }
        });
    }

    /**
     * Requests series info for id with arguments 1 and 5, and handles the reply as getChannelInfo
     * does.
     */
    private void getSeriesTimes(final TextView _text, final String _id) {
        APIManager.getInstance().
                getSeriesInfo(id, 1, 5, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    SeriesInfoListObject detail = gson.fromJson(response, SeriesInfoListObject.class);
                    if (detail.getRet() == 0) {
                        if(_text != null)_text.setText(Utils.getShowTimes(detail.getTimes())+"次");
                    }
                }
                text = null;
                id = "";
                if(listener != null)listener.onback();
            }
        });
    }

    /**
     * Only a non-empty, all-digit subject_id is sent, because Long.parseLong converts it; "123"
     * becomes the number 123 in the body, while "12a" or "" resets at once with no request.
     */
    private void getSubjectInfo(final TextView _text, final String subject_id) {
        if (TextUtils.isEmpty(subject_id)||!TextUtils.isDigitsOnly(subject_id)) {
            reset();
            return;
        }
        String postUrl = Config.SERVER_SLAVE + "subject/get_info";
        JSONObject para = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            para.put("accesstoken", Config.access_token);
            para.put("subjectid", Long.parseLong(subject_id));
            LogUtils.i(TAG, "para:  " + para.toString());
            entity = new StringEntity(para.toString(), "UTF-8");
        } catch (JSONException e) {
            reset();
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            reset();
            e.printStackTrace();
        }

        mClient.post(MobileApplication.sApp, postUrl, entity, "text/html", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                if(response != null){
                    Gson gson = new Gson();
                    SubjectInfo detail = gson.fromJson(response, SubjectInfo.class);
                    if(detail.getRet()==0){
                        if(_text != null)_text.setText(Utils.getShowTimes(detail.times)+"次");
                    }
                }
                // The holder is reset here in onSuccess, after the count has been written.
                TimesTextView.this.reset();
                super.onSuccess(response);
            }
        });
    }

    /**
     * Clears the state so this instance stops touching the view, then tells the listener it is
     * done.
     */
    private void reset(){
        text = null;
        id = "";
        if(listener != null)listener.onback();

    }
}
