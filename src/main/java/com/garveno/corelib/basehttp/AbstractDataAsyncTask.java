package com.garveno.corelib.basehttp;

import android.os.AsyncTask;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

/**
 * 任务类的抽象，所有的自定义任务类都必须继承此类。<br>
 * <br>
 * <br>
 * 定义一个任务，继承此类，必须实现以下方法： <br>
 * <ul>
 * <li>{@link #process(Object...)},此方法内定义了本任务类需要做哪些操作。</li>
 * </ul>
 * <br>
 * 之后，在调用处直接使用以下方法开始执行任务：
 * <p>
 * <i><code>new xxxDataTask().execute(Object... paras)</code></i>
 * </p>
 */
public abstract class AbstractDataAsyncTask extends AsyncTask<Object, Integer, Object> implements IDataTask {

	/** 日志标签 */
	protected final String TAG = getClass().getSimpleName();

	protected void Log(Object msg) {
		DebugLog.log(TAG, msg);
	}

	/**
	 * 如果为true，执行完成之后，自动调用
	 * {@link #notifyRequestStatusChanged(SyncRequestManager.R_STATUS)} 设为 DONE <br>
	 * 如果为false，则需要外部自己手动调用 {@link #notifyRequestStatusChanged(SyncRequestManager.R_STATUS)}
	 */
	protected boolean ifNotifyRequestStatusChanged = true;

	/**
	 * 在此回调对象中定义一些用户自定义回调的方法 <br>
	 * <br>
	 * <b>注意：</b> 如果为null，则不进行回调
	 */
	protected AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;

	/**
	 * 如果当前请求需要程序控制是否可以发送请求,才需要填写这个字段,不填写就保留null<br>
	 * <b>注意：</b> 当前任务的key
	 */
	protected String mNotifyRequestKey;

	/**
	 * 构造方法,指定关联的同步请求任务管理Key和每个时期的回调对象
	 * 
	 * @param mNotifyRequestKey
	 * @param mAbsOnAnyTimeCallBack
	 */
	public AbstractDataAsyncTask(String mNotifyRequestKey, AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mNotifyRequestKey = mNotifyRequestKey;
		// A null callback is allowed; every callback site checks for it.
		setmAbsOnAnyTimeCallBack(mAbsOnAnyTimeCallBack);
	}

	/**
	 * 设置随时回调callback
	 */
	public void setmAbsOnAnyTimeCallBack(AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}

	/**
	 * 请求执行结束之后，是否需要自动更新状态 如果为true，执行完成之后，自动调用
	 * {@link #notifyRequestStatusChanged(SyncRequestManager.R_STATUS)} 设为 DONE <br>
	 * 如果为false，则需要外部自己手动调用 {@link #notifyRequestStatusChanged(SyncRequestManager.R_STATUS)}
	 * <br>
	 * <b>注意：</b> 默认为true
	 * 
	 * @param ifNotifyRequestStatusChanged true，自动更新，false,手动
	 */
	public void setIfNotifyRequestStatusChanged(boolean ifNotifyRequestStatusChanged) {
		this.ifNotifyRequestStatusChanged = ifNotifyRequestStatusChanged;
	}

	/**
	 * 在任务执行之前，可以在此处进行一些前置操作，比如初始化一些参数。<br>
	 * <b>注意：</b> 此方法也可以由子类覆盖实现
	 * <p>
	 * <b>可以直接更新 UI 线程，因为此时处于主工作线程的 UI 线程中</b>
	 */
	@Override
	protected void onPreExecute() {
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPreExecuteCallBack();
		}
	}

	/**
	 * 任务执行过程的具体方法，会在工作线程中执行，主要负责耗时或者阻塞式的任务。<br>
	 * <p>
	 * <b>注意：</b>避免在此方法中直接对UI线程进行更新操作，应该将此类操作返回结果，最后在
	 * {@link #onPostExecute(Object)} 方法中操作。
	 * 
	 * @param params params任务执行所需要的参数，相关信息替换为自己的业务逻辑
	 * @return Object执行结果
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// This runs on the AsyncTask worker thread. onPreExecute, onProgressUpdate and
		// onPostExecute run on the UI thread, so callbacks may touch views there but not here.
		return process(params);
	}

	/**
	 * 当任务进度发生变化时，此方法负责对进度状态的改变。<br>
	 * <p>
	 * <b>可以直接更新 UI 线程，因为此时处于主工作线程的 UI 线程中</b>
	 * 
	 * @param progress 进度改变信息
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(progress);
		}
	}

	/**
	 * 任务完成执行后，此方法接受任务执行后的结果。<br>
	 * <p>
	 * <b>可以直接更新 UI 线程，因为此时处于主工作线程的 UI 线程中</b>
	 * 
	 * @param result 结果操作信息
	 */
	@Override
	protected void onPostExecute(Object result) {
		// This base method never marks the request DONE. A subclass that honours
		// ifNotifyRequestStatusChanged must do it after calling super.
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPostExecuteCallBack(result);
		}
	}

	/**
	 * 任务执行过程具体实现方法，有子类实现。<br>
	 * <p>
	 * 具体参照 {@link #doInBackground(Object...)}
	 * 
	 * @param params 参数
	 * @return 返回执行结果
	 */
	protected abstract Object process(Object... params);
	
	public void notifyRequestStatusChanged(SyncRequestManager.R_STATUS status) {
		// With a null or empty key the request is not tracked, and nothing is sent to the manager.
		if (!StringUtils.isEmpty(mNotifyRequestKey)) {
			HCoreLib.mSyncRequestManager.notifyRequestStatusChanged(mNotifyRequestKey, status);
		}
	}
	
	
}
