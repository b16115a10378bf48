/*
 * Pulls display text, title, poster and rich-content flag from message JSON. Each method first
 * reads a "content" string that holds nested JSON, then some fall back to a Gson
 * ConsumptionMsgItem. Parse errors are printed and treated as absent fields.
 */
package com.melsadex.join.homed.message;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.MessageListResp;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

    /**
     * Returns msg-content or else msg-rich-content from the nested JSON. With no "value" key it
     * returns the top-level "content" string, or "". Otherwise it fills ${key} placeholders from
     * the value map: "Paid ${fee}" with {fee:"5"} becomes "Paid 5".
     */
    static public String getConsumptionContent(String orgContent) {

        try {
            JSONObject jsonObj = new JSONObject(orgContent);
            Log.i(MessageUtils.class.getSimpleName(), "orgContent = " + orgContent);
            if(jsonObj.has("content")) {
                JSONObject content = new JSONObject(jsonObj.optString("content"));
                if (content.has("msg-content")) {
                    return content.optString("msg-content", "");
                } else if (content.has("msg-rich-content")) {
                    return content.optString("msg-rich-content", "");
                }
            }
            // Not reached when the nested parse above throws, so a non-JSON "content" string
            // always falls through to the Gson path.
            if(!jsonObj.has("value")) {
                return jsonObj.optString("content", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageListResp.ConsumptionMsgItem msgItem = null;
        try {
            msgItem = new Gson().fromJson(orgContent, MessageListResp.ConsumptionMsgItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the raw input if Gson fails; a null item content comes back as null.
        String content = orgContent;
        if(msgItem != null) {
            content = msgItem.content;
            if(!TextUtils.isEmpty(content) && msgItem.value != null && msgItem.value.size() > 0) {
                for (String key : msgItem.value.keySet()) {
                    // Tests for the bare key, but only the ${key} form is replaced.
                    if(content.contains(key))
                        content = content.replace("${" + key + "}", msgItem.value.get(key));
                }
            }
        }

        return content;
    }

    /**
     * True only when "content" parses as JSON holding msg-rich-content; any parse failure gives
     * false.
     */
    static public boolean isRichContent(String orgContent) {

        Log.i(MessageUtils.class.getSimpleName(), "orgContent = " + orgContent);
        try {
            JSONObject jsonObj = new JSONObject(orgContent);
            if (jsonObj.has("content")) {
                JSONObject content = new JSONObject(jsonObj.optString("content"));
                if (content.has("msg-rich-content")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

static public String getMsgTitle(String orgContent) {

        try {
            JSONObject jsonObj = new JSONObject(orgContent);
            Log.i(MessageUtils.class.getSimpleName(), "orgContent = " + orgContent);
            if(jsonObj.has("content")) {
                JSONObject content = new JSONObject(jsonObj.optString("content"));
                if (content.has("msg-title")) {
                    return content.optString("msg-title", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * A nested poster wins; otherwise it returns the first poster_info entry whose platform is 2,
     * or null when none matches.
     */
    static public String getPosterUrl(String orgContent) {
        try {
            JSONObject jsonObj = new JSONObject(orgContent);
            if(jsonObj.has("content")) {
                JSONObject content = new JSONObject(jsonObj.optString("content"));
                if (content.has("poster")) {
                    return content.optString("poster", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        MessageListResp.ConsumptionMsgItem msgItem = null;
        try {
            msgItem = new Gson().fromJson(orgContent, MessageListResp.ConsumptionMsgItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(msgItem != null && msgItem.poster_info != null && msgItem.poster_info.size() > 0) {
            for (MessageListResp.PosterInfo posterInfo : msgItem.poster_info) {
                if(posterInfo.platform == 2) {
                    return posterInfo.poster;
                }
            }
        }
        
        return null;
    }

    /**
     * Exactly the types 1001, 1002 and 1003 count as consumption messages.
     */
    static public boolean isConsumptionMsg(int messageType) {
        switch (messageType) {
            case 1001:
            case 1002:
            case 1003:
                return true;
            default:
                return false;
        }
    }
}
