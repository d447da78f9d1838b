/*
 * Downloads an APK with an HTTP GET on its own thread. It saves the file to a folder on external
 * storage when that reports enough free space, and to a private app file otherwise. Set the
 * listener before startDownLoad, which starts the thread only when context, name and URL are all
 * present. run calls downloadFile, which streams the body in 1 KB chunks and reports progress,
 * then reports INSTALLAPP on success or ERROR otherwise. Every listener call happens on this
 * worker thread, and on success the listener sees FINISHED, possibly twice, before INSTALLAPP.
 */
package com.garveno.controllerlayer.upgrade;

import android.content.Context;
import android.os.Environment;

import com.garveno.controllerlayer.upgrade.DownLoadADAppData.DownloadStatus;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAppThread extends Thread {
	private static final String LOG_CLASS_NAME = "DownloadAppThread";
	public final static boolean CANSAVEINPACKAGESPACE = true;
	public static final String SAVESDCARDFOLDER = File.separator + "downloadapp";

	public DownLoadADAppData mDownLoadData;
	private Context mContext = null;
	private String appUrl = null;
	private String apkName;
	
	/**
	 * Last computed percentage, 0 to 100; it stays 0 when the server sends no length.
	 */
	public int writePer = 0;
	/**
	 * Progress is reported each time writePer reaches a new multiple of this value.
	 */
	public static final int PROGRESS_STEP = 5;
	private DownloadListenter downloadListenter;
	private DownLoadADAppData.DownloadStatus loadingStatus = DownloadStatus.DEFAULT;

	// 默认构造函数
	public DownloadAppThread() {
	}

	/**
	 * Copies the name and URL references out of downLoadData at construction, so later
	 * reassignment of those fields doesn't affect this thread. isSaveSdCard is still written back
	 * to the shared object.
	 */
	public DownloadAppThread(Context context, DownLoadADAppData downLoadData) {
		mContext = context;
		mDownLoadData = downLoadData;
		apkName = downLoadData.apkname;
		appUrl = downLoadData.url;
	}
	
	@Override
	public void run() {
		DebugLog.log(LOG_CLASS_NAME, "int run return http  obj ::");
		loadingStatus = downloadFile();
		if (loadingStatus == DownloadStatus.FINISHED) {
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData, DownloadStatus.INSTALLAPP, writePer);
			}
		} else {
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData, DownloadStatus.ERROR, writePer);
			}
		}
		
		super.run();
	}
	
	public void startDownLoad() {
		DebugLog.log(LOG_CLASS_NAME, "startDownLoad apkName::::" + apkName
				+ "   mActivity ::" + mContext + "  url :" + appUrl);
		if (mContext != null && !StringUtils.isEmpty(apkName) && !StringUtils.isEmpty(appUrl)) {
			DebugLog.log(LOG_CLASS_NAME, " thread start  apkName::::" + apkName);
			start();
		}
	}
	
	/**
	 * Returns the final status. The early returns for a null connection or a rejected body skip
	 * the closing notify at the end; on every other path the listener gets the final status there.
	 * A non-200 reply yields ERROR without touching storage.
	 */
	public DownloadStatus downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		DownLoadADAppData.DownloadStatus status = DownLoadADAppData.DownloadStatus.DEFAULT;
		try {
			URL url = new URL(appUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				if (downloadListenter != null) {
					downloadListenter.notifyChange(mDownLoadData, DownloadStatus.ERROR, writePer);
				}
				return DownloadStatus.ERROR;
			}
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			DebugLog.log(LOG_CLASS_NAME, " getResponseCode::::" + conn.getResponseCode());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The content length is an int and is -1 when unknown. A body with a known length
				// below 10 bytes is refused with ERROR.
				int fileSize = conn.getContentLength();
				int downFileSize = 0;
				int tempProgress = -1;
				is = conn.getInputStream();
				// -1: the server sends no length (chunked); the body is read to its end
				if (is != null && (fileSize >= 10 || fileSize == -1)) {
					File saveFilePath = getSaveSdcardPath(is, fileSize);
					if (saveFilePath != null) {
						fos = new FileOutputStream(saveFilePath);
					} else {
						// private: the installer reads it once the install step has made it readable (chmod 755)
						fos = mContext.openFileOutput(apkName, Context.MODE_PRIVATE);
						mDownLoadData.isSaveSdCard = false;
					}
					byte[] buffer = new byte[1024];
					int len = -1;
					while (true) {
						len = is.read(buffer);
						if (len == -1) {
							// End of stream counts as success even if fewer bytes than the
							// declared length arrived.
							status = DownloadStatus.FINISHED;
							break;
						}
						downFileSize += len;
						// Example: for a 2,000,000-byte file, after 100,352 bytes writePer =
						// (int)(100352 * 100.0 / 2000000) = 5. Since 5 % 5 == 0 and tempProgress
						// differs, DOWNLOADING 5 is sent once, and later chunks still at 5 are
						// skipped through tempProgress.
						writePer = fileSize > 0 ? (int) (downFileSize * 100.0D / fileSize) : 0;
						fos.write(buffer, 0, len);
						synchronized (this) {
							// With an unknown length, downFileSize never equals -1 and writePer
							// stays 0, so a single DOWNLOADING at 0 is the only progress sent.
							if (downFileSize == fileSize) {
								if (downloadListenter != null) {
									downloadListenter.notifyChange(mDownLoadData, DownloadStatus.FINISHED, writePer);
								}
								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
							} else if (tempProgress != writePer && writePer % PROGRESS_STEP == 0) {
								// 每 PROGRESS_STEP 个百分点通知一次进度
								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
								if (downloadListenter != null) {
									downloadListenter.notifyChange(mDownLoadData, DownloadStatus.DOWNLOADING, writePer);
								}
								tempProgress = writePer;
							}
						}
					}
				} else {
					DebugLog.log(LOG_CLASS_NAME, "is.available:::00000:" + is.available());
					return DownloadStatus.ERROR;
				}
			} else {
				// 设置当前状态下载错误
				status = DownloadStatus.ERROR;
			}
		} catch (Exception e) {
			// Closing and nulling the streams here keeps the finally block from closing them a
			// second time.
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
					fos = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			status = DownLoadADAppData.DownloadStatus.ERROR;
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after a full read, a non-200 reply or an exception; run then sends its own
		// follow-up status.
		if (downloadListenter != null) {
			downloadListenter.notifyChange(mDownLoadData,status,writePer);
		}
		return status;
	}

	/**
	 * Uses external storage only when the declared size is below the free space there; an unknown
	 * size of -1 always passes that test. Creates the one-level folder if it is absent and deletes
	 * any older file of the same name. Returns null on too little space or on any exception, which
	 * sends the caller to private storage.
	 */
	private File getSaveSdcardPath(InputStream in, long fileSize) {
		if (in != null) {
			File file;
			DebugLog.log(LOG_CLASS_NAME, "downloadFile:::file.getPath:::");
			try {
				if (fileSize < StorageCheckor.getAvailableExternalMemorySize()) {
					// FIXME 如果没有 创建出该文件夹
					File folder = new File(Environment.getExternalStorageDirectory() + SAVESDCARDFOLDER);
					file = new File(Environment.getExternalStorageDirectory()+ SAVESDCARDFOLDER, apkName);
					if (!folder.exists()) {
						folder.mkdir();
					}
					if (file.exists()) {
						file.delete();
					}
					mDownLoadData.isSaveSdCard = true;
					return file;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * 接口回调
	 */
	public interface DownloadListenter {
		/**
		 * Called on the download thread, with writePer as the last computed percentage.
		 */
		public void notifyChange(DownLoadADAppData downLoadADAppData, DownloadStatus loadingStatus, int writePer);
	}

	public void setDownloadListenter(DownloadListenter downloadListenter) {
		this.downloadListenter = downloadListenter;
	}
}
