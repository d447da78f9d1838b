package com.garveno.corelib.basehttp;

import android.content.Context;

import com.garveno.corelib.basehttp.engine.HttpEntityFactory;
import com.garveno.corelib.utils.StringUtils;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpEntity;

/**
 * 基本接口数据请求方式，底层封装了httpClient和InputStream，与服务器交互，使用简单<br>
 * 集合 {@link IfaceDataTask} 和 {@link IfaceDataTask#touchIfaceServer(Object...)} 方法，获取服务器响应的数据。<br>
 * <br>
 * 在使用过程中，只需要重写 {@link AbsIfaceDataTask#getUrl(Context, Object...)} 和
 * {@link AbsIfaceDataTask#paras(Context, Object)} 方法即可。
 */
public abstract class BaseIfaceDataTask extends AbsIfaceDataTask {

	@Override
	public boolean todo(Context mContext, String mNotifyRequestKey,
			AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object... params) {
		IfaceDataTask mHttpTask = new IfaceDataTask(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);

		// The first argument becomes params[0] (the URL) and the second becomes params[1], which
		// touchIfaceServer casts to HttpEntity.
		mHttpTask.execute(getUrl(mContext,params),HttpEntityFactory.createHttpEntity(getNameValue(mContext, params)));

		// Always false, since the request has only been queued; its outcome arrives only through
		// the callback.
		return false;
	}

	/**
	 * 接口异步任务，默认的touch服务器的方法为 {@link #touchIfaceServer(Object...)} 方法。 负责用AsyncTask包装
	 * {@link #touchIfaceServer(Object...)} 方法，执行http请求，更新UI。
	 */
	class IfaceDataTask extends AbstractDataAsyncTask {

		private Context mContext;

		public IfaceDataTask(Context mContext, String mNotifyRequestKey,
				IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
			super(mNotifyRequestKey, mAbsOnAnyTimeCallBack);
			this.mContext = mContext;
		}

		/** 接口的URL */
		protected String url;

		/** 服务器响应的数据，为byte[]类型 */
		protected byte[] _responseBuffer;

		protected int _contentLength;
		protected ByteArrayInputStream bis;

		@Override
		protected Object process(Object... params) {
			return touchIfaceServer(params);
		}

		/**
		 * 用于与服务器交互的方程，给定一个URL，返回服务器响应的结果
		 * 
		 * @param params 参数为url和post参数
		 * @return 返回服务器的响应
		 * @see AbsIfaceDataTask#touchIfaceServer(Context, String, int, HttpEntity)
		 */
		protected Object touchIfaceServer(Object... params) {
			Object mObject = null;
			// The Integer -1 is treated by onPostExecute as a network failure.
			if (StringUtils.isEmptyArray(params)) {
				return -1;
			}
			url = String.valueOf(params[0]);

			if (StringUtils.isEmpty(url)) {
				return mObject;
			}
			Log("debug info::url::" + url);
			
			// 调用外部类的方法，发起http请求
			mObject = BaseIfaceDataTask.this.touchIfaceServer(mContext, url, BaseIfaceDataTask.this.getTimeOut(),
					(HttpEntity) params[1]);

			// Integer error codes from the outer method, such as -22 for a non-200 status, are not
			// byte[] and so become null.
			if (mObject != null && mObject instanceof byte[]) {
				_responseBuffer = (byte[]) mObject;
				if (BaseIfaceDataTask.this.isByteArrayInputStream()) {
					mObject = new ByteArrayInputStream(_responseBuffer);
				} else {
					mObject = new String(_responseBuffer);
				}
			} else {
				mObject = null;
			}

			return mObject;
		}

		/**
		 * 重写 AbstractDataAsyncTask 的onPostExecute方法
		 * 
		 */
		@Override
		protected void onPostExecute(Object result) {
			// onNetWorkException runs first, and onPostExecuteCallBack still follows for the same
			// result.
			if (result == null || result instanceof Integer) {
				if (mAbsOnAnyTimeCallBack != null) {
					mAbsOnAnyTimeCallBack.onNetWorkException();
				}
			}
			super.onPostExecute(result);
			// DONE removes a non-empty key from SyncRequestManager, so a later request with that
			// key can pass isCanRequest.
			if (ifNotifyRequestStatusChanged) {
				notifyRequestStatusChanged(SyncRequestManager.R_STATUS.DONE);
			}
		}
	}

}
