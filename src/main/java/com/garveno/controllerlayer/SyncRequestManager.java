/*
 * Deduplicates in-flight requests by key: a key maps to PROCESSING while its request runs and is
 * removed once it ends. isCanRequest claims a free key and refuses a busy one, and
 * notifyRequestStatusChanged releases the key when given any status other than PROCESSING. Both
 * methods are synchronized on the single instance, so checking and claiming a key happen as one
 * step; the map is static and is created with the first instance.
 */
package com.garveno.controllerlayer;

import com.garveno.corelib.debug.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Description  涉及到网络请求，此管理器可确保请求的唯一性</p>
 * Example: 
 * <li>getInstance().isCanRequest(key) 参考里面内容 </li>
 * <li>异步请求完成后调用</li>
 *   SyncRequestManager.getInstance()
       				  .notifyRequestStatusChanged(key, SyncRequestManager.R_STATUS.DONE);
 */

public class SyncRequestManager {
	private static final String LOG_CLASS_NAME = "SyncRequestManager";

	private static SyncRequestManager _manager;
	
	// 维护每个请求key及其状态的容器
	private static  Map<String,R_STATUS> map;
	
	private SyncRequestManager() {
		init();
	}
	private void init(){
		if(map==null){
			map = new ConcurrentHashMap<String, R_STATUS>();
		}
	}
	
	/**
	 * 单例模式
	 * @return
	 */
	public synchronized static SyncRequestManager getInstance(){
		if(_manager==null){
			_manager = new SyncRequestManager();
		}
		return _manager;
	}
	/**
	 * 外部请求前先process再，判断返回true则继续执行
	 * @param key 标记每一个同步请求的唯一标识
	 * @return
	 */
	public synchronized boolean isCanRequest(String key){
		boolean r=true;
		try {
			// Only PROCESSING is ever stored, because other statuses remove the key. For example,
			// a second call for key "a" before DONE returns false, and a call after DONE returns
			// true and claims the key again.
			R_STATUS s=map.get(key);
			if(s==null){
				addRequest(key, R_STATUS.PROCESSING);
			}else if(s == R_STATUS.PROCESSING){
				r=false;
			}
			return r;
		} finally{
			// Logs the final result on every return path.
			DebugLog.log(LOG_CLASS_NAME, "isCanRequest key:"+key+",r:"+r);
		}
		
	}
	/**
	 * 请求状态变化时调用
	 * @param key 标记每一个同步请求的唯一标识
	 * @param status 状态
	 * @return
	 */
	public synchronized boolean notifyRequestStatusChanged(String key,R_STATUS status){
		boolean r=true;
		try {
			R_STATUS s=map.get(key);
			if(s==null ){
				// Returns false for a key that was never claimed or was already released, such as
				// a second DONE for the same key.
				r=false;
			}else {
				if(status != R_STATUS.PROCESSING){
					map.remove(key);
				}
			}
			return r;
		}finally{
			DebugLog.log(LOG_CLASS_NAME, "notifyRequestStatusChanged key:"+key+",status:"+status+",r:"+r);
		}
		
	}
	/**
	 * 
	 * @param key
	 * @param status
	 */
	private synchronized void addRequest(String key,R_STATUS status){
		map.put(key, status);
	}
	
	public enum R_STATUS{
		/**正在被处理*/
		PROCESSING,
		/**没有在处理(处理完成)*/
		DONE,
		
	}
	
	
}
