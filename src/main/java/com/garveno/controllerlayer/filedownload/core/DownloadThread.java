package com.garveno.controllerlayer.filedownload.core;

import android.content.Context;
import android.net.NetworkInfo;

import com.garveno.controllerlayer.filedownload.core.FileDownload.FILEDOWNLOAD_STATUS;
import com.garveno.corelib.basehttp.apkchecker.ApnCheckor;
import com.garveno.corelib.basehttp.apkchecker.ApnCheckor.ApnTag;
import com.garveno.corelib.basehttp.engine.HttpRequestAdapter;
import com.garveno.corelib.basehttp.engine.HttpRequestBean;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.NetWorkTypeUtils.NetworkStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;

public class DownloadThread extends Thread   {
	
	private static final String TAG = "DownloadThread";
	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 1024 * 8;
	private HttpRequestAdapter hResquestAdapter;
	/**
	 * 重试最大次数
	 */
	private static final int RETRY_MAX_SIZE = 3;

	private static final int DOWNLOAD_CONNECTION_TIMEOUT = 1000 * 30;
	
	/**
	 * 超时时间
	 */
	private static final int DOWNLOAD_SOCKET_TIMEOUT = 1000 * 30;
	/**
	 * 下载器
	 */
	private FileDownload downloader;
	
	private Context context;
	/**
	 * 当前线程 ID
	 */
	private int threadId = -1;
	/**
	 * 当前线程下载的大小
	 */
	private long downLength;
	/**
	 * 是否下载完成
	 */
	private boolean finish = false;
	/**
	 * 该线程下载的文件 URL
	 */
	private URL downUrl;
	/**
	 * 保存在本地文件
	 */
	private File saveFile;
	/**
	 * 每次下载的字节数量
	 */
	private long block;
	/**
	 * 已重试次数,每次重试前先等待一段时间
	 */
	private int retryCount = 0;
	/**
	 * 下载的文件 URL
	 * 
	 * @param context
	 * @param downloader
	 * @param downUrl
	 * @param saveFile
	 * @param block 每条线程所下载的的大小
	 * @param downLength
	 * @param threadId
	 */
	public DownloadThread(Context context ,FileDownload downloader, 
			URL downUrl,File saveFile,long block,long downLength,
			int threadId) {
		this.context = context;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
	}

	/**
	 * Nothing happens when no network info is available, and no status is reported. Otherwise each
	 * attempt waits 10 s and calls process again, which can call retry again. After RETRY_MAX_SIZE
	 * (3) retries, the network status chooses between NETWORK_OFF and DOWNLOAD_FILE_FAIL.
	 */
	private void retry(){
        NetworkInfo netinfo = NetWorkTypeUtils.getAvailableNetWorkInfo( context );
        if ( netinfo != null ) {
            try {
                Thread.sleep(10000);
                // 未超过最大次数时等待后重新请求
                if (retryCount < RETRY_MAX_SIZE) {
                    ++retryCount;
                    process();
                } else {
                    NetWorkTypeUtils.NetworkStatus netstatus = NetWorkTypeUtils.getNetworkStatus( context );
                    if (netstatus == NetworkStatus.OFF || netstatus == NetworkStatus.OTHER) {
                        DebugLog.log("download_log", "retry() DownloadThreadFILEDOWNLOAD_STATUS.STATE_NETWORK_OFF");
                        downloader.setThreadException(FILEDOWNLOAD_STATUS.STATE_NETWORK_OFF);
                    } else {
                        DebugLog.log("download_log", "retry() 有网，超过重试次数STATE_DOWNLOAD_FILE_FAIL");
                        downloader.setThreadException(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
                    }
                }
            } catch (Exception ex) {
            	DebugLog.log("download_log", "catch (Exception e) STATE_DOWNLOAD_FILE_FAIL");
            	downloader.setThreadException(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
            }
        }
    }
	
	@Override
	public void run() {
		// A range that is already fully saved is not requested again.
		if (downLength < block) {// 是否下载完成
			try {
				process();
				DebugLog.log("aaa", "run process();  ");
			} catch (Exception e) {
				DebugLog.log("aaa", "run process(); catch (Exception e) ");
			}
		}
	}
	
	protected void process(){
		// No request is made unless the downloader is in the start state and still holds this thread.
		if(downloader.isDownloading(threadId, this)){
			HttpRequestBean hRequestBean = new HttpRequestBean();
			ApnTag apnTag = ApnCheckor.getCurrentUsedAPNTag(this.context);
			hRequestBean.setApnTag(apnTag);
	        hRequestBean.setRequestUrl(
	        		downUrl.toString());
	        hRequestBean.setMethod("GET");
	        hRequestBean.addHeader("Connection", "Keep-Alive");
	        hRequestBean.setConnectionTimeout(DOWNLOAD_CONNECTION_TIMEOUT);
	        hRequestBean.setSocketTimeout(DOWNLOAD_SOCKET_TIMEOUT);
	        
	        /**
	    	 * 开始位置
	    	 */
	    	 final long startPos = block * threadId + downLength;
	    	 /**
	    	  * 结束位置
	    	  */
	    	 final long endPos = block * (threadId + 1) - 1;
	        // Each thread owns one block-sized byte range, resumed past what it has already saved.
	        // For example, block=1000, threadId=2 and downLength=300 give startPos=2300,
	        // endPos=2999 and the header "bytes=2300-2999".
	        hRequestBean.addHeader("Range", new StringBuffer().append("bytes=")
					.append(startPos).append("-").append(endPos).toString());
	        // A failed attempt's adapter is released before the retry's replaces it.
	        if (hResquestAdapter != null) {
	        	hResquestAdapter.release();
	        }
	        hResquestAdapter = new HttpRequestAdapter(hRequestBean);
	        
		
			int errorCode = hResquestAdapter.request();
			final HttpResponse response;
			DebugLog.log("aaa", "thread = " + threadId +"   process() HttpDownloadTask doInBackground errorCode:" + errorCode);
			if(0 != errorCode){
				retry();
			}else{
				response = hResquestAdapter.getHttpResponse();
				if(null == response){
					DebugLog.log("aaa", "null == response ");
					retry();
				}else{
					final int responseCode = response.getStatusLine().getStatusCode();
					// A 206 reply serves the ranged request, and a 200 reply is accepted as well: it
					// ignores the range and sends the whole file.
					if(HttpURLConnection.HTTP_OK != responseCode && HttpURLConnection.HTTP_PARTIAL != responseCode){
						DebugLog.log("aaa", "responseCode != 200 && responseCode != 206");
						retry();
					}else{
						final InputStream inputStream = (InputStream) hResquestAdapter
								.getResponseData();
						if (null != inputStream) {
							
							RandomAccessFile randFile = null;
							try {
								// "rwd" makes each write of file content reach storage before
								// returning.
								randFile = new RandomAccessFile(saveFile, "rwd");
								try {
									// The whole file's bytes before startPos are skipped, so the
									// rest is written at its own offset.
									if (HttpURLConnection.HTTP_OK == responseCode) {
										inputStream.skip(startPos);
									}
									readAndWriteStreamByContentLength(inputStream, randFile,startPos);
									// A completed pass clears the retry count, so later failures
									// get a fresh RETRY_MAX_SIZE attempts.
									retryCount = 0;
								} catch (Exception e) {
									DebugLog.log("aaa", "Exception readAndWriteStreamByContentLength");
									retry();
								}
							} catch (Exception e) {
								DebugLog.log("aaa", "Exception readAndWriteStreamByContentLength");
								retry();
							}finally{
								if(randFile != null){
									try {
										randFile.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(inputStream != null){
									try {
										inputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(hResquestAdapter != null){
									hResquestAdapter.release();
								}
							}
							
						} else {
				            
							DebugLog.log("aaa", "process() threadId:"
									+ threadId
									+ ", HttpDownloadTask doInBackground response inputStream is null.");
							retry();
						}
					}
				}
			}
		} 
	}
	
	/**
	 * 一边读一边写数据
	 */
	private void readAndWriteStreamByContentLength(InputStream inStream, RandomAccessFile randFile,long startPos) {
		
		try {
			
			byte[] buf = new byte[BUFFER_SIZE];
			// Twice the read size is needed because bytes pile up until at least BUFFER_SIZE is
			// held. Before a read fewer than 8192 bytes are held, and one read adds at most 8192,
			// so the total is at most 16383.
			byte buffer[] = new byte[BUFFER_SIZE*2];
			BufferedInputStream bis = new BufferedInputStream(inStream);

			int offset = 0;
			int y = 0;
			DebugLog.log("aaa", "Thread " + threadId + " start download from position " + startPos);
			// 将下载开始指针移动到对应位置
			randFile.seek(startPos);
			// The loop stops as soon as the downloader leaves STATE_DOWNLOAD_START or no longer
			// holds this thread.
			lable_loop: while (downloader.isDownloading(threadId, this)) {// 循环读取
				int offset_buf = bis.read(buf);

				if (offset_buf == -1) {

					break lable_loop;
				}

				for (int i = 0; i < offset_buf; i++) {
					
					buffer[y] = buf[i];
					
					y++;
				}

				offset += offset_buf;

				// Writes go to the file in chunks of at least BUFFER_SIZE rather than once per
				// read.
				if (offset >= BUFFER_SIZE) {

					writeChunk(randFile, buffer, offset);
					
					offset = 0;
					y = 0;
					DebugLog.log("aaa", "Thread " + threadId + " = " + downLength);
				}
			}
			
			// A pause or the end of the stream can leave fewer than BUFFER_SIZE bytes held, and
			// they are written here.
			if(offset > 0 ){
				DebugLog.log("mmm", "offset_residue " + offset);
				writeChunk(randFile, buffer, offset);//将不能整数为BUFFER_SIZE的数据写入本地
			}
			randFile.close();
			inStream.close();
			DebugLog.log("aaa", "Thread " + threadId + " = " + downLength + "block = " + block);
			// The range counts as complete when downLength equals block or block - 1. A short
			// range marks the whole download as failed only while it is still started with this
			// thread: after a pause, a cancel or a resume the partial file is kept for the new run.
			if(downLength == block || downLength == (block - 1))
			{
				finish = true;
			}
			else if (downloader.isDownloading(threadId, this))
			{
				DebugLog.log("aaa", "Thread error" + threadId + " = " + downLength + "block = " + block);
				downloader.setThreadException(FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_FILE_FAIL);
            	
			}
			
		} catch (Exception e) {
			
			DebugLog.log("aaa", "readAndWriteStreamByContentLength() exception" + threadId);

			if (downloader.isDownloading(threadId, this)) {
				
				// -1 signals failure to getDownLength callers. It is only set while the download
				// is still started with this thread. The exception is not rethrown, so the caller
				// goes on to reset retryCount.
				downLength = -1;
				finish = false;
				
				DebugLog.log("aaa", "readAndWriteStreamByContentLength() FILEDOWNLOAD_STATUS.STATE_DOWNLOAD_START exception " + threadId);
			}
		}
	}
	
	private void writeChunk(RandomAccessFile randFile, byte[] buffer, int offset) throws Exception {
		
		// The bytes are written before progress is recorded, so saved progress never runs ahead of
		// the file content.
		randFile.write(buffer, 0, offset); // 先把部份下载数据写入文件

		downLength = downLength + offset; // 累计当前线程下载的数据量

		downloader.setThreadData(threadId, downLength); // 保存线程数据
		
		downloader.append(offset); // 总下载数据量
	}
	
	
	/**
	 * 下载是否完成
	 * 
	 * @return
	 */
	public boolean isFinish() {
		return finish;
	}

	/**
	 * 已经下载的内容大小
	 * 
	 * @return 如果返回值为-1,代表下载失败
	 */
	public long getDownLength() {
		return downLength;
	}

}
