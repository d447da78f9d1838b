/*
 * Every answer comes from Environment's external storage state. The mounted check gates the
 * external size query, while the internal size needs no check.
 */
package com.garveno.corelib.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 外部存储(SD卡)检查
 */
public class StorageCheckor {

	/**
	 * SD卡是否已挂载可写
	 */
	public static boolean checkSdcard(Context context) {
		return isMounted();
	}

	/**
	 * SD卡可用空间(字节)，未挂载时返回-1
	 */
	public static long getAvailableExternalMemorySize() {
		if (!isMounted()) {
			return -1;
		}
		// Usable space, which can be less than free space because it counts only what this app may
		// write.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * 内部存储(应用数据区)可用空间(字节)
	 */
	public static long getAvailableInternalMemorySize() {
		return Environment.getDataDirectory().getUsableSpace();
	}

	/**
	 * size字节是否超出SD卡可用空间(未挂载也算超出)
	 */
	public static boolean checkExceedSdcardSize(long size) {
		// An unmounted card gives -1, so any size of 0 or more counts as exceeding: 0 > -1 is
		// true.
		return size > getAvailableExternalMemorySize();
	}

	private static boolean isMounted() {
		// A card mounted read-only has a different state, so it counts as not mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
