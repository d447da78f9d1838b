/*
 * Downloads one image over HTTP on an AsyncTask background thread, decodes it into a Bitmap, and
 * stores it in the global cache manager and in an optional per-caller cache. The params carry the
 * URL and a placeholder resource id. The id is published as progress, so the placeholder is set on
 * the main thread while the download runs. A Bitmap result goes to the ImageView, and with tag
 * checking on, only if the view's tag still equals the URL. When there is no view or the result is
 * not a Bitmap, the result goes to the callback instead.
 */
package com.garveno.corelib.imgcache.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.basehttp.engine.ByteArrayResponseHandler;
import com.garveno.corelib.basehttp.engine.HttpClientWrap;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.ImgCacheMap;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.UIUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ImageDataAsyncTask extends AsyncTask<Object, Integer, Object> implements IDataTask{

	protected final String TAG = getClass().getSimpleName();
	private Context mContext;
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;
	protected String url;
	protected byte[] _responseBuffer;
	protected ImageView mImageView;
	protected Bitmap mBitmap;
	protected int loadingImageResId = 0;
	protected boolean mTagCheckable;
	private ImgCacheMap<String, Bitmap> mImageCache = null;
	
	public ImageDataAsyncTask(Activity mActivity, AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> imageCache) {
		// Keeps the application context, so the task holds no reference to the Activity while it
		// runs.
		this.mContext = mActivity.getApplicationContext();
		this.mImageView = mImageView;
		this.mTagCheckable = false;
		this.mImageCache = imageCache;
		setmAbsOnAnyTimeCallBack(mAbsCallBack);
	}
	public ImageDataAsyncTask(Context context, AbsOnAnyTimeCallBack mAbsCallBack, ImageView mImageView, ImgCacheMap<String, Bitmap> imageCache) {
		this.mContext = context;
		this.mImageView = mImageView;
		this.mTagCheckable = false;
		this.mImageCache = imageCache;
		setmAbsOnAnyTimeCallBack(mAbsCallBack);
	}

	public void setmAbsOnAnyTimeCallBack(AbsOnAnyTimeCallBack mAbsCallBack) {
		this.mAbsOnAnyTimeCallBack = mAbsCallBack;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is the URL and params[1] must be an Integer resource id; -1 goes to the
		// callback when this check fails.
		if(mContext == null ||  StringUtils.isEmptyArray(params, 2)) {
			return -1;
		}
		this.url = String.valueOf(params[0]);
		DebugLog.log(TAG,"ImageDataAsyncTask::" + url);
		if(StringUtils.isEmpty(url)) {
			return -1;
		}
		// A resource id of 0 means no placeholder, and onProgressUpdate skips it.
		loadingImageResId = (Integer)params[1];
		// The id comes with the params, so the placeholder shows from here, before the download.
		publishProgress(loadingImageResId);
		HttpClientWrap client  = null;
		try {
			client = new HttpClientWrap(mContext);
			int errorCode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse response = client.getHttpResponse();
			// Error codes reach the callback as Integers: -21 for no response, -22 for a non-200
			// status, the wrapper's own code, or -24 for an empty body. The status is checked
			// before the wrapper's code.
			if(response == null) {
				return -21;
			} else if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return -22;
			} else if(errorCode != HttpClientWrap.SUCCESS) {
				return errorCode;
			}
			_responseBuffer = (byte[]) client.getResponseData();
			if (_responseBuffer == null || _responseBuffer.length < 1) {
				return -24;
			} else {
				mBitmap = UIUtils.byteArray2ImgBitmap(mContext, _responseBuffer);
				if(mBitmap != null) {
					HCoreLib.mImageCacheManager.putCache(url, mBitmap);
					if(mImageCache != null) {
						mImageCache.put(url, mBitmap);
					}
				}
				// This is null when decoding fails, and null is then passed to the callback.
				return mBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(client != null) {
				client.release();
			}
		}
		// Reached only after an exception, so the callback receives null.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!mTagCheckable && loadingImageResId != 0 && mImageView != null) {
			mImageView.setImageResource(loadingImageResId);
			mImageView.setAdjustViewBounds(true);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if(mImageView != null && result instanceof Bitmap) {
			// For example, a recycled list row whose tag now holds another URL keeps its current
			// image, and the stale bitmap is dropped.
			if(!mTagCheckable || (result != null && url != null && url.equals(mImageView.getTag()))) {
				mImageView.setImageBitmap((Bitmap)result);
			}
		} else if(mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
		}
	}

	/**
	 * Call before execute, because it is read on the main thread in onProgressUpdate and
	 * onPostExecute.
	 */
	public void setTagCheckable(boolean checkable) {
		this.mTagCheckable = checkable;
	}
}
