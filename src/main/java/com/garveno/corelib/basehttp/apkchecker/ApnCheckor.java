/*
 * Sorts the active connection by access point. Connections that are not mobile, are missing, or
 * carry no extra info count as NET. For mobile connections the extra info is lowercased and
 * matched by substring.
 */
package com.garveno.corelib.basehttp.apkchecker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garveno.corelib.utils.NetWorkTypeUtils;

/**
 * 当前接入点检查
 */
public class ApnCheckor {

	/**
	 * 接入点：三种WAP接入点需经代理，其余(WIFI、NET接入点等)为 NET
	 */
	public enum ApnTag {
		CMWAP, UNIWAP, CTWAP, NET
	}

	/**
	 * 由移动网络的接入点名判断，没有网络或非移动网络时为 NET
	 */
	public static ApnTag getCurrentUsedAPNTag(Context context) {
		NetworkInfo info = NetWorkTypeUtils.getAvailableNetWorkInfo(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return ApnTag.NET;
		}
		String apn = info.getExtraInfo().toLowerCase();
		// The checks run in this order, and the first match wins. "3gwap" also maps to UNIWAP, so
		// an APN of "3GWAP" gives UNIWAP.
		if (apn.contains("ctwap")) {
			return ApnTag.CTWAP;
		} else if (apn.contains("cmwap")) {
			return ApnTag.CMWAP;
		} else if (apn.contains("uniwap") || apn.contains("3gwap")) {
			return ApnTag.UNIWAP;
		}
		return ApnTag.NET;
	}
}
