/*
 * Reads kernel-exposed text files in full on every call, with no caching. The clock comes from
 * cpu0's maximum-frequency file. Feature checks search /proc/cpuinfo.
 */
package com.garveno.corelib.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU信息(读取 /proc 与 /sys)
 */
public class AndroidInfos {

	private static final String CPU_INFO = "/proc/cpuinfo";

	/**
	 * Reads only cpu0, so other cores are not considered.
	 */
	private static final String CPU_MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	/**
	 * CPU最高频率(kHz)，读不到时返回null
	 */
	public static String getCPUClock() {
		String text = readFile(CPU_MAX_FREQ);
		return text == null ? null : text.trim();
	}

	public static boolean ifSupportNeon() {
		return hasCpuFeature("neon");
	}

	public static boolean ifSupportVfp() {
		return hasCpuFeature("vfp");
	}

	private static boolean hasCpuFeature(String feature) {
		String text = readFile(CPU_INFO);
		// A plain substring match on the whole lowercased file. A "vfpv3" anywhere in it, for
		// example, makes the "vfp" check true.
		return text != null && text.toLowerCase().contains(feature);
	}

	private static String readFile(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// A newline follows each line, including the last, which is why getCPUClock trims.
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (Exception e) {
			// Any read failure gives null, which becomes a null clock or a false feature check.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
