/*
 * Downloads an APK with an HTTP GET on a background thread and writes it either under a directory
 * on external storage, when free space exceeds the reported length, or into the app's private
 * files. Execution takes three strings in order: file name, URL and a path relative to the
 * external storage root. Progress reaches the listener in 5 percent steps through publishProgress.
 * The final status, the last percentage and the storage location are kept in fields written during
 * the download and read in onPostExecute.
 */
package com.garveno.controllerlayer.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：APK异步下载任务类
 */
public class UpgradeAPKDownloadTask extends AsyncTask<String, Integer, String>
{
	/**
	 * LOG_CLASS_NAME:日志记录当前的类的"简写"类名
	 */
	private static final String LOG_CLASS_NAME = "UpgradeAPKDownloadTask";
	/**
	 * PROGRESS_STEP:发布下载进度的百分比步长
	 */
	private static final int PROGRESS_STEP = 5;
	/**
	 * mSdcardPath:SD卡的保存路径
	 */
	private String mSdcardPath = "";
	/**
	 * apkName:将要下载的APK文件名
	 */
	private String apkName = "";
	/**
	 * appUrl:将要下载的APK资源的URL地址
	 */
	private String appUrl = "";
	/**
	 * Used only by the private-file fallback through openFileOutput.
	 */
	private Context mContext = null;
	/**
	 * writePer:当前完成下载的百分比值
	 */
	private int writePer = 0;
	/**
	 * isSaveSdCard:该APK下载文件是否已保存至SD卡(false时说明保存至内部私有目录data/data/...)
	 */
	private boolean isSaveSdCard;
	/**
	 * CANSAVEINPACKAGESPACE:是否允许将升级的APK文件保存到应用程序私有目录中
	 */
	private static final boolean CANSAVEINPACKAGESPACE = true;
	/**
	 * 下载任务状态枚举常量：默认/初始化，下载中，完成，等待中，错误，安装apk，SD卡空间不足
	 */
	public static enum UpgradeAPKDownloadTaskStatus
	{
		DEFAULT, DOWNLOADING, FINISHED, WAITING, ERROR, INSTALLAPP ,SDCARDNOSPACE;
	}

	/**
	 * 下载状态变化监听接口
	 */
	public interface DownloadListenter
	{
		/**
		 * 通知下载进度更新
		 * @param status:下载当前状态
		 * @param writePercent:当前下载完成的百分比值
		 * @param isSaveSDCard:下载的APK是否将保存至SD卡
		 */
		public void notifyChange(UpgradeAPKDownloadTaskStatus status, int writePercent, boolean isSaveSDCard);
	}

	/**
	 * mCurrentStatus:当前下载状态标识
	 */
	private UpgradeAPKDownloadTaskStatus mCurrentStatus;

	/**
	 * 构造方法（参数初始化）
	 * @param ctx:上下文
	 * @param downloadListenter:APK下载进度更新监听器
	 */
	public UpgradeAPKDownloadTask(Context ctx ,DownloadListenter downloadListenter)
	{
		mContext = ctx;
		this.downloadListenter = downloadListenter;
		this.mCurrentStatus = UpgradeAPKDownloadTaskStatus.DEFAULT;
	}

	@Override
	protected String doInBackground(String... params)
	{
		// With fewer than three parameters, no network request is made and the task ends with
		// ERROR.
		if (!StringUtils.isEmptyArray(params) && params.length >= 3 && (params[0] instanceof String) && (params[1] instanceof String) && (params[2] instanceof String))
		{
			apkName = params[0];
			appUrl = params[1];
			mSdcardPath = params[2];
			// Only an ERROR result is copied here; a successful download has already set
			// mCurrentStatus to FINISHED inside the read loop.
			if (downloadFile() == UpgradeAPKDownloadTaskStatus.ERROR)
			{
				mCurrentStatus = UpgradeAPKDownloadTaskStatus.ERROR;
			}
		} else
		{
			mCurrentStatus = UpgradeAPKDownloadTaskStatus.ERROR;
		}

		// The return value carries nothing; onPostExecute reports through the status fields
		// instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		if (downloadListenter != null)
		{
			// Runs on the UI thread after the download, so writePer and isSaveSdCard hold the
			// values left by the background work.
			downloadListenter.notifyChange(mCurrentStatus, writePer, isSaveSdCard);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.mCurrentStatus = UpgradeAPKDownloadTaskStatus.DEFAULT;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);

		if (downloadListenter != null)
		{
			// values[0] is the percentage passed to publishProgress, which is a multiple of
			// PROGRESS_STEP.
			downloadListenter.notifyChange(UpgradeAPKDownloadTaskStatus.DOWNLOADING, values[0], isSaveSdCard);
		}
	}

	private UpgradeAPKDownloadTaskStatus downloadFile()
	{
		UpgradeAPKDownloadTaskStatus result = UpgradeAPKDownloadTaskStatus.DEFAULT;
		InputStream is = null;
		FileOutputStream fos = null;
		int downFileSize = 0;
		// Starting at -1 lets the first multiple of 5, including 0, be published.
		int tempProgress = -1;
		try
		{
			URL url = new URL(appUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (conn == null)
			{
				if (downloadListenter != null)
				{
					downloadListenter.notifyChange(UpgradeAPKDownloadTaskStatus.ERROR, writePer, isSaveSdCard);
				}
				return UpgradeAPKDownloadTaskStatus.ERROR;
			}

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			DebugLog.log(LOG_CLASS_NAME, " getResponseCode::::" + conn.getResponseCode());

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				// getContentLength gives -1 when the server sends no length.
				int fileSize = conn.getContentLength();
				is = conn.getInputStream();

				// -1: the server sends no length (chunked); the body is read to its end
				if (is != null && (fileSize >= 10 || fileSize == -1))
				{
					// A null file means external storage lacked space or failed, so the private
					// file is used instead.
					File file = getSaveSdcardPath(is, fileSize);

					if (file != null)
					{
						fos = new FileOutputStream(file);
					} else
					{
						// private: the installer reads it once getInstallFile has made it readable (chmod 755)
						fos = mContext.openFileOutput(apkName, Context.MODE_PRIVATE);
						isSaveSdCard = false;
					}

					byte[] buffer = new byte[1024];

					int len = -1;

					while ((len = is.read(buffer)) != -1)
					{
						downFileSize = downFileSize + len;
						// Example: fileSize 2000 gives 51 after the first 1024 bytes and 100 after
						// 2000; with an unknown length it stays 0.
						writePer = fileSize > 0 ? (int) (downFileSize * 100.0 / fileSize) : 0;
						fos.write(buffer, 0, len);

						synchronized (this)
						{
							// Completion needs the byte count to equal Content-Length exactly; a
							// shorter stream never sets FINISHED, so the check below returns
							// ERROR.
							if (downFileSize == fileSize)
							{
								mCurrentStatus = UpgradeAPKDownloadTaskStatus.FINISHED;
								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
							} else if (tempProgress != writePer && (tempProgress != writePer) && (writePer % PROGRESS_STEP == 0))
							{
								// Example: when a chunk moves the percentage from 9 to 11, 10 is
								// skipped and 11 is not published.
								result = UpgradeAPKDownloadTaskStatus.DOWNLOADING;
								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:" + writePer);
								tempProgress = writePer;
								publishProgress(tempProgress);
							}
						}
					}

					// With no length, reaching the end of the stream counts as a finished
					// download.
					if (fileSize == -1)
					{
						mCurrentStatus = UpgradeAPKDownloadTaskStatus.FINISHED;
					}
					if (UpgradeAPKDownloadTaskStatus.FINISHED != mCurrentStatus)
					{
						result = UpgradeAPKDownloadTaskStatus.ERROR;
					}
				} else
				{
					DebugLog.log(LOG_CLASS_NAME, "is.available:::00000:" + is.available());
					// Reached for a null stream or a declared length from 0 to 9 bytes.
					result = UpgradeAPKDownloadTaskStatus.ERROR;
				}
			} else
			{
				result = UpgradeAPKDownloadTaskStatus.ERROR;
			}
		} catch (Exception e)
		{
			result = UpgradeAPKDownloadTaskStatus.ERROR;
			try
			{
				// Closing here and setting both references to null keeps the finally block from
				// closing them a second time.
				if (fos != null)
				{
					fos.flush();
					fos.close();
					fos = null;

				}
				if (is != null)
				{
					is.close();
					is = null;

				}
			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fos != null)
				{
					fos.flush();
					fos.close();
				}
				if (is != null)
				{
					is.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/***
	 * 获取文件存放路径
	 * 算法：存放路径+文件名
	 * @param is:apk文件对应的输入流
	 * @param fileLength:apk文件的大小(未知时为-1)
	 * @return SD卡上的保存文件，空间不足或出错时为null
	 */
	private File getSaveSdcardPath(InputStream is, long fileLength)
	{
		if (is == null)
		{
			return null;
		}
		File file = null;

		DebugLog.log(LOG_CLASS_NAME, "downloadFile:::file.getPath:::");

		try
		{
			// An unknown length of -1 always passes, since it is below any non-negative free size.
			if (fileLength < StorageCheckor.getAvailableExternalMemorySize())
			{

				// mSdcardPath is appended directly to the storage root, so it needs a leading
				// separator, e.g. "/upgrade".
				File dirs = new File(Environment.getExternalStorageDirectory() + mSdcardPath);
				file = new File(Environment.getExternalStorageDirectory() + mSdcardPath, apkName);

				if (!dirs.exists())
	            {
					// mkdir creates only the last directory level, so the parent directories must
					// already exist.
					dirs.mkdir();
	            }

				if (file.exists())
	            {
	                // An older file with the same name is removed before the new download is
	                // written.
	                file.delete();
	            }
				// This is the only place the flag becomes true; the private-file branch sets it
				// back to false.
				isSaveSdCard = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	/**
	 * May be null; every notification checks it first.
	 */
	private DownloadListenter downloadListenter;

	/**
	 * 设置APK下载状态监听Listener
	 * @param downloadListenter:APK下载状态监听Listener
	 */
	public void setDownloadListenter(DownloadListenter downloadListenter)
	{
		// Replaces the listener given to the constructor; later notifications use the new one.
		this.downloadListenter = downloadListenter;
	}
}
