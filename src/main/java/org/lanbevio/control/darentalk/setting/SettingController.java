/*
 * Static getters and setters over SharedPreferencesFactory for four stored settings: a first-start
 * flag, a mobile-network download permission, a push-message period id and a cached home-data JSON
 * string. Each getter passes its key with a default value. The defaults are false, false, -1 and a
 * value the caller supplies. The init method does nothing.
 */
package org.lanbevio.control.darentalk.setting;

import android.content.Context;

import com.garveno.corelib.factory.SharedPreferencesFactory;

public class SettingController {
	/**
	 * Each key string is the stored preference name; changing it makes earlier saved values
	 * unreachable.
	 */
	public static final String KEY_SETTING_PUSH_PERIORD_ID = "KEY_SETTING_PUSH_PERIORD_ID";
	public static final String VALUE_SETTING_PUSH_PERIORD_ID = "";
	public static final int DEFAULT_VAL = -1;
	
	public static final String KEY_SETTING_ALLOW_DOWNLOAD_3G = "KEY_SETTING_ALLOW_DOWNLOAD_3G";
	public static final boolean VALUE_SETTING_ALLOW_DOWNLOAD_3G = false;
	
	public static final String KEY_SETTING_FIRST_START = "KEY_SETTING_FIRST_START";
	public static final String KEY_SETTING_HomeData_JSON = "KEY_SETTING_HomeData_JSON";
	
	public void init(Context mContext){
		
	}
	
	/**
	 * Passes false as the default, so this reads false until setIsFirstStartUp stores a value.
	 */
	public static boolean isFirstStartUp(Context mContext){
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_FIRST_START, false);
	}
	
	public static void setIsFirstStartUp(Context mContext,boolean b){
		SharedPreferencesFactory.set(mContext, KEY_SETTING_FIRST_START, b);
	}

	/**
	 * Mobile-network downloads default to not allowed through VALUE_SETTING_ALLOW_DOWNLOAD_3G.
	 */
	public static boolean allowMobileNetworkDownloadFromSetting(Context mContext){
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_ALLOW_DOWNLOAD_3G, VALUE_SETTING_ALLOW_DOWNLOAD_3G);
	}

	public static void setMobileNetworkDownloadFromSetting(Context mContext,boolean isAllow){
		SharedPreferencesFactory.set(mContext, KEY_SETTING_ALLOW_DOWNLOAD_3G, isAllow);
	}
	
	/**
	 * Passes DEFAULT_VAL, -1, as the default for an unset period id.
	 */
	public static int getPushMsgPeriodIdFromSetting(Context mContext){
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_PUSH_PERIORD_ID, DEFAULT_VAL);
	}
	public static void setPushMsgPeriodIdFromSetting(Context mContext,int periodId){
		SharedPreferencesFactory.set(mContext, KEY_SETTING_PUSH_PERIORD_ID, periodId);
	}
	
	/**
	 * defaultStr is passed as the default for this key.
	 */
	public static String getHomeDataJsonFromSetting(Context mContext,String defaultStr){
		return SharedPreferencesFactory.get(mContext, KEY_SETTING_HomeData_JSON,defaultStr);
	}
	
	public static void setHomeDataJsonFromSetting(Context mContext,String jsonStr){
		SharedPreferencesFactory.set(mContext, KEY_SETTING_HomeData_JSON, jsonStr);
	}
}
