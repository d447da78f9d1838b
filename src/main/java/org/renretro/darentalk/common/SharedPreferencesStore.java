/*
 * Static helpers that save and read app settings as strings under fixed keys through
 * SharedPreferencesFactory. Integer values are turned into strings with String.valueOf when
 * written and parsed back with StringUtils.toInt when read. PushMsgHandler uses the push keys: it
 * saves the last notified message id, the last server open type, and checks the push-off setting
 * before posting a notification.
 */
package org.renretro.darentalk.common;

import android.content.Context;

import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.utils.StringUtils;

/**
 * 说明：SharePreference存储工具类
 */
public class SharedPreferencesStore {
	
	public static final String KEY_SETTING_AUTO_DOWNLOAD_WIFI = "KEY_SETTING_AUTO_DOWNLOAD_WIFI";
	/**
	 * Value that marks auto download over Wi-Fi as switched on.
	 */
	public static final String VALUE_KEY_SETTING_AUTO_DOWNLOAD_WIFI_ON = "1";
	
	/**
	 * The boot picture keys each have one getter and one setter, and each stores whatever string
	 * the caller passes.
	 */
	public static final String BOOT_PIC_START_DATE = "BOOT_PIC_START_DATE";
	public static final String BOOT_PIC_END_DATE = "BOOT_PIC_END_DATE";
	public static final String BOOT_PIC_URL = "BOOT_PIC_URL";
	
	public static final String KEY_CURRENT_DAY = "KEY_CURRENT_DAY";
	
	/**
	 * Holds the id of the last message shown as a notification. PushMsgHandler compares each new
	 * message id against it so the same message is not shown twice.
	 */
	public static final String PUSH_MSG_ID = "PUSH_MSG_ID";
	
	/**
	 * Holds the last opentype the server sent, saved before PushMsgHandler checks it.
	 */
	public static final String PUSH_MSG_SERVER_OPEN_TYPE = "PUSH_MSG_SERVER_OPEN_TYPE";
	
	public static final String KEY_SETTING_PUSH_MSG_OFF = "KEY_SETTING_PUSH_MSG_OFF";
	/**
	 * PushMsgHandler only allows pushes when this key reads "-1", with "-1" also passed as the
	 * default. So this value, and any other stored value, blocks notifications.
	 */
	public static final String VALUE_PUSH_MSG_OFF = "1";//消息推送设置中的关闭
	
	public static final void setSettingAutoDownloadWithWifi(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, KEY_SETTING_AUTO_DOWNLOAD_WIFI, value);
	}
	
	public static final String getSettingAutoDownloadWithWifi(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_AUTO_DOWNLOAD_WIFI, _defaultValue);
	}
	
	public static final String getBootPicStartDate(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, BOOT_PIC_START_DATE, _defaultValue);
	}
	
	public static final void setBootPicStartDate(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, BOOT_PIC_START_DATE, value);
	}
	
	public static final String getBootPicEndDate(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, BOOT_PIC_END_DATE, _defaultValue);
	}
	
	public static final void setBootPicEndDate(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, BOOT_PIC_END_DATE, value);
	}
	
	public static final String getBootPicUrl(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, BOOT_PIC_URL, _defaultValue);
	}
	
	public static final void setBootPicUrl(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, BOOT_PIC_URL, value);
	}
	
	public static final String getCurrentDay(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, KEY_CURRENT_DAY, _defaultValue);
	}
	
	public static final void setCurrentDay(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, KEY_CURRENT_DAY, value);
	}
	
	public static final int getPushMsgId(Context mContext, int _defaultValue) {
		// The caller's default is turned into a string for the lookup. The stored text is then
		// parsed with StringUtils.toInt, which is given its own literal 0.
		return StringUtils.toInt(SharedPreferencesFactory.get(mContext, PUSH_MSG_ID, String.valueOf(_defaultValue)), 0);
	}
	
	public static final void setPushMsgId(Context mContext, int value) {
		SharedPreferencesFactory.set(mContext, PUSH_MSG_ID, String.valueOf(value));
	}
	
	public static final int getPushMsgServerOpenType(Context mContext, int _defaultValue) {
		// Same read pattern as getPushMsgId, but toInt is given 3, the same number as
		// PushMsg.Set.OPEN_TYPE_CAN_REQUEST.
		return StringUtils.toInt(SharedPreferencesFactory.get(mContext, PUSH_MSG_SERVER_OPEN_TYPE, String.valueOf(_defaultValue)), 3);
	}
	
	public static final void setPushMsgServerOpenType(Context mContext, int value) {
		SharedPreferencesFactory.set(mContext, PUSH_MSG_SERVER_OPEN_TYPE, String.valueOf(value));
	}
	
	public static final void setSettingPushMsgOff(Context mContext, String value) {
		SharedPreferencesFactory.set(mContext, KEY_SETTING_PUSH_MSG_OFF, value);
	}
	
	public static final String getSettingPushMsgOff(Context mContext, String _defaultValue) {
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_PUSH_MSG_OFF, _defaultValue);
	}
	
}
