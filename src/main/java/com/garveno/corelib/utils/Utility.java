package com.garveno.corelib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.core.common.Constants;
import com.garveno.corelib.factory.TerminalFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 设备、时间与序列化工具
 */
public class Utility {

	/** 本次进程的会话id，由 {@link #playAddrAddSid(String)} 附加到播放地址 */
	private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

	/**
	 * 设备IMEI，取不到(无权限或无电话模块)时返回 ""
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return StringUtils.maskNull(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * WIFI网卡的MAC地址，取不到时返回 ""
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return StringUtils.maskNull(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getOSVersionInfo() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 终端类型id，平板为 {@link TerminalFactory#ANDROID_PAD}，其余为 {@link TerminalFactory#ANDROID_PHONE}
	 */
	public static String getPlatFormType() {
		return String.valueOf(HCoreLib.getInstance().getPlatformType() == Constants.PLATFORM_TYPE.GPAD
				? TerminalFactory.ANDROID_PAD.id : TerminalFactory.ANDROID_PHONE.id);
	}

	/**
	 * 屏幕分辨率 "宽x高"，context 为null时取系统的显示参数
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
				: Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 应用的版本名，取不到时返回 ""
	 */
	public static String getVersionName(Context context) {
		try {
			return StringUtils.maskNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCurrentTimeWithFormat(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 当前时间，格式为 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate() {
		return getCurrentTimeWithFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间是否在[start, end]之内。三者为同样补零格式(如 yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss)，
	 * 按共同长度比较，所以只有日期的结束日包含当天全天。任一为空返回false
	 */
	public static boolean checkCurrentDay(String current, String start, String end) {
		if (StringUtils.isEmpty(current) || StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
			return false;
		}
		return compareByCommonLength(start, current) <= 0 && compareByCommonLength(current, end) <= 0;
	}

	private static int compareByCommonLength(String a, String b) {
		int len = Math.min(a.length(), b.length());
		return a.substring(0, len).compareTo(b.substring(0, len));
	}

	/**
	 * 以逗号连接数组元素，null 返回 ""
	 */
	public static String array2String(Object[] array) {
		StringBuilder sb = new StringBuilder();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 网络播放地址加上会话id参数sid，本地路径或空地址原样返回
	 */
	public static String playAddrAddSid(String playAddr) {
		if (StringUtils.isEmpty(playAddr) || !playAddr.startsWith("http")) {
			return playAddr;
		}
		return playAddr + (playAddr.indexOf('?') < 0 ? "?" : "&") + "sid=" + SESSION_ID;
	}

	/**
	 * Java序列化，失败返回null
	 */
	public static byte[] object2ByteArray(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * {@link #object2ByteArray(Object)} 的反序列化，失败返回null
	 */
	public static Object byteArray2Object(byte[] bytes) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
