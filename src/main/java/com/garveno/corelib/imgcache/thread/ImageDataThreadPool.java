/*
 * Downloads images on a static thread pool shared by all instances and delivers each decoded
 * bitmap to its ImageView through a Handler. doTask wraps the URL in a Runnable that downloads,
 * decodes and caches the bitmap, then sends it to a TaskHandler bound to the same URL and view.
 * The handler sets the image only if the view's tag still equals that URL. Tasks that the pool
 * cannot take are dropped without notice.
 */
package com.garveno.corelib.imgcache.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.garveno.corelib.basehttp.engine.ByteArrayResponseHandler;
import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.ImgCacheMap;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ImageDataThreadPool {
	
	private ImgCacheMap<String, Bitmap> mImageCache = null;
	private static final int minThreadNum = 1;
	private static final int maxThreadNum = 10;
	private static final int queueNum = 2;
	private static final int aliveThreadTime = 1;
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(queueNum);
	
	private Context mContext = null;
	
	/**
	 * With 1 core thread and a queue of 2, the first task runs at once and the next two wait in
	 * the queue. After that, new threads start, up to 10. Once 10 threads are running and 2 tasks
	 * are queued, DiscardPolicy drops the task, so that view keeps its old image. Extra threads
	 * end after 1 idle second.
	 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(minThreadNum, 
			maxThreadNum, aliveThreadTime, TimeUnit.SECONDS, sWorkQueue, new ThreadPoolExecutor.DiscardPolicy());
	
	public ImageDataThreadPool() {
		// Uses the global context and no per-caller cache, so bitmaps go only to the global cache
		// manager.
		mContext = HCoreLib.s_globalContext;
	}
	public ImageDataThreadPool(Activity mActivity, ImgCacheMap<String, Bitmap> mImageCacheMap) {
		this.mContext = mActivity.getApplicationContext();
		this.mImageCache = mImageCacheMap;
	}
	
	/**
	 * Exceptions thrown while submitting the task are printed and swallowed.
	 */
	public void doTask(String url, ImageView img) {
		try {
			loadImage(url, img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadImage(String url, ImageView img) {
			// TaskHandler binds to the calling thread's Looper, so call this on a thread that has
			// one, normally the main thread. handleMessage then runs there.
			threadPool.execute(new TaskWithResult(new TaskHandler(url,img), url));
	}
	
	private class TaskHandler extends Handler {
		
		String url;
		ImageView img;
		
		public TaskHandler(String url, ImageView img) {
			this.url = url;
			this.img = img;
		}
		
		@Override
		public void handleMessage(Message msg) {
			DebugLog.log("fff","img = " + img.getTag() + " | " + url);
			// If the view has been rebound to another URL during the download, the bitmap is
			// ignored.
			if (url.equals(img.getTag())) {
				if(msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					img.setImageBitmap(bitmap);
				}
			}

		}

	}

	private class TaskWithResult implements Runnable {

		private String url;
		private Handler handler;

		public TaskWithResult(Handler handler, String url) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				Message msg = new Message();
				msg.obj = downloadBitmap(url);
				// A failed download sends no message, so the view is left unchanged.
				if(msg.obj != null) {
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns null on every failure (blank URL, no response, non-200 status, wrapper error, empty
	 * body, failed decode, exception). The client is released in finally on all paths.
	 */
	private Object downloadBitmap(String url) {
		DebugLog.log("devlog","ImageDataAsyncTask::" + url);
		Bitmap mBitmap = null;
		if(StringUtils.isEmpty(url)) {
			return null;
		}
		HttpClientWrap client  = null;
		
		try {
			client = new HttpClientWrap(mContext);
			int errorCode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse response = client.getHttpResponse();
			if(response == null) {
				return null;
			} else if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			} else if(errorCode != HttpClientWrap.SUCCESS) {
				return null;
			}
			
			byte[] _responseBuffer = (byte[]) client.getResponseData();
			if (_responseBuffer == null || _responseBuffer.length < 1) {
				return null;
			} else {
				mBitmap = UIUtils.byteArray2ImgBitmap(mContext.getApplicationContext(), _responseBuffer);
				if(mBitmap != null) {
					HCoreLib.mImageCacheManager.putCache(url, mBitmap);
					if(mImageCache != null) {
						mImageCache.put(url, mBitmap);
					}
					return mBitmap;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(client != null) {
				client.release();
			}
		}
		return null;
	}
}
