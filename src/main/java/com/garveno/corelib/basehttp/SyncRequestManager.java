package com.garveno.corelib.basehttp;

import com.garveno.corelib.debug.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同步请求发送管理器,如果某个请求你想用程序控制是否可以同时发送出去<br>
 * 那么需要用到此类:答案会在 {@link #isCanRequest(String)} 方法里面返回是否可以发送请求给服务器<br>
 * 如果返回是<b>true</b>,说明 此 mNotifyRequestKey 当前请求还未发送出去,程序可以自行去请求服务器<br>
 * 如果返回是<b>false</b>,说明 此 mNotifyRequestKey 当前请求已经发送给服务器,不能再次发送请求到服务端<br>
 * <br>
 * 但是在发送请求之前,需要用 某个唯一key来表示某个请求,才能知道此次请求是否唯一<br>
 * 比如 最新头条同步请求,你可以设置 XXXXX_UPDATA 来唯一标识 最新头条同步请求<br>
 * <br>
 * 所以在你设置这个字段的时候,你也需要记好,这个key值
 * <p>
 * <b>注意:</b> 为了程式的健壮性,凡是经
 * {@link #isCanRequest(String)} 设置 R_STATUS为
 * <b>R_STATUS.PROCESSING</b>的请求,都要调用
 * {@link #notifyRequestStatusChanged(String, R_STATUS)} 把R_STATUS 设回 DONE，否则不能再发送同K的请求了<br>
 * <br>
 * 万一 某个请求,由于出现其他原因,使程序出现逻辑bug,导致 R_STATUS 停在了 <b>R_STATUS.PROCESSING</b>状态下,<br>
 * 程序可以重启,因为 map 只保存在内存里面<br>
 */
public class SyncRequestManager {

	/** LogCat打印标签 */
	private static final String LOG_CLASS_NAME = "SyncRequestManager";

	/** 存放请求的信息,这里用Map,因为 value为 enum,且不能使用没有 value的 hashset */
	private static Map<String, R_STATUS> map = null;
	
	/**
	 * The map is static but created only here. getInstance is synchronized, so it is built once.
	 */
	private void init(){
		if(map == null){
			map = new ConcurrentHashMap<String, R_STATUS>();
		}
	}
	
	/** 唯一实例 */
	private static SyncRequestManager _manager;

	private SyncRequestManager() {
		init();
	}

	/**
	 * 获得SyncRequestManager的唯一实例
	 * @return 单任务管理器唯一实例
	 */
	public static synchronized SyncRequestManager getInstance() {
		if (_manager == null) {
			_manager = new SyncRequestManager();
		}
		return _manager;
	}

	/** 此key 接口是否可以发送请求 */
	public synchronized boolean isCanRequest(String key) {
		boolean r = true;
		try {
			// ConcurrentHashMap rejects null keys, so a null key throws here.
			R_STATUS t = map.get(key);
			if (t == null) {
				// The first caller claims the key by storing PROCESSING and gets true. Later
				// callers get false until the key is released.
				addRequest(key, R_STATUS.PROCESSING);
			} else if (t == R_STATUS.PROCESSING) {
				return r = false;
			} else {
				return true;
			}
		} finally {
			DebugLog.log(LOG_CLASS_NAME, "isCanRequest key:" + key + ",r:" + r);
		}

		return r;
	}

	/** 更新此接口的请求状态,如果状态不是<b>R_STATUS.PROCESSING</b>,则把对应的key移除 */
	public synchronized boolean notifyRequestStatusChanged(String key,
			R_STATUS status) {
		boolean r = true;
		try {
			R_STATUS t = map.get(key);
			if (t == null) {
				// Returns false for a key that was never claimed or was already released, for
				// example a second DONE.
				return r = false;
			} else {
				if (status != R_STATUS.PROCESSING) {
					// Any non-PROCESSING status removes the key rather than storing it. The next
					// isCanRequest then sees null and succeeds.
					map.remove(key);
				}
			}
		} finally {
			DebugLog.log(LOG_CLASS_NAME, "notifyRequestStatusChanged key:"
					+ key + ",status:" + status + ",r:" + r);
		}

		return r;
	}

	private synchronized void addRequest(String key, R_STATUS status) {
		map.put(key, status);
	}

	/**
	 * 某个请求的 状态封装<br>
	 * 1.PROCESSING,表示 正在发送请求<br>
	 * 2.DONE,表示 已经发送完给服务端<br>
	 * <br>
	 */
	public enum R_STATUS {
		PROCESSING, DONE
	}
}
