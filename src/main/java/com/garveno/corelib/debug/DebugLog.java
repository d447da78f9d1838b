package com.garveno.corelib.debug;

import android.util.Log;

import com.renretro.darentalk.football.BuildConfig;

import java.text.SimpleDateFormat;

/**
 * 调试日志，开关随应用的 {@link BuildConfig#DEBUG}
 */
public class DebugLog {

	/** 子类记录时间用，格式为 yyyy-MM-dd HH:mm:ss */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 是否为调试状态
	 */
	public static boolean isDebug() {
		return BuildConfig.DEBUG;
	}

	/**
	 * 输出调试日志，多个内容以空格连接，例如 log("tag", "A", 1) 输出 "A 1"
	 * @param tag 日志标签
	 * @param msgs 日志内容
	 */
	public static void log(String tag, Object... msgs) {
		if (!isDebug() || msgs == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msgs.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(msgs[i]);
		}
		Log.d(String.valueOf(tag), sb.toString());
	}

	/**
	 * 子类输出日志，标签为子类的类名
	 */
	protected void Log(Object msg) {
		log(getClass().getSimpleName(), msg);
	}
}
