/*
 * Defines the shared string keys for user, device and set-top box fields, used as JSON names and
 * preference keys. The stored key is the string value, which sometimes differs from the constant
 * name, so match on the value.
 */
package com.melsadex.join.homed.message;

public class UserMessage {
	public static final String IDENTITY = "identity";
	public static final String USER_NAME = "username";
	public static final String USER_PHONE = "phone";
	public static final String USER_PWD = "password";
	/**
	 * These values match the JSON field names that BaseWebSocketManager writes in its frames, so
	 * changing one here changes nothing there.
	 */
	public static final String USER_ID = "userid";
	public static final String DEVICE_ID = "deviceid";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String STB_DEVICEID = "stb_deviceid";
	public static final String STB_ID = "stb_id";
	/**
	 * The same key BaseWebSocketManager sets to 0 in the "device_stb" preferences after a close or
	 * error.
	 */
	public static final String STB_ON = "stb_on";
	public static final String STB_NAME = "stb_name";
	public static final String HAS_TOAST_BINGINDG = "has_toast_bingding";
	public static final String JUMPSANDE = "jumpstart";
	public static final String NEW_MEMBER_APPLY = "new_member_apply";
	
	public static final String USER_STATUS="status";
	public static final String NICK_NAME="nickname";
	public static final String SHOW="showname";
	public static final String ICON_URL ="icon_url";
	public static final String GENDER="gender";
	public static final String HOME_ID ="homeid";
	public static final String GROUP_ID ="group_id";
	public static final String SUPER_USER ="is_super_user";
	public static final String HOME_NAME ="home";
	public static final String PROGRESS ="progress";
	/**
	 * The constant names FORMAT, FONT and COLOR map to formatid, fontid and styleid, so look up
	 * the value, not the constant name.
	 */
	public static final String FORMAT ="formatid";
	public static final String FONT ="fontid";
	public static final String COLOR ="styleid";
	public static final String NEW_VERSION ="new_version";
	public static final String QQ_BIND ="qq_bind";
	public static final String AGE ="age";
	public static final String BIRTH ="birth";
	public static final String ADDRESS ="address";
	public static final String LOGIN ="login";
	public static final String NOTIFY ="notify";
	/**
	 * The stored key is "rand_id", which differs from the constant name.
	 */
	public static final String RANKID ="rand_id";
	public static final String RANK_NAME ="rank_name";
	public static final String HAS_NEW_DOWNLOAD ="has_new_download";
	
	public static final String HAS_NEW_FAVORITE ="has_new_favorite";
	public static final String HAS_NEW_ORDER ="has_new_order";
	public static final String CURRENT_THEME ="current_theme";
	public static final String CURRENT_THEME_COLOR ="current_theme_color";
	
	public static final String NEW_DOWNLOAD_ID ="new_download_id";
	public static final String NEW_FAVORITE_ID ="new_favorite_id";
	public static final String NEW_ORDER_ID_TIME ="new_order_id_time";
}
