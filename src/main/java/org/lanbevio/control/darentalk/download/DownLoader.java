/*
 * Wraps the shared download controller for this app. initDownloadData loads the saved download
 * objects from the database in the background into mDownloadList. resumeLastUnfinishTask re-queues
 * the unfinished ones, and autoResumeLastUnfinishTaskOnServiceCreate gates that on network type
 * and user setting. addDownloadTaskWithCheckNetwork and addDownloadTask build a new DownloadObject
 * for an album/episode and queue it unless the controller already has it. Failures come back both
 * as negative return codes and as delayed Handler messages using the ADD_TASK_ERROR_* codes.
 */
package org.lanbevio.control.darentalk.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.controllerlayer.filedownload.DownloadObject.DownloadStatus;
import com.garveno.controllerlayer.filedownload.DownloadObjectFactory;
import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.Utils;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.NetWorkTypeUtils.NetworkStatus;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renretro.darentalk.common.GlobalVar;
import org.lanbevio.control.darentalk.db.task.DBTaskGetDownloadList;
import org.lanbevio.control.darentalk.httpapi.common.URLConstants;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.setting.SettingController;

public class DownLoader {

	private static final String TAG = "DownLoader";
	
	/**
	 * Error codes 19 to 23 are sent as Message.what values, always delayed by 1000 ms, so a
	 * caller's Handler can tell the cases apart.
	 */
	public static final int ADD_TASK_ERROR_NO_SDCARD = 19;
	public static final int ADD_TASK_ERROR_NO_NETWORK = 20;
	public static final int ADD_TASK_ERROR_2G_3G = 21;
	public static final int ADD_TASK_ERROR_TASK_ALEARDY_EXIST = 22;
	public static final int ADD_TASK_ERROR_OTHER = 23;
	/**
	 * Limit used only by checkDownloadListExceedMax; it is public static and not final, so other
	 * code can change it at runtime.
	 */
	public static int DOWNLOAD_LIST_MAX = 10;
	
	/**
	 * Replaced wholesale by the database callback. It stays null if there is no SD card, if the
	 * callback has not run yet, or if the returned map is empty.
	 */
	private ArrayList<DownloadObject> mDownloadList;
	/**
	 * Set to true by checkDownloadFinish whenever it sees a DEFAULT, DOWNLOADING or WAITING entry.
	 */
	private boolean runningDownload;
	
	public DownLoader() {
		
	}
	
	public void onSDCardMounted(){
		startFirstPauseDownloadObject();
	}
	
	/**
	 * 初始化下载数据
	 * 
	 * @param ctx
	 */
	public void initDownloadData(Context ctx) {
		//异步读取db数据
		if (StorageCheckor.checkSdcard(ctx)) {
			// Runs when the database queue finishes the task; the loaded list is expected under
			// key 0 of the map and must be an ArrayList for the cast to hold.
			DBTaskGetDownloadList task = new DBTaskGetDownloadList(new AbstractTask.CallBack(){
				@Override
				public void callBack(int code, Object data) {
					Map<Integer, List<DownloadObject>> rMap = (Map<Integer, List<DownloadObject>>) data;
					if (rMap != null && rMap.size() > 0) {
						mDownloadList = (ArrayList<DownloadObject>) rMap.get(0);
					}
				}
			});
			// Returns before the list is loaded, so a resumeLastUnfinishTask call made right after
			// can still see null and return -1.
			ControllerManager.getsDBQueueController().addDBTask(task);
		}
	}
	
	/**
	 * 服务启动是，自动继续上次未完成的任务
	 */
	public void autoResumeLastUnfinishTaskOnServiceCreate(){
		// WIFI always resumes; 2G/3G resumes only when the setting allows mobile downloads; any
		// other status does nothing.
		NetworkStatus network = NetWorkTypeUtils.getNetworkStatus(GlobalVar.globalContext);
		if (network == NetworkStatus.WIFI) {
			resumeLastUnfinishTask();
		} else if (NetworkStatus.MOBILE_2G == network || NetworkStatus.MOBILE_3G == network) {
			if (SettingController.allowMobileNetworkDownloadFromSetting(GlobalVar.globalContext)) {
				resumeLastUnfinishTask();
			}
		}
	}
	
	/**
	 * 继续上次未完成的下载任务
	 * 
	 * @return
	 */
	public int resumeLastUnfinishTask() {
		// Returns -1 only when nothing is loaded, otherwise 0, even if no entry was queued.
		int result = -1;
		if (mDownloadList == null || mDownloadList.size() < 1) {
			return result;
		}
		ArrayList<DownloadObject> pendingList = null;
		// DOWNLOADING entries are queued during this pass, and DEFAULT/WAITING ones are collected
		// to queue afterwards, so active downloads go first; for [WAITING a, DOWNLOADING b,
		// DEFAULT c] the order is b, a, c. FINISHED and other statuses are skipped.
		for (DownloadObject dObj : mDownloadList) {
			if (dObj == null) {
				continue;
			}
			if (dObj.status == DownloadStatus.DOWNLOADING) {
				addTaskToQueue(dObj);
			} else if (dObj.status == DownloadStatus.DEFAULT || dObj.status == DownloadStatus.WAITING) {
				if (pendingList == null) {
					pendingList = new ArrayList<DownloadObject>();
				}
				pendingList.add(dObj);
			}
		}
		if (pendingList != null && pendingList.size() > 0) {
			for (DownloadObject dObj : pendingList) {
				addTaskToQueue(dObj);
			}
		}
		return 0;
	}
	
	/**
	 * Returns the _id of the last FINISHED entry with promptCode 1 seen before the first DEFAULT
	 * entry that follows one, or -1 if none or not loaded; [F(5), DEFAULT, F(7)] gives 5, [F(5),
	 * F(7)] gives 7. The second loop returns the same _id as falling through and only adds
	 * logging.
	 */
	private Integer checkDownloadFinish(){
		if (mDownloadList == null) {
			return -1;
		} 
		boolean existFinish = false;
		int _id = -1;
		for (DownloadObject dObj : mDownloadList) {
			if (dObj == null) {
				continue;
			}
			if (dObj.status == DownloadStatus.DEFAULT || dObj.status == DownloadStatus.DOWNLOADING || dObj.status == DownloadStatus.WAITING) {
				// Set even on paths that return early below.
				runningDownload = true;
			} 
			if (dObj.status == DownloadStatus.FINISHED && dObj.promptCode == 1) {
				existFinish = true;
				_id = dObj._id;
			} else if (existFinish && dObj.status == DownloadStatus.DEFAULT){
				DebugLog.log("kkk", "checkDownloadFinish");
				return _id;
			}
		}
		if (existFinish) {
			for (DownloadObject dObj : mDownloadList) {
				if (dObj != null && dObj.status == DownloadStatus.DEFAULT) {
					DebugLog.log("kkk", "checkDownloadFinish_1");
					return _id;
				}
			}
		}
		return _id;
	}
	
	/**
	 * True as soon as any non-null entry has a status other than WAITING or DEFAULT, FINISHED
	 * included. mDownloadList must be loaded first, since the for-each throws NullPointerException
	 * on null.
	 */
	private boolean isExistRunning(){
		boolean result = false;
		for (DownloadObject dObj : mDownloadList) {
			if (dObj == null) {
				continue;
			}
			if (dObj.status == DownloadStatus.WAITING || dObj.status == DownloadStatus.DEFAULT) {
				continue;
			} else {
				result = true;
				break;
			}
		}
		return result;
	}
	public boolean checkDownloadListExceedMax(){
		// False while the list is not loaded; with the default limit, true at 10 or more entries.
		return (mDownloadList != null && mDownloadList.size() >= DOWNLOAD_LIST_MAX);
	}
	
	/**
	 * Checks in this order: null videoInfo gives -3 with ADD_TASK_ERROR_OTHER, no SD card gives
	 * -1, network OFF gives -2; otherwise the result of addDownloadTask, 0 or -4.
	 */
	public int addDownloadTaskWithCheckNetwork(final Handler handler, final Context ctx, final _A videoInfo, final _T episodeObj, final String realNetUrl){
		int result = -1;
		if (videoInfo == null) {
			DebugLog.log("download", "aObj == null");
			if (handler != null) {
				handler.sendEmptyMessageDelayed(ADD_TASK_ERROR_OTHER, 1000);
			}
			result = -3;
		} else if (!StorageCheckor.checkSdcard(ctx)) {
			DebugLog.log("download", "no sdcard");
			if (handler != null) {
				handler.sendEmptyMessageDelayed(ADD_TASK_ERROR_NO_SDCARD, 1000);
			}
			result = -1;
		} else {
			NetworkStatus networkSt = NetWorkTypeUtils.getNetworkStatus(ctx);
			if (NetworkStatus.OFF == networkSt) {
				DebugLog.log("download", "no network");
				if (handler != null) {
					handler.sendEmptyMessageDelayed(ADD_TASK_ERROR_NO_NETWORK, 1000);
				}
				result = -2;
			} else {
				// 联网提示
				if (NetworkStatus.MOBILE_2G == networkSt || NetworkStatus.MOBILE_3G == networkSt) {
					DebugLog.log(TAG, "checkAllMobileNetwork current network is mobile(2G/3G).");
					if (handler != null) {
						handler.sendEmptyMessageDelayed(ADD_TASK_ERROR_2G_3G, 1000);
					}

				}
				result = addDownloadTask(handler, ctx, videoInfo, episodeObj, realNetUrl);
			}
		}
		return result;
	}
	
	/**
	 * videoInfo must be non-null. The episode id is the given episode's _id, else the first entry
	 * of videoInfo._tv, else 0; for a null episodeObj and _tv [id 42], mid becomes 42.
	 */
	public int addDownloadTask(final Handler handler, final Context ctx, final _A videoInfo, final _T episodeObj, final String realNetUrl ){
		int _tvId = 0;
		if (episodeObj == null && videoInfo._tv != null && videoInfo._tv.size() > 0) {
			_T firstEpisode = videoInfo._tv.get(0);
			_tvId = firstEpisode._id;
		} else if (episodeObj != null){
			_tvId = episodeObj._id;
		}
		int _aid = videoInfo._id;
		String imgUrl = videoInfo.img_large;
		String fDownloadRequestUrl = "";
		int episode = 0;
		int periodId = videoInfo.periodId;
		String videoDuration = videoInfo.duration;
		String title = videoInfo.tit;
		// The new object starts at DEFAULT with size 0, episode 0 and an empty
		// fDownloadRequestUrl, to be filled later by the download layer.
		int totalBytes = 0;
		
		String preRequestUrl = makePreRequestUrl(_tvId);
		final DownloadObject downloadObject = DownloadObjectFactory.createDownLoadObject(preRequestUrl, realNetUrl, "", Utils.getDiskCachePath(ctx, ""), totalBytes, DownloadStatus.DEFAULT, _aid, _tvId, imgUrl, title, fDownloadRequestUrl, episode, videoDuration, periodId, 0, "");
		int successCode = 0;
		// The duplicate check is left to the download controller; a duplicate returns -4 and sends
		// ADD_TASK_ERROR_TASK_ALEARDY_EXIST.
		if (!ControllerManager.getDownloadController().isAleardyExist(downloadObject)) {
			addTaskToQueue(downloadObject);
		} else {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(ADD_TASK_ERROR_TASK_ALEARDY_EXIST, 1000);
			}
			successCode = -4;
		}
		return successCode;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param dObj
	 */
	private void addTaskToQueue(DownloadObject dObj) {
		// Every queueing path in this class goes through here to the shared controller.
		ControllerManager.getDownloadController().addDownloadTask(dObj);
	}
	
	/**
	 * 拼接预请求地址，参数：devid、pcode、appver、openudid、uniqid、brand、mid
	 * @param tvId 
	 * @return
	 */
	private String makePreRequestUrl(int tvId){
		// Produces base + "index/stream?" then devid, pcode, appver, openudid, uniqid, brand and
		// mid; only devid and brand pass through StringUtils.encoding, and mid is last with no
		// trailing "&".
		StringBuffer bufData = new StringBuffer(URLConstants.getIFACE_URI());
		bufData.append("index/stream").append("?");
		bufData.append("devid").append("=").append(StringUtils.encoding(Utility.getIMEI(GlobalVar.globalContext))).append("&");
		bufData.append("pcode").append("=").append(HCoreLib.param_mkey_phone).append("&");
		bufData.append("appver").append("=").append(HCoreLib.getClientVersion(GlobalVar.globalContext)).append("&");
		bufData.append("openudid").append("=").append(HCoreLib.getOpenUDID()).append("&");
		bufData.append("uniqid").append("=").append(Utility.getMacAddress(GlobalVar.globalContext)).append("&");
		bufData.append("brand").append("=").append(StringUtils.encoding(Utility.getMobileModel())).append("&");
		bufData.append("mid").append("=").append(tvId);
		String requestURL = bufData.toString();
		DebugLog.log("makePreRequestUrl", "requestURL:"  + requestURL);
		return requestURL;
	}
	
	private void startFirstPauseDownloadObject(){
	}
	/**
	 * Overload with no activity, not from the download UI.
	 */
	public void addTaskToTaskList(DownloadObject dObj) {
		addTaskToTaskList(null, dObj, false);
	}

	/**
	 * A null dObj is ignored.
	 */
	public void addTaskToTaskList(Activity activity, DownloadObject dObj, boolean isDownloadUi) {
		if (dObj != null) {
			checkAllowMobileNetworkAndAddTask(activity, dObj, isDownloadUi);
		}
	}
	
	private void checkAllowMobileNetworkAndAddTask(Activity activity, DownloadObject dObj, boolean isDownloadUi) {
		NetWorkTypeUtils.getNetworkStatus(activity);
	}
	
	public void addDownloadTask(final Handler handler, final String realAddress, final Activity mActivity){
	}

	private String getFDownloadUrl(Handler handler){
		return null;
	}

	public void addDownloadTask(final Handler handler, int album_id, int tv_id, int order, final Activity mActivity){
		if (!StorageCheckor.checkSdcard(mActivity)) {
		}
	}

	private void addDownloadTask(final Handler handler, int albumId, int tvId, String imgUrl, String fDownloadRequestUrl,
			String title, int episode, String realAddress, String videoDuration, final Activity mActivity){
	}
	
}
