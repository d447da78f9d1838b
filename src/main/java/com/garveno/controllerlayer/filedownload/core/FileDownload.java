package com.garveno.controllerlayer.filedownload.core;

import android.content.Context;
import android.net.NetworkInfo;

import com.garveno.corelib.basehttp.apkchecker.ApnCheckor;
import com.garveno.corelib.basehttp.engine.HttpRequestAdapter;
import com.garveno.corelib.basehttp.engine.HttpRequestBean;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class FileDownload {

	public enum FILEDOWNLOAD_STATUS {
		STATE_PROGRESS, STATE_DOWNLOAD_FILE_FAIL, STATE_DOWNLOAD_START,
		STATE_DOWNLOAD_PAUSE, STATE_DOWNLOAD_DELETE, STATE_DOWNLOAD_FINISH,
		STATE_EXCEED_SDCARD_SIZE, STATE_NETWORK_OFF, STATE_DOWNLOAD_OTHER;
	}

	private static final int RETRY_MAX_SIZE = 5;
	private static final int DOWNLOAD_CONNECTION_TIMEOUT = 30000;
	private static final int DOWNLOAD_SOCKET_TIMEOUT = 30000;

	// 下载进度监听器
	private DownloadListenter downloadListenter;
	private Context context;

	public void setDownloadListenter(DownloadListenter downloadListenter) {
		this.downloadListenter = downloadListenter;
	}

	private String downloadUrl; // 用来下载的地址

	/**
	 * volatile because download threads update it while other threads read progress.
	 */
	private volatile long downloadSize = 0; // 已经下载的长度

	private long fileSize_Total = 0; // 用来下载的文件总长度

	/**
	 * volatile because the poll loop and the download threads read it while pause, delete and
	 * resume set it from other threads.
	 */
	private volatile FILEDOWNLOAD_STATUS state_download; // 文件下载状态

	private long block; // 每条线程 下载的大小

	private HttpRequestAdapter hResquestAdapter;

	private DownloadThread[] threads; // 根据线程数设置下载的线程池

	private File saveFile; // 下载文件保存的路径

	private Map<Integer, Long> logThreadData = new ConcurrentHashMap<Integer, Long>(); // 缓存各线程下载的长度

	private String fileName = null;

	private String directory = null;

	/**
	 * Comma-separated per-thread lengths. volatile because download threads write it and callers
	 * read it through getThreadData().
	 */
	private volatile String sharepData = null;

	/*----------------  以下是异常 错误的标识 ---------------------*/
	private final long NETWORK_ERROR = -11L;

	private final long APN_ERROR = -12L;
	// 标识是否断网
	private boolean networkOff = false;

	/**
	 * threadNum must be at least 1, because block is divided by threads.length.
	 */
	public FileDownload(Context context, String downloadUrl,
			String directory, String fileName, int threadNum, String sharepData) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		threads = new DownloadThread[threadNum];
		this.fileName = fileName;
		this.directory = directory;
		this.sharepData = sharepData;
	}

	/**
	 * The thread of the latest run. A run that a later start or resume has replaced stops at its
	 * next check, without a report, and so do the download threads that its downloader no longer
	 * holds.
	 */
	private volatile Thread runThread;

	/**
	 * 下载资源，设置线程下载
	 * @param : 无
	 * @return : 无
	 */
	private void download() {
		// Runs on a new thread because initialisation makes a blocking HTTP request and
		// downloading() polls with sleeps until the transfer ends.
		runThread = new Thread(new Runnable() {

			public void run() {
				if (initFileDownload()) { // 初始化并开启下载
					downloading(); // 开启下载线程，进行下载
				}
			}
		});
		runThread.start();
	}

	/**
	 * 下载失败后重新执行下载
	 * @param : 无
	 * @return : 无
	 */
	private void retry() {
		// Waits 3 s before each attempt. After RETRY_MAX_SIZE attempts the outcome depends only on
		// whether downloadSize has reached the total.
		try {
			Thread.sleep(3000);
			if (retryCount < RETRY_MAX_SIZE) {
				retryCount++;
				if (initFileDownload()) {
					downloading();
				}
			} else {
				if (downloadSize == fileSize_Total) { // 如果下载已经完毕，状态就是完成
					DebugLog.log("download_log",
							"FileDownload retry()STATE_DOWNLOAD_FINISH");
					setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
				} else { // 下载失败
					DebugLog.log("download_log",
							"retrySTATE_DOWNLOAD_FILE_FAIL");
					setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
				}
			}
		} catch (Exception e) {
			if (downloadSize == fileSize_Total) {
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
			} else {
				DebugLog.log("download_log",
						"retry catch (Exception e)STATE_DOWNLOAD_FILE_FAIL");
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
			}
		}
	}

	/**
	 * 初始化下载文件
	 * @param : 无
	 * @return : boolean true表示继续下载，false表示下载失败
	 */
	public boolean initFileDownload() {
		try {
			NetworkInfo networkInfo = NetWorkTypeUtils
					.getAvailableNetWorkInfo(context);
			if (networkInfo == null) {
				networkOff = true;
			} else {
				networkOff = false;
			}
			String dpath = SimpleUtils.getDownloadFilePath(directory, fileName);
			saveFile = new File(dpath);
			// 根据文件判断是否已经存在或下载过
			if (saveFile.exists()) {
				// An existing file is taken to be full size, since downloading() pre-sizes a new
				// file to the total, so its length stands in for the server size and the saved
				// per-thread lengths in sharepData are kept for resuming.
				fileSize_Total = saveFile.length();
				DebugLog.log("downloadMp3", "saveFile.exists() fileSize_Total "
						+ fileSize_Total);
			} else {
				// 重新下载 且值置为0
				sharepData = null;
				this.downloadSize = 0;
				fileSize_Total = getFileSize_Total(downloadUrl); // 从服务器端获取文件的大小

				DebugLog.log("downloadMp3", " fileSize_Total "
						+ fileSize_Total);
			}
			// 用来下载的文件总大小 小于0或者断网情况
			if (fileSize_Total < 0 || networkOff) {
				retry(); // 以上情况重新执行下载
				return false;
			} else {
				// 判断是否超出合法sdcard大小
				if (StorageCheckor.checkExceedSdcardSize(fileSize_Total)) {
					setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_EXCEED_SDCARD_SIZE);
					return false;
				}
				// 通知开始下载
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START);

				logThreadData = getThreadData(sharepData);// 获取本地缓存，查看之前是否有下载过

				if (logThreadData.size() > 0) {
					for (Map.Entry<Integer, Long> i : logThreadData.entrySet()) {

						logThreadData.put(i.getKey(), i.getValue());
					}
				}
				// 划分每个线程下载的文件块
				block = (fileSize_Total % threads.length) == 0 ? fileSize_Total
						/ threads.length
						: fileSize_Total / threads.length + 1;

				// Saved lengths are used only when there is one per thread; their sum becomes
				// downloadSize so progress resumes where it stopped.
				if (logThreadData.size() == threads.length) { // 已经下载过
					downloadSize = 0;
					for (int i = 0; i < threads.length; i++) {
						downloadSize += logThreadData.get(i);
					}
					setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_PROGRESS);
					DebugLog.log("downloadMP3", "已经下载的长度" + downloadSize);
				}

				return true;
			}

		} catch (Exception e) {
			// Any exception still counts as finished when the byte count already equals the total.
			if (downloadSize == fileSize_Total) {
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
			} else {
				DebugLog.log("download_log",
						"initFileDownloadSTATE_DOWNLOAD_FILE_FAIL");
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
			}
		}

		return false;
	}

	private boolean isCreateFileBlocking = false;

	public boolean isInitFileBlocking() {
		return isCreateFileBlocking;
	}

	/**
	 * 开启下载线程，进行下载
	 */
	private void downloading() {
		try {
			if (!saveFile.exists()) {
				// The flag stays true while the file is created and pre-sized, which can take a
				// while for a large file. Pre-sizing lets each thread write its own range at any
				// offset.
				isCreateFileBlocking = true;
				// 当前目录不存在这个文件
				RandomAccessFile randOut1 = new RandomAccessFile(saveFile, "rw");
				try {
					if (fileSize_Total > 0)
						randOut1.setLength(fileSize_Total);
				} finally {
					randOut1.close();
					isCreateFileBlocking = false;
				}
			}

			URL url = new URL(downloadUrl);
			// Without a full set of saved lengths every thread starts from zero.
			if (logThreadData.size() != threads.length) {
				logThreadData.clear();
				for (int i = 0; i < threads.length; i++) {
					logThreadData.put(i, 0L);
				}
			}
			// 开启线程下载
			for (int i = 0; i < threads.length
					&& state_download == FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START; i++) {
				long downLength = logThreadData.get(i);
				// block is the total divided by the thread count, rounded up: 10 bytes over 3
				// threads gives 4, so the last range may be shorter. A thread whose saved length
				// has reached block needs no restart.
				if (downLength < block && downloadSize < fileSize_Total) {// 判断线程是否已经完成下载,否则继续下载
					threads[i] = new DownloadThread(context, this, url,
							saveFile, block, downLength, i);

					threads[i].setPriority(7);
					threads[i].start();
				} else {
					threads[i] = null;// 表明第id个线程已经完成下载任务
				}
			}

			// 获取下载结果
			boolean notfinish = true;
			// Polls every 2 s. The loop ends when every started thread has finished, the state
			// leaves STATE_DOWNLOAD_START through pause, delete or a thread error, or a later run
			// has replaced this one.
			while (notfinish
					&& state_download == FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START
					&& Thread.currentThread() == runThread) {

				Thread.sleep(2000);// 休息两秒
				notfinish = false;// 假定全部线程下载完成
				for (int i = 0; i < threads.length
						&& state_download == FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START
						&& Thread.currentThread() == runThread; i++) {
					if (threads[i] != null && !threads[i].isFinish()) {// 如果发现线程未完成下载
						notfinish = true;// 设置标志为下载没有完成
						// 第i个线程下载失败,重新开启
						if (threads[i].getDownLength() == -1) {

							threads[i] = new DownloadThread(context, this, url,
									saveFile, block, logThreadData.get(i), i);
							threads[i].setPriority(7);
							threads[i].start();
						}
					}
				}
				DebugLog.log("download_log",
						"FileDownload -downloading() FILEDOWNLOAD_STATUS.STATE_PROGRESS");
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_PROGRESS);

			}
			// 循环结束后按当前状态处理; a replaced run leaves that to the run after it
			notfinish = Thread.currentThread() != runThread;
			// 下载完成后的后续工作
			assignDownloadState(notfinish);

		} catch (Exception e) {
			if (downloadSize == fileSize_Total) {
				DebugLog.log("download_log", "downloadingSTATE_DOWNLOAD_FINISH");
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
			} else {
				DebugLog.log("download_log",
						"downloadingSTATE_DOWNLOAD_FILE_FAIL");
				setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);

			}
		}
	}

	/*
	 * 以下是判断下载完成后的事件
	 */
	private void assignDownloadState(boolean notfinish) {
		// START means all threads finished. PAUSE and DELETE drop the thread references and
		// report. STATE_DOWNLOAD_OTHER, set on a thread error or resume, reports nothing here.
		if (!notfinish) {
			switch (state_download) {
			case STATE_DOWNLOAD_START:
				download_finish();
				break;
			case STATE_DOWNLOAD_PAUSE:
				// 1、把线程清理
				clearThreadTask();

				// 2、通知当前状态
				setFileDownloadEventState(state_download);
				break;
			case STATE_DOWNLOAD_DELETE:
				// 1、把线程清理
				clearThreadTask();
				// 2、通知当前状态
				setFileDownloadEventState(state_download);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取各线程已经下载的长度
	 * @param：无
	 * @return 各线程下载的长度 用“,”分割
	 */
	public String getThreadData() {
		return sharepData;
	}

	/**
	 * 设置线程下载的长度
	 * @param threadId 线程编号
	 * @param threadDownloadLength 该线程已经下载的长度
	 */
	public synchronized void setThreadData(int threadId, long threadDownloadLength) {
		// Rebuilds sharepData as a comma list ordered by thread id, so lengths 100, 0 and 250 give
		// "100,0,250". Expects logThreadData to hold ids 0 to n-1. synchronized so that threads
		// reporting at once cannot save an older list over a newer one.
		String temp = "";

		for (int i = 0; i < logThreadData.size(); i++) {
			if (threadId == i) {
				logThreadData.put(i, threadDownloadLength);
			}
			temp += logThreadData.get(i) + ",";
		}
		sharepData = temp.substring(0, temp.length() - 1);
	}

	/**
	 * 获取每个线程已经下载的文件大小
	 * @param: temp 需要传入那些线程的下载长度 用“,”分割
	 * @return 每个线程已经下载的文件大小
	 */
	private Map<Integer, Long> getThreadData(String temp) {
		// A value's position in the list becomes its thread id. An empty or null string gives an
		// empty map. A non-numeric entry makes parseLong throw NumberFormatException.
		Map<Integer, Long> data = new HashMap<Integer, Long>();
		if (!StringUtils.isEmpty(temp)) {
			String[] dataString = temp.split(",");

			for (int i = 0; i < dataString.length; i++) {
				data.put(i, Long.parseLong(dataString[i]));
			}
			return data;
		}
		return data;
	}

	/**
	 * 获取所有线程 已经下载的长度
	 * @param: temp 需要传入那些线程的下载长度 用“,”分割
	 * @return
	 */
	public static long getDownloadSize(String temp) {
		// Sums the comma list, so "100,0,250" gives 350. An empty or null string gives 0.
		long size = 0;
		if (!StringUtils.isEmpty(temp)) {
			String[] dataString = temp.split(",");
			for (int i = 0; i < dataString.length; i++) {
				size += Long.parseLong(dataString[i]);
			}
			return size;
		}
		return size;
	}

	private boolean isProxy = true;

	private int proxyCount = 0;

	/**
	 * 从服务器上获取所要下载文件的大小
	 */
	private long getFileSize_Total(String downloadUrl) throws Exception {
		ApnCheckor.ApnTag apnTag = null;

		try {
			HttpRequestBean httpBean = new HttpRequestBean();
			NetworkInfo networkInfo = NetWorkTypeUtils
					.getAvailableNetWorkInfo(context);
			if (networkInfo == null) {
				// STATE_NETWORK_OFF is sent only on the change into offline, not on every check.
				if (!networkOff) {
					setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_NETWORK_OFF);
					networkOff = true;
				}
				return NETWORK_ERROR;
			} else {
				apnTag = ApnCheckor.getCurrentUsedAPNTag(context); 
				if (isProxy) {
					httpBean.setApnTag(apnTag);
				}
				httpBean.setRequestUrl(downloadUrl);
				httpBean.setMethod("GET");
				httpBean.addHeader("Connection", "Keep-Alive");
				httpBean.setConnectionTimeout(DOWNLOAD_CONNECTION_TIMEOUT);
				httpBean.setSocketTimeout(DOWNLOAD_SOCKET_TIMEOUT);
				hResquestAdapter = new HttpRequestAdapter(httpBean);
				int errorCode = hResquestAdapter.request();
				HttpResponse response = hResquestAdapter.getHttpResponse();
				// Only the headers are read, so the connection is released at once.
				hResquestAdapter.release();
				
				// Negative request codes are passed back, so the caller sends them to retry().
				if (errorCode < 0) {
					return errorCode;
				}
				// Without a Content-Length (a chunked answer) the size is unknown: -1, as for a bad one.
				Header clheader = response.getFirstHeader("Content-Length");
				return clheader == null ? -1 : StringUtils.toLong(clheader.getValue(), -1);
			}

		} catch (Exception e) {
			// CTWAP 代理下失败时，不走代理再试一次
			if (proxyCount < 1 && ApnCheckor.ApnTag.CTWAP.equals(apnTag)) {
				proxyCount++;
				isProxy = false;
				return getFileSize_Total(downloadUrl);
			} else {
				throw e;
			}
		}

	}

	private int retryCount = 0;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getProgress() {
		return downloadSize;
	}

	/**
	 * Called from the download threads. synchronized keeps the read-add-write together, which
	 * volatile alone does not.
	 */
	public synchronized void append(int size) {
		downloadSize += size;
	}

	public long getDownload_Size() {
		return downloadSize;
	}

	public long getFile_Size() {
		return fileSize_Total;
	}

	/**
	 * 开始下载
	 */
	public void download_Start() {
		setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START);
		download();
	}

	/**
	 * 恢复下载
	 * @param: 无
	 * @return:无
	 */
	public void download_Resume() {
		// Setting STATE_DOWNLOAD_OTHER first makes any running poll loop stop. The new run
		// replaces the old one, so the old loop and its threads stop even when they see
		// STATE_DOWNLOAD_START again.
		setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_OTHER);
		clearThreadTask();
		download_Start();
	}

	/**
	 * 暂停下载
	 * @param: 无
	 * @return:无
	 */
	public void download_pause() {
		setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_PAUSE);
	}

	/**
	 * 释放的时候
	 */
	public void download_Release() {
		// The DELETE state makes the poll loop exit. The file is then removed on a background
		// thread.
		setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_DELETE);
		deleteUnfinishedFile();
	}

	/**
	 * 下载完成
	 */
	private void download_finish() {
		setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
		clearThreadTask();
		setFileDownloadEventState(state_download);
	}

	public FILEDOWNLOAD_STATUS getDownloadState() {
		return state_download;
	}

	/**
	 * Whether a download thread goes on: the download is started and still holds that thread. A
	 * resume or a new run replaces the threads of the run before it.
	 */
	boolean isDownloading(int threadId, DownloadThread thread) {
		return state_download == FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START && threads[threadId] == thread;
	}

	/**
	 * 设置下载状态
	 * @param stateValue 下载状态
	 */
	private void setDownloadState(FILEDOWNLOAD_STATUS stateValue) {
		this.state_download = stateValue;
	}

	/**
	 * One thread's error ends the whole download unless the byte count already matches the total.
	 * STATE_DOWNLOAD_OTHER stops the poll loop without a second event.
	 */
	public void setThreadException(FILEDOWNLOAD_STATUS errorCode) {

		if (downloadSize == fileSize_Total) {
			setFileDownloadEventState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FINISH);
		} else {
			setDownloadState(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_OTHER);
			clearThreadTask();
			setFileDownloadEventState(errorCode);
		}
	}

	/**
	 * With no listener set, events are dropped.
	 */
	private void setFileDownloadEventState(FILEDOWNLOAD_STATUS state) {
		if (downloadListenter != null) {
			this.downloadListenter.notifyChange(state, this);
		}
	}

	/**
	 * 清空下载线程
	 */
	private void clearThreadTask() {
		for (int i = 0; i < threads.length; i++) {
			threads[i] = null;
		}
	}
	/**
	 * 在新线程中删除对应的文件
	 */
	private void deleteUnfinishedFile() {
		if (saveFile != null && saveFile.exists()) {
			new Thread(new Runnable() {

				public void run() {
					saveFile.delete();
				}
			}).start();
		}
	}
	
	/**
     * 在当前线程中删除对应的文件
     */
    private void deleteUnfinishedFile_init() {
        if (saveFile != null && saveFile.exists()) {
        	saveFile.delete();
        }
    }
	
	public interface DownloadListenter {
		void notifyChange(FILEDOWNLOAD_STATUS state, FileDownload fileDownload);
	}
}
