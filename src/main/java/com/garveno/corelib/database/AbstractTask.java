/*
 * AsyncTaskQueue drives each task in two phases. On the worker thread, process checks the deadline
 * and turns any Exception into RESULT_ERROR. On the main thread, callBack delivers the result code
 * together with mResponseData.
 */
package com.garveno.corelib.database;

/**
 * 数据库任务：{@link #doInBackground()} 在 {@link AsyncTaskQueue} 的工作线程中执行，
 * 结果放在 mResponseData 中，再在主线程回调 {@link CallBack}
 */
public abstract class AbstractTask {

	/** 执行成功 */
	public static final int RESULT_OK = 0;
	/** 执行中出现异常 */
	public static final int RESULT_ERROR = -1;
	/** 等待超时，未执行 */
	public static final int RESULT_TIMEOUT = -2;

	/**
	 * 任务完成后的回调，在主线程执行
	 */
	public interface CallBack {
		void callBack(int responseCode, Object responseData);
	}

	/** 任务结果，由子类在 doInBackground 中设置 */
	protected Object mResponseData;

	/**
	 * May be null, in which case the result is dropped.
	 */
	private CallBack mCallBack;

	/** 超时时刻(毫秒)，0为不限 */
	long mDeadline;

	public AbstractTask(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 任务的具体操作，在工作线程中执行
	 */
	protected abstract void doInBackground();

	/**
	 * 执行任务，返回结果码
	 */
	int process() {
		// The deadline is checked only when the task is dequeued, never while it runs. For
		// example, with a 500 ms timeout and 800 ms spent waiting, the result is RESULT_TIMEOUT,
		// doInBackground never runs and mResponseData stays as constructed.
		if (mDeadline > 0 && System.currentTimeMillis() > mDeadline) {
			return RESULT_TIMEOUT;
		}
		try {
			doInBackground();
			return RESULT_OK;
		} catch (Exception e) {
			// Whatever doInBackground set before throwing stays in mResponseData and is still
			// passed to the callback.
			e.printStackTrace();
			return RESULT_ERROR;
		}
	}

	void callBack(int responseCode) {
		if (mCallBack != null) {
			mCallBack.callBack(responseCode, mResponseData);
		}
	}
}
