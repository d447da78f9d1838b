/*
 * A single background thread loads images for ImageViews whose tag holds the URL, and checks the
 * global cache before downloading. loadImage pushes views onto the front of a queue capped at 30,
 * so the newest requests run first and the oldest are dropped. stopLoadImage and startLoadImage
 * pause and resume the loop through mWait. The worker takes one view at a time, posts the bitmap
 * to the main thread if the tag is unchanged, and sleeps 50 ms after each item. It waits on mLock
 * when the queue is empty or paused.
 */
package com.garveno.corelib.imgcache.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garveno.corelib.basehttp.engine.ByteArrayResponseHandler;
import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class LoadImageThread extends Thread {
	private static final String TAG = "LoadImageThread";
	/**
	 * Created and started on the first getInstance call; later calls return it and ignore their
	 * context.
	 */
	private static LoadImageThread mLoadImageThread = null;
	private Context mContext = null;
	private volatile boolean mBreak = false;
	/**
	 * Bound to the main Looper, so posted runnables touch views on the UI thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private LinkedList<ImageView> mQueue = new LinkedList<ImageView>();
	private Object mLockForQueue = new Object();
	private Object mLock = new Object();
	private volatile boolean mWait = false;
	private volatile boolean mStart = false;
	
	private LoadImageThread(String name,Context context) {
		super(name);
		this.mContext = context;
	}

	public static LoadImageThread getInstance(Context context) {
		if (mLoadImageThread == null) {
			mLoadImageThread = new LoadImageThread("LoadImageThread",context);
			mLoadImageThread.start();
		}
		return mLoadImageThread;
	}

	public void loadImage(ImageView im) {
		synchronized (mLockForQueue) {
			mQueue.addFirst(im);
			// For example, adding a 31st view removes the one at the tail, which is the oldest
			// request that has not yet been handled.
			if (mQueue.size() > 30) {
				mQueue.removeLast();
			}
		}
		// Wakes the worker if it is waiting on an empty queue.
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}
	
	/**
	 * The item in progress still finishes; the worker waits once it has handled it.
	 */
	public void stopLoadImage() {
		if (mStart){
			mStart = false;
			mWait = true;
		} 
	}
	
	public void startLoadImage() {
		// Acts only after a stop, since mStart begins false and only stopLoadImage could otherwise
		// be ignored.
		if (!mStart) {
			mStart = true;
			mWait = false;
			synchronized (mLock) {
				mLock.notifyAll();
			}
		} 
	}
	
	@Override
	public void run() {
		while (!mBreak) {
			process();
			int size = 0;
			// The check and the wait hold mLock, so a notify from loadImage cannot fall between them.
			synchronized (mLock) {
				// The lock order is always mLock then mLockForQueue here, while loadImage and
				// process never hold both, so the locks cannot deadlock.
				synchronized (mLockForQueue) {
					size = mQueue.size();
				}
				if((size == 0)  || mWait) {
					waitForNotify();
				}
			}
		}
	}

	private void process() {
		ImageView img;
		synchronized (mLockForQueue) {
			try {
				// The queue can be empty after a wake-up with nothing added, such as a resume; the
				// method then just returns.
				img = mQueue.removeFirst();
			} catch (NoSuchElementException e) {
				DebugLog.log(TAG, "process e :" + e);
				return;
			}
		}
		// The tag must be a String URL; a null tag skips both the cache and the download.
		String  tag = (String) img.getTag();
		DebugLog.log(TAG, "process tag :" + tag);
		Bitmap bm = null;
		if(tag != null) {
			bm = HCoreLib.mImageCacheManager.getCache(tag);
		}
		if(bm == null && tag != null) {
			bm = downloadBitmap(tag);
		}
		if(bm != null) {
			final Bitmap bmm = bm;
			// Checked again after the download, because the view may have been given a new URL in
			// the meantime.
			if (tag.equals(img.getTag())) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						img.setImageBitmap(bmm);
					}
				});
			}
		}
		
		try {
			// Pauses 50 ms after each item that is taken, whether or not a bitmap was found.
			sleep(50);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	private void waitForNotify() {
		synchronized (mLock) {
			try {
				mLock.wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Unlike the pool version, this writes only to the global cache manager, and it returns null
	 * on every failure, including exceptions.
	 */
	private Bitmap downloadBitmap(String url) {
		DebugLog.log(TAG, "downloadBitmap:" + url);
		Bitmap mBitmap = null;
		if(StringUtils.isEmpty(url)) {
			return null;
		}
		HttpClientWrap client  = null;
		try {
			client = new HttpClientWrap(mContext.getApplicationContext());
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
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mBitmap = null;
		} finally {
			if(client != null) {
				client.release();
			}
		}
		return mBitmap;
	}

}
