package com.garveno.corelib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB" };

	/**
	 * 字符串是否为null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 数组是否为null或没有元素
	 */
	public static boolean isEmptyArray(Object... array) {
		return array == null || array.length == 0;
	}

	/**
	 * 数组是否为null或元素少于len个，例如 isEmptyArray(params, 2) 在 params 不足2个时返回true
	 */
	public static boolean isEmptyArray(Object[] array, int len) {
		return array == null || array.length < len;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * null 与 "null" 都变为 ""
	 */
	public static String maskNull(String str) {
		return (str == null || "null".equals(str)) ? "" : str;
	}

	public static String toStr(Object obj, String defaultValue) {
		return obj == null ? defaultValue : String.valueOf(obj);
	}

	/**
	 * 转为int，null或不能解析时返回默认值
	 */
	public static int toInt(Object obj, int defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long toLong(Object obj, long defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(obj).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static float toFloat(Object obj, float defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).floatValue();
		}
		try {
			return Float.parseFloat(String.valueOf(obj).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * URL编码(UTF-8)，null 返回 ""
	 */
	public static String encoding(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 百分比保留两位小数，例如 25.0f 为 "25.00"
	 */
	public static String calXB(float percent) {
		return String.format(Locale.US, "%.2f", percent);
	}

	/**
	 * 字节数转为可读大小，例如 1536 为 "1.50KB"
	 */
	public static String byte2XB(long bytes) {
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + SIZE_UNITS[0] : String.format(Locale.US, "%.2f%s", size, SIZE_UNITS[unit]);
	}

	/**
	 * 毫秒转为 "分:秒"，例如 65000 为 "01:05"，超过一小时分钟数继续累加
	 */
	public static String stringForTimeWithoutHour(int timeMs) {
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}
}
