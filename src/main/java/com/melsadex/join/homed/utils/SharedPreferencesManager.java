/*
 * Wraps one SharedPreferences file and a single Editor behind one cached instance, so callers read
 * typed values directly and queue writes through chained put and remove calls. Queued writes reach
 * storage only when saveData or one of the bulk save or clear methods calls commit. That commit
 * writes every change pending on the shared editor, including changes queued earlier by other
 * callers. The bulk methods copy login and user entity fields to fixed keys.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.UserInfoObject;

/**************************************************************************
*
* Description: xml数据存储
**************************************************************************/

public class SharedPreferencesManager{
	
	/**
	 * Only one instance is cached at a time, and mName records which file it was built for.
	 */
	private static SharedPreferencesManager mSharedPreferencesHelper;
	private static String mName="";
	
	private SharedPreferences sp;
	
	/**
	 * Created once per instance, so puts accumulate across calls; a chain such as
	 * putValueInt(...).putValueString(...).saveData() writes both values in one commit.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * 单例模式
	 * @param mContext
	 * @return
	 */
	public synchronized static SharedPreferencesManager getInstance(Context mContext) {
		// The cached instance is reused only if it was built for the default file. Otherwise a new
		// instance with a new editor replaces it, and puts left uncommitted on the old editor are
		// not carried over.
		if(mSharedPreferencesHelper == null || !mName.equals(Config.SP_KEY_HOMED)) {
			mSharedPreferencesHelper = new SharedPreferencesManager(mContext,Config.SP_KEY_HOMED);
			mName=Config.SP_KEY_HOMED;
		}
		return mSharedPreferencesHelper;
	}
	
	public synchronized static SharedPreferencesManager getInstance(Context mContext,String name) {
		// The same rule applies for any name, so alternating between two names builds a new
		// instance on each switch. References handed out earlier still point at their own file.
		if(mSharedPreferencesHelper == null || !mName.equals(name)) {
			mSharedPreferencesHelper = new SharedPreferencesManager(mContext,name);
			mName=name;
		}
		return mSharedPreferencesHelper;
	}
	
	private SharedPreferencesManager(Context mContext,String name) {
		sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * description 存放字符串信息
	 * @param value
	 */
	public SharedPreferencesManager putValueString(String key,String value) {
		editor.putString(key, value); 
		return this;
	}
	
	/**
     * description 获取字符串
     * @param key
     * @return
     */
	public String getValueString(String key){
		// Returns null when the key is absent.
		return sp.getString(key,null);
	}
	
	/**
     * description 获取字符串
     * @param key
     * @param def
     * @return
     */
	public String getValueString(String key, String def){
		return sp.getString(key, def);
	}
	
	/**
	 * description 存放整型信息
	 * @param value
	 */
	public SharedPreferencesManager putValueInt(String key,int value) {
		editor.putInt(key, value); 
		return this;
	}
	
	/**
     * description 获取整型数据
     * @param key
     * @return
     */
	public int getValueInt(String key) {
		// -1 is returned for a missing key, so a stored -1 reads the same as an absent one.
		return sp.getInt(key, -1); 
	}
	
	/**
     * description 获取整型数据
     * @param key
     * @param def
     * @return
     */
	public int getValueInt(String key,int def) {
		return sp.getInt(key,def); 
	}
	
	/**
	 * description 删除指定的数据
	 * @param key
	 */
	public SharedPreferencesManager remove(String key) {
		editor.remove(key); 
		return this;
	}
	
	/**
     * description 保存数据
     */
	public void saveData() {
		editor.commit();
	}
	
	/**
	 * description 获取SharedPreferences
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {
		return sp;
	}
	
	/**
	 * 保存float类型数据
	 * @param key
	 * @param value
	 */
	public SharedPreferencesManager putValueFloat(String key, float value) {
		editor.putFloat(key, value);
		return this;
	}

	/**
	 * 获取float类型数据
	 * @param key
	 * @return 若不存在，默认返回0
	 */
	public float getValueFloat(String key) {
		return sp.getFloat(key, 0);
	}
	
	/**
	 * 保存boolean类型数据
	 * @param key
	 * @param value
	 */
	public SharedPreferencesManager putValueBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		return this;
	}

	/**
	 * 获取boolean类型数据
	 * @param key
	 * @return 若不存在，默认返回false
	 */
	public boolean getValueBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	/**
	 * 获取boolean类型数据
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean getValueBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
	
	/**
	 * 保存long类型数据
	 */
	public SharedPreferencesManager putValueLong(String key, long value) {
		editor.putLong(key, value);
		return this;
	}
	
	/**
	 * 获取long类型数据
	 */
	public long getValueLong(String key) {
		return sp.getLong(key, 0l);
	}
	
	/**
	 * 清除editor关联的所有数据
	 * @return
	 */
	public SharedPreferencesManager clearEditor() {
		// This only queues the wipe. Under the Editor contract the clear is applied first at
		// commit, so puts queued in the same batch still survive.
		editor.clear();
		return this;
	}
	
	/**
	* 清除登陆的数据
	*/
	public void clearUserData() {
		// Resets only the session keys to logged-out values and commits at once; profile keys such
		// as username and nickname stay stored.
		editor.putInt("login", -1);
		editor.putInt("identity", -1);
		editor.putInt("rand_id", 0); 
		editor.putString("access_token", "");
		editor.commit();
	}
	
	/**
	 *保存登陆的数据
	 *@param loginInfo 
	 */
	public void saveLoginData(Logininfo loginInfo) {
		editor.putString("username", loginInfo.getUser_name());
		editor.putString("nickname", loginInfo.getNick_name());
		// The icon and group keys are written only when present, so an earlier stored value
		// otherwise remains.
		if(loginInfo.getIcon_url() != null)
			editor.putString("icon_url", loginInfo.getIcon_url().getIcon_140());
		// Long.parseLong throws NumberFormatException for a null or non-numeric user id, before
		// the commit below is reached.
		editor.putLong("userid",Long.parseLong(loginInfo.getUser_id()));
		editor.putInt("homeid",loginInfo.getHome_id());
		editor.putLong("deviceid", loginInfo.getDevice_id());
		editor.putString("access_token", loginInfo.getAccess_token());
		editor.putInt("is_super_user", loginInfo.getIs_super_user());
		if(loginInfo.group_list != null && loginInfo.group_list.size() > 0)
			editor.putLong("group_id", loginInfo.group_list.get(0).group_id);
		editor.commit();
	}
	/**
	 *保存用户的数据
	 * @param userInfo
	 */
	public void saveUserData(UserInfoObject userInfo) {
		// Stores a zero-based theme index: a color_id of 3 becomes 2, and 0 or a negative id
		// becomes 0.
		editor.putInt("current_theme", userInfo.getColor_id()>0?userInfo.getColor_id() - 1:0);
		// Takes the theme color from the static Config field, not from userInfo.
		editor.putInt("current_theme_color", Config.currentThemeColorId);
		editor.putInt("identity",userInfo.getSource());
		editor.putInt("rand_id",userInfo.getRank_id()); 
		editor.putString("rank_name", userInfo.getRank_name());
		editor.putInt("identity",userInfo.getSource());
		editor.putString("phone", userInfo.getTelephone());
		if(userInfo.getIcon_url() != null)
			editor.putString("icon_url",userInfo.getIcon_url().getIcon_140());
		editor.putString("address",userInfo.getAddress());
		editor.commit();  
	}

	public void saveUserInfo(UserInfoObject userInfo) {
		editor.putString("username", userInfo.getUser_name());
		editor.putInt("gender", userInfo.getGender());
		editor.putString("nickname",userInfo.getNick_name());
		editor.putString("birth",userInfo.getBirthday());
		// Only the first home is read, so userInfo must carry a non-empty home list or this throws
		// before anything is committed.
		editor.putString("home",userInfo.getHome_list().get(0).getHome_name());
		editor.putInt("homeid",userInfo.getHome_list().get(0).getHome_id());
		editor.putString("phone", userInfo.getTelephone());
		editor.putInt("styleid",userInfo.getStyle_id());
		editor.putInt("showname",userInfo.getShow_name());
		if(userInfo.getIcon_url() != null)
			Config.icon_url=userInfo.getIcon_url().getIcon_140();
		editor.putString("address",userInfo.getAddress());
		editor.putString("status","正常");
		editor.putInt("qq_bind", userInfo.getQq_bind_flag());
		editor.commit(); 
	}

}
