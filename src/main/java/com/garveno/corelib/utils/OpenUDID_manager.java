/*
 * Loads a persistent identifier, or creates one, and caches it in a static field. sync must
 * succeed once with a context before getOpenUDID returns non-null.
 */
package com.garveno.corelib.utils;

import android.content.Context;

import com.garveno.corelib.factory.SharedPreferencesFactory;

import java.util.UUID;

/**
 * 本机唯一标识：首次生成后保存在设置中，之后一直使用
 */
public class OpenUDID_manager {

	private static final String PREF_KEY_OPENUDID = "openudid";

	/**
	 * Shared across the process. Once set, it never changes for the life of the process.
	 */
	private static String sOpenUDID = null;

	public static boolean isInitialized() {
		return sOpenUDID != null;
	}

	/**
	 * 读取保存的标识，没有时生成并保存
	 */
	public static synchronized void sync(Context context) {
		// A null context leaves the identifier uninitialized, so a later sync can still fill it
		// in.
		if (sOpenUDID != null || context == null) {
			return;
		}
		String id = SharedPreferencesFactory.get(context, PREF_KEY_OPENUDID, "");
		if (StringUtils.isEmpty(id)) {
			// A random UUID without dashes, which is 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			SharedPreferencesFactory.set(context, PREF_KEY_OPENUDID, id);
		}
		sOpenUDID = id;
	}

	/**
	 * sync 之前为null
	 */
	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
