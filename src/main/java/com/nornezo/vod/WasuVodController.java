package com.nornezo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.utils.AnalyticsUtil;
import com.nornezo.utils.StringUtil;
import com.nornezo.utils.ToolUtil;

public class WasuVodController {
	public enum VODFORMAT{
		MP4,
		M3U8
	}
	Context context;
	AnalyticsUtil analyticsUtil;
	
	
	static WasuVodController instance;
	/**
	 * The first context passed is kept for the life of the singleton; contexts passed in later
	 * calls are ignored.
	 */
	public static synchronized WasuVodController getInstance(Context context){
		
		if(instance==null){
			instance = new WasuVodController(context);
			
		}
		return instance;
	}
	 
	public WasuVodController(Context context) {
		super();
		this.context = context;
		analyticsUtil = new AnalyticsUtil();
	} 
	/**
	 * 自定义事件上报接口
	 * @param eventId 自定义事件ID
	 * @param value 自定义事件值
	 */
	public void analytics(String eventId,String value){
		// Reporting failures are swallowed, so a custom event never throws to the caller.
		try{
			analyticsUtil.reportEvent(context,eventId,value);
		}catch(Exception e){};
	}
	/**
	 * 获取vod点播播放串给播放器使用默认转码格式
	 * @param id 安全id，为空时返回空串
	 * @param cid 栏目（媒资）ID
	 * @param vid 视频ID
	 * @param key 认证码
	 * @return 传入播放器的串参数，该接口返回null代表播放失败
	 */	
	public String create(String id, String cid, String vid,String key){

		return create(id, cid, vid, key,null,VODFORMAT.MP4);
	}
	
	/**
	 * 自定义转码格式获取vod点播播放串给播放器使用
	 * @param id 安全id，为空时返回空串
	 * @param cid 栏目（媒资）ID
	 * @param vid 视频ID
	 * @param key 认证码
	 * @param format 指定转码格式,该服务默认播放格式为MP4
	 * @return 传入播放器的串参数，该接口返回null代表播放失败
	 */	
	public String create(String id, String cid, String vid,String key,VODFORMAT format){
		
		return create(id, cid, vid, key,null,format);
	}
	
	
	
	/**
	 * 自定义字段获取vod点播播放串给播放器使用默认转码格式
	 * @param id 安全id，为空时返回空串
	 * @param cid 栏目（媒资）ID
	 * @param vid 视频ID
	 * @param key 认证码
	 * @param customData 自定义数据
	 * @return 传入播放器的串参数，该接口返回null代表播放失败
	 */	
	public String create(String id, String cid, String vid,String key,String customData){
		
		return create(id, cid, vid, key,customData,VODFORMAT.MP4);
	}
	
	/**
	 * 自定义字段获取vod点播播放串给播放器使用
	 * @param id 安全id，为空时返回空串
	 * @param cid 栏目（媒资）ID
	 * @param vid 视频ID
	 * @param key 认证码
	 * @param customData 自定义数据
	 * @param format 指定转码格式,该服务默认播放格式为MP4
	 * @return 传入播放器的串参数，该接口返回null代表播放失败
	 */
	public String create(String id, String cid, String vid,String key,String customData,VODFORMAT format){
		// An empty id returns "", which differs from the null that the docs say marks failure.
		if(TextUtils.isEmpty(id)) return "";
		
		// Null or empty values become "", so the query appended below never carries the text
		// "null".
		cid = StringUtil.isEmpty(cid)?"":cid;
		vid = StringUtil.isEmpty(vid)?"":vid;
		key = StringUtil.isEmpty(key)?"":key;
		
		String url = ToolUtil.getUrl(context, cid, vid, key, id,customData,format,false);
		 
		// A null or empty url is returned unchanged, with no suffix and no auth report.
		if(url!=null&&url.length()>0){
			url += "&src="+Constants.CHANNEL_NAME;
			url += "&cid="+cid;
			url += "&vid="+vid;
			url += "&WS00002="+Constants.CHANNEL_CODE;
			url += "&em=3";
			// The report receives the url with the suffix already appended.
			analyticsUtil.reportAuthEvent( context, vid, key, url);
		}
		
		return url;
	}
	/**
	 * 拼接直播窜
	 * @param id 安全id，为空时返回空串
	 * @param lid 直播ID
	 * @param key 认证码
	 * @param customData 自定义数据
	 * @return 传入播放器的串参数
	 */
	public String createLive(String id, String lid,  String key,String customData){
		if(TextUtils.isEmpty(id)) return "";
		
		lid = StringUtil.isEmpty(lid)?"":lid;
		key = StringUtil.isEmpty(key)?"":key;
		
		// Live urls always use M3U8, an empty cid and the live flag, and no cid parameter is
		// appended.
		String url = ToolUtil.getUrl(context, "", lid, key, id,customData, VODFORMAT.M3U8,true);
		 
		if(url!=null&&url.length()>0){
			url += "&src="+Constants.CHANNEL_NAME;
			url += "&vid="+lid;
			url += "&WS00002="+Constants.CHANNEL_CODE;
			url += "&em=3";
			analyticsUtil.reportAuthEvent( context, lid, key, url);
		}
		
		return url;
	}
	
	/**
	 * 全局配置初始化
	 */
	public void initConfig(){

		WasuSdk.init();
		// The safe key is fetched only when ToolUtil says it needs updating.
		if(ToolUtil.isUpdateKey(context)){
			analyticsUtil.fetchSafeKey(context);
		}
	}
}
