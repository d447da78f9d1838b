package com.renretro.darentalk.football;

public final class BuildConfig {

	/**
	 * 调试总开关(true为开启调试，false为不启动调试)
	 */
	public final static boolean DEBUG = true;
}
