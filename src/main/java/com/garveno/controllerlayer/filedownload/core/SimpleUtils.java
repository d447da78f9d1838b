/*
 * Static helpers for download file paths, for names and hosts cut out of URL strings, for progress
 * percent and for error text; FileDownload builds its save path with getDownloadFilePath.
 */
package com.garveno.controllerlayer.filedownload.core;

public class SimpleUtils {

	public static final String DEFAULT_DOWNLOAD_FILE_SUFFIX = ".mp3";

	private static final String DEFAULT_FILE_NAME_PREFIX = "file_";

	public static final String APP_FILE_LABEL = "selfadation";
	
	public static final String DEFAULT_IMAGE_CACHE_LABEL = "IMAGECACHE";
	
	public static final String DOWNLOAD_VIDEO_LABEL = "VIDEO";
	
	public static final String ROOT_FILE_PATH = "/";
	
	/**
	 * Joins with "/" whatever the directory ends with, so "dir" and "a.mp3" give "dir/a.mp3".
	 */
	public static String getDownloadFilePath(String directory, String fileName) {
		return new StringBuilder().append(directory).append(ROOT_FILE_PATH).append(fileName).toString();
	}

	public static String getHost(String url) {
		// Any scheme is cut off, https as well as http, then the path and the port.
		int i = url.indexOf("://");
		if (i < 0) {
			// Without a scheme, "://" is put at index 0 so the cut below keeps the whole string,
			// e.g. "host:80/x" gives "host".
			url = "://" + url;
			i = 0;
		}
		url = url.substring(i + "://".length());
		i = url.indexOf("/");
		if (i != -1) {
			url = url.substring(0, i);
		}
		i = url.indexOf(":");
		if (i != -1) {
			url = url.substring(0, i);
		}
		return url;
	}

	public static String getDownloadFileName(String fileName) {
		return new StringBuilder().append(fileName).append(DEFAULT_DOWNLOAD_FILE_SUFFIX).toString();
	}

	public static String getFileName(String requestUrl) {
		String fileName = "";
		boolean empty = requestUrl == null || "".equals(requestUrl);
		if (!empty) {
			int separator = requestUrl.lastIndexOf("/");
			// No "/", or one at the end, gives a timestamp name such as "file__" plus
			// milliseconds; null or "" gives "".
			boolean separatorInvalid = separator == -1 || separator == (requestUrl.length() - 1);
			if (!separatorInvalid) {
				fileName = requestUrl.substring(separator + 1);
				int i = fileName.indexOf("?");
				// Drops the query, so ".../a.mp3?x=1" gives "a.mp3".
				if (i > -1) {
					fileName = fileName.substring(0, i);
				}
			} else {
				fileName = new StringBuilder().append(DEFAULT_FILE_NAME_PREFIX).append("_").append(System.currentTimeMillis()).toString();
			}
		}
		return fileName;
	}

	public static float calPercent(long current, long total) {
		// Float division: 50 of 200 gives 25.0, while a total of 0 gives Infinity or NaN.
		return 100.0f * (current * 1.0f) / (total * 1.0f);
	}


	public static String httpErrorPrompt(int errorCode) {
		String errorPrompt = null;
		switch (errorCode) {
		default:
			errorPrompt = "errorCode:" + errorCode;
			break;
		}

		return errorPrompt;
	}
}
