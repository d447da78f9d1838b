/*
 * Holds library-wide settings in static fields: an application context, a client version override,
 * a cached OpenUDID, an OEM identifier, and shared request and image cache managers. Only the
 * platform type lives on the lazily created singleton, so it must be read and written through
 * getInstance(). Assign s_globalContext before the first getOpenUDID() unless
 * initOpenUDID(context) has already run, because the lazy path takes its context from that field.
 */
package com.garveno.corelib.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.garveno.corelib.basehttp.SyncRequestManager;
import com.garveno.corelib.core.common.Constants;
import com.garveno.corelib.imgcache.ICacheManager;
import com.garveno.corelib.utils.OpenUDID_manager;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

/**
 * 核心库类
 */
public class HCoreLib {
	/** 上下文 */
	public static Context s_globalContext = null;

	private static HCoreLib _instance;

	/** 网络请求 */
	public static SyncRequestManager mSyncRequestManager = SyncRequestManager
			.getInstance();

	private static String mClient_version = null;

	private static String mOpenUDID = null;

	/**
	 * Stays -1 until setOEMIdentifier is called.
	 */
	private static int mOEM_IDENTIFIER = -1;

	private Constants.PLATFORM_TYPE mPlatformType = Constants.PLATFORM_TYPE.GPHONE;

	public static boolean isSupportHWDecodeUseNative = false;

	public static String param_mkey_phone = null;

	/**
	 * Synchronized so two threads arriving together cannot both see null and build separate
	 * instances holding different platform types.
	 */
	public static synchronized HCoreLib getInstance() {
		if (_instance == null) {
			_instance = new HCoreLib();
		}
		return _instance;
	}

	private HCoreLib() {
	}

	public static ICacheManager<Bitmap> mImageCacheManager = null;

	public static void setClientVersion(String cVersion) {
		mClient_version = cVersion;
	}

	/**
	 * A set, non-empty override wins; otherwise the version name is read through the given
	 * context.
	 */
	public static String getClientVersion(Context context) {
		if (!StringUtils.isEmpty(mClient_version))
			return mClient_version;
		else
			return Utility.getVersionName(context);
	}

	public static void initOpenUDID(Context context) {
		if (StringUtils.isEmpty(mOpenUDID)) {
			if (!OpenUDID_manager.isInitialized()) {
				OpenUDID_manager.sync(context);
			}
			mOpenUDID = OpenUDID_manager.getOpenUDID();
		}
	}

	/**
	 * The first call fills the cache through initOpenUDID with s_globalContext. Once a non-empty
	 * ID is cached, later calls return it without syncing.
	 */
	public static String getOpenUDID() {
		if (StringUtils.isEmpty(mOpenUDID)) {
			initOpenUDID(s_globalContext);
		}
		return mOpenUDID;
	}

	public static void setOEMIdentifier(int identifier) {
		mOEM_IDENTIFIER = identifier;
	}

	public static int getOEMIdentifier() {
		return mOEM_IDENTIFIER;
	}

	public enum VIDEO_DECODE_TYPE {
		TYPE_TSHW, TYPE_TS, TYPE_MP4, TYPE_LOCAL
	}

	/**
	 * 设置默认的平台类型
	 * 
	 * @param platformType
	 */
	public void setPlatformType(Constants.PLATFORM_TYPE platformType) {
		this.mPlatformType = platformType;
	}

	/**
	 * 获取平台类型
	 * 
	 * @return
	 */
	public Constants.PLATFORM_TYPE getPlatformType() {
		return mPlatformType;
	}
}
