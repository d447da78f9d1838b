/*
 * Three layers build on each other. getAvailableNetWorkInfo gives the active network only if it is
 * connected. getNetworkStatus maps that to an enum. getNetWorkType maps the enum to string codes.
 * ApnCheckor also builds on the first layer.
 */
package com.garveno.corelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型工具
 */
public class NetWorkTypeUtils {

	/**
	 * 网络状态：3G及更快的移动网络都为 MOBILE_3G
	 */
	public enum NetworkStatus {
		WIFI, MOBILE_2G, MOBILE_3G, OFF, OTHER
	}

	/**
	 * 当前已连接的网络，没有时返回null
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		try {
			// Exceptions, such as a SecurityException without network-state permission, are
			// treated as having no network.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as none.
			return (info != null && info.isConnected()) ? info : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static NetworkStatus getNetworkStatus(Context context) {
		NetworkInfo info = getAvailableNetWorkInfo(context);
		if (info == null) {
			return NetworkStatus.OFF;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			// Only these five subtypes count as 2G. Every other mobile subtype, including LTE and
			// unknown ones, falls to MOBILE_3G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkStatus.MOBILE_2G;
			default:
				return NetworkStatus.MOBILE_3G;
			}
		default:
			// Other types, such as Ethernet or Bluetooth, count as OTHER.
			return NetworkStatus.OTHER;
		}
	}

	/**
	 * 接口参数用的网络类型：WIFI "1"，2G "2"，3G "3"，其他 "4"，无网络 ""
	 */
	public static String getNetWorkType(Context context) {
		switch (getNetworkStatus(context)) {
		case WIFI:
			return "1";
		case MOBILE_2G:
			return "2";
		case MOBILE_3G:
			return "3";
		case OTHER:
			return "4";
		// Only OFF reaches this branch, so no connection gives the empty string.
		default:
			return "";
		}
	}
}
