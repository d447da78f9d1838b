/*
 * Describes one APK download: its file name, source URL, where it was saved, and the status values
 * the download thread reports.
 */
package com.garveno.controllerlayer.upgrade;

public class DownLoadADAppData {
	
	public String apkname;
	public String url;

	/**
	 * DownloadAppThread sets this true for external storage and false when it falls back to
	 * private app storage.
	 */
	public boolean isSaveSdCard = true;
	
	public static enum DownloadStatus {
		DEFAULT, // 默认
		DOWNLOADING, // 下载中
		FINISHED, // 下载OK
		WAITING, // 排队
		ERROR, // 错误
		INSTALLAPP,// 安装apk
		SDCARDNOSPACE;
	}
	
}
