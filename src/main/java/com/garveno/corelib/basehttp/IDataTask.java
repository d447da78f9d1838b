package com.garveno.corelib.basehttp;

/**
 * 
 * 接口数据请求抽象接口
 * <p>
 * <b>备注:</b> <br>
 * 负责使用http协议与服务器进行数据交换的任务都要实现此接口
 * 
 */
public interface IDataTask {

	/**
	 * 在完成接口访问之后，定义回调函数<br>
	 * <b>注意：</b> 在onPostExecuteCallBack 方法中操作 UI线程
	 * 
	 */
	public abstract class AbsOnAnyTimeCallBack {

		/**
		 * 表示一个接口任务已经完成
		 * <p>
		 * <b>注意：</b>必须重写这个方法，达到回调的目的
		 * 
		 * @param returnObject 接口完成之后的返回值
		 */
		public abstract void onPostExecuteCallBack(Object... returnObject);

		/** 当任务预执行调用此方法 */
		public void onPreExecuteCallBack(Object... returnObject) {
		}

		/** 当任务进度发生改变调用此方法 */
		public void onProgressUpdateCallBack(Integer... returnObject) {
		}

		/**
		 * 如果任务被取消时,会调用此方法
		 */
		public void onCancelledCallBack(Object... returnObject) {
		}

		/**
		 * 当http请求出现网络问题的时候,会调用此方法
		 * <p>
		 * <b>注意：</b>如果需要重写网络异常处理,子类可以重写这个方法
		 */
		public void onNetWorkException(Object... returnObject) {
		}
	}

}
