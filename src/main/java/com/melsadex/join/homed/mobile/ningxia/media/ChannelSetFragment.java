/*
 * Shows settings for one channel, built from the channel, member flag and userid passed through
 * createFragment. Switch states are seeded from the channel's hide, favorite and lock flags. Each
 * switch change or a tap on the top button builds a query URL with the access token and channel id
 * and sends it through channelOperation, which reports only failures. A hide change that the
 * channel's is_hide value forbids is refused locally and the switch is turned back. Member mode
 * adds userid to the hide and lock calls and hides the favorite and top rows, while the lock row
 * is hidden in both modes.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch;
import com.melsadex.join.homed.mobile.ningxia.widget.SlideSwitch.SlideListener;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSetFragment extends BaseFragment{
	public static String TAG = ChannelSetFragment.class.getSimpleName();
	private SlideSwitch show;
	private SlideSwitch favorite;
	private SlideSwitch lock;
	private Button top;
	private ImageView back;
	private TextView title;
	private ChannelListObject.ChannelListItem mChannelListItem;
	private Boolean member;
	private String userid;
	private View hide;
	/**
	 * The arguments are read back in onCreateView under the same keys, so they stay available when
	 * the fragment is recreated.
	 */
	public static ChannelSetFragment createFragment(ChannelListObject.ChannelListItem channel,Boolean member,String userid) {
		ChannelSetFragment fragment = new ChannelSetFragment();
		Bundle b = new Bundle();
		b.putSerializable("data", channel);
		b.putBoolean("member", member);
		b.putString("userid", userid);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mChannelListItem = (ChannelListObject.ChannelListItem) getArguments().getSerializable("data");
		member = getArguments().getBoolean("member");
		userid = getArguments().getString("userid");
		View root = inflater.inflate(R.layout.fragment_channelset, container, false);
		initView(root);
		return root;
	}

	public void initView(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText(mChannelListItem.getChnl_name());
        show = (SlideSwitch) v.findViewById(R.id.channel_show);
        favorite = (SlideSwitch) v.findViewById(R.id.channel_favorite);
        lock = (SlideSwitch) v.findViewById(R.id.channel_lock);
        hide = v.findViewById(R.id.channel_hide);
        top = (Button) v.findViewById(R.id.channel_top);
        // Favorite and lock are seeded only for a shown channel; for a hidden one those switches
        // keep their default state and their row group is made invisible.
        if(mChannelListItem.getIs_hide() == 0){
        	show.setState(true);
        	hide.setVisibility(View.VISIBLE);
			if(mChannelListItem.getIs_favorite() == 0)
				favorite.setState(false);
			else
				favorite.setState(true);
			
			if(mChannelListItem.getIs_lock() == 0)
				lock.setState(false);
			else
				lock.setState(true);
        }else{
        	show.setState(false);
        	hide.setVisibility(View.INVISIBLE);
        }
        
        if(member){
        	v.findViewById(R.id.loveView).setVisibility(View.GONE);
        	v.findViewById(R.id.topView).setVisibility(View.GONE);
        	v.findViewById(R.id.lockView).setVisibility(View.GONE);
        }else{
        	v.findViewById(R.id.lockView).setVisibility(View.GONE);
        }
        
        show.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				hide.setVisibility(View.VISIBLE);
				String url = Config.SERVER_SLAVE + "media/channel/cancel_hide?accesstoken="+Config.access_token+
						"&chnlid="+mChannelListItem.getChnl_id(); 
	    		// In member mode an is_hide of 1 or 3 blocks unhiding; otherwise an is_hide of 2
	    		// blocks it unless Config.is_super_user is nonzero. Blocking empties url so
	    		// channelOperation sends nothing, and the switch and row group are put back to
	    		// hidden.
	    		if(member){
	    			if(mChannelListItem.getIs_hide() == 1 || mChannelListItem.getIs_hide() == 3){
	    				url = "";
	    				showTip("成员已对其隐藏，无法取消！");
	    				show.setState(false);
	    				hide.setVisibility(View.INVISIBLE);
	    			}else{
	    				url += "&userid="+userid;
	    			}
	    		}else if(mChannelListItem.getIs_hide() == 2 && Config.is_super_user==0){
    				url = "";
    				showTip("管理员已对其隐藏，无法取消！");
    				show.setState(false);
    				hide.setVisibility(View.INVISIBLE);
	    		}
				channelOperation(url);
			}
			@Override
			public void close() {
				hide.setVisibility(View.INVISIBLE);
				String url = Config.SERVER_SLAVE + "media/channel/set_hide?accesstoken="+Config.access_token+
						"&chnlid="+mChannelListItem.getChnl_id();
				// Hiding is never refused here; member mode only scopes the call to userid.
				if(member)
					url+="&userid="+userid;
				channelOperation(url); 
			}
		});
        favorite.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				String url = Config.SERVER_SLAVE + "favorite/set?accesstoken="+Config.access_token+
						"&id="+mChannelListItem.getChnl_id(); 
				channelOperation(url);
			}
			@Override
			public void close() {
				String url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken="+Config.access_token+
						"&id="+mChannelListItem.getChnl_id(); 
				channelOperation(url);
			}
		});
        // Lock URLs are built only in member mode; otherwise url stays empty and channelOperation
        // sends nothing.
        lock.setSlideListener(new SlideListener() {
			@Override
			public void open() {
				String url = "";
				if(member){
					url = Config.SERVER_SLAVE + "lock/set?accesstoken="+Config.access_token+
							"&userid="+userid+"&id="+mChannelListItem.getChnl_id(); 
				}
				channelOperation(url);
			}
			@Override
			public void close() {
				String url = "";
				if(member){
					url = Config.SERVER_SLAVE + "lock/cancel?accesstoken="+Config.access_token+
							"&userid="+userid+"&id="+mChannelListItem.getChnl_id(); 
				}
				channelOperation(url);
			}
		});
        back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
        top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index=0 asks the server to move the channel to the first position.
				String url = Config.SERVER_SLAVE + "media/channel/move?accesstoken="+Config.access_token+
						"&chnlid="+mChannelListItem.getChnl_id()+
						"&index=0"; 
				channelOperation(url);
			}
		});
    }
	
	/**
	 * An empty URL marks a refused or unavailable operation and is dropped here. Success is silent
	 * and refreshes nothing locally, while ChannelManageActivity reloads its lists in onResume.
	 */
	public void channelOperation(String url){
		if(TextUtils.isEmpty(url)){
			return;
		}
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null,new StringResponseListener(){
			@Override
			public void onResponse(String content) {
    			if (content != null) {
    				try {
						LogUtils.i(TAG,"ChannelOperation: "+content);
						JSONObject object = new JSONObject(content);
						// getInt throws JSONException when ret is missing or not a number, which
						// leads to the failure tip even when ret_msg is success.
						object.getInt("ret");
						String ret_msg = object.getString("ret_msg");
						if(!ret_msg.equals("success")){
							showTip("操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showTip("操作失败");
					}
    			} else {
    				showTip("操作失败");
    			}
			}
		});
	}
}
