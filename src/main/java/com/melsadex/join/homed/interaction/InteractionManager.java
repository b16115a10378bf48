/*
 * Shows a server-described interaction as a confirmation dialog and, once the user confirms,
 * reports that action over the shared WebSocket connection. handlerInteractionMessage fetches the
 * interaction info through APIManager; its callback builds the dialog, and the OK listener calls
 * sendMessage with action type 11002, which packs the ids, user, time and device into JSON.
 */
package com.melsadex.join.homed.interaction;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.InteractionInfo;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionManager {
	
	public final static String TAG = InteractionManager.class.getSimpleName();
	
    private static InteractionManager sInteractionManager=null;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static InteractionManager getInstance() {
        if (sInteractionManager == null) {
            sInteractionManager = new InteractionManager();
        }
        return sInteractionManager;
    }
    private InteractionManager () {
    	
    }


	public void handlerInteractionMessage(final int interactionid, final int relationid) {
		APIManager.getInstance().getInteractionInfo(interactionid,InteractionInfo.class ,  new ServiceHelper.ResponseHandlerT<InteractionInfo>(){
			@Override
			public void onResponse(boolean success, InteractionInfo  interactionInfo) {
				// The dialog appears only when the response is non-null, ret is 0, content exists
				// and both title and text are non-empty; any other response is dropped without
				// notice, and the success flag is not read.
				if (interactionInfo != null) {
					if (interactionInfo.ret == 0 && interactionInfo.content != null) {
						if (!TextUtils.isEmpty(interactionInfo.title) 
								&& !TextUtils.isEmpty(interactionInfo.content.text)){
							Dialog dlg = DialogUtils.getConfirmDlg(interactionInfo.title,
									interactionInfo.content.text, new DialogUtils.OnOkClickListener() {
										@Override
										public void onOkClick(int btn) {
											// The ids come from the enclosing call; note that
											// sendMessage takes relationid before interactionid.
											sendMessage(11002,relationid,interactionid);
										}
									});
							dlg.show();
						}
					}
				}
			}
		});
	}
	
	public void sendMessage(int actiontype, int relationid, int interactionid){
		JSONObject message = new JSONObject();
		
        try {
        	// Ids and user are stored as strings via "" + value, while deviceid is put as it is.
        	message.put("actiontype", "" + actiontype);
        	message.put("relationid", "" + relationid);
        	message.put("interactionid", "" + interactionid);
        	message.put("userid", "" + Config.user_id);
        	// Integer division gives whole seconds, so 12999 ms becomes 12.
        	message.put("actiontime",""  +System.currentTimeMillis()/1000);
            message.put("deviceid", Config.deviceid);
            Log.i(TAG, message.toString());
			// The frame is the literal prefix "f01|" followed by the JSON text.
			BaseWebSocketManager.getInstance(BaseApplication.sApp).send("f01|"+message.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
