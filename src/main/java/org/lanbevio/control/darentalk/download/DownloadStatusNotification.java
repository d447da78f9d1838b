/*
 * Receives download-layer UI events; only updateFinishedList does work, and the other callbacks
 * are empty or return null. When a download finishes and push data plus an SD card are present, it
 * reads all saved downloads as a map. It then checks that the first episode of every album in the
 * pushed period is present. If so, it promotes the push data to home data, tells the registered
 * Handler, and posts a system notification that opens WelcomeActivity.
 */
package org.lanbevio.control.darentalk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.renretro.darentalk.football.WelcomeActivity;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.controllerlayer.filedownload.IDownloadEventUINotification;
import com.garveno.corelib.R;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.HomeFragment;
import org.lanbevio.control.darentalk.db.task.DBTaskGetDownloadListWithHashMap;

public class DownloadStatusNotification implements IDownloadEventUINotification {
	
	private static final int APP_NOTIFICATION_ID = R.string.app_name;
	
	/**
	 * While null, completion skips both the home refresh message and the swap of gHomeData.
	 */
	private Handler mHandler = null;
	
	public static final String GO_DOWNLOAD_UI_FLAG = "GO_DOWNLOAD_PAGE_FLAG";
	@Override
	public ArrayList<DownloadObject> getRunningList() {
		return null;
	}
	
	@Override
	public void notificationStart() {

	}

	@Override
	public void notifyUnlocking() {
		
	}

	@Override
	public void notificationCancel() {
		
	}

	@Override
    public void updateFinishedList(final DownloadObject dObj) {
		// dObj must be non-null; fileName is read for logging.
		DebugLog.log("download_log", "updateFinishedList " + dObj.fileName);

		if(GlobalVar.gPushHomeData != null && GlobalVar.gPushHomeData.period != null &&  GlobalVar.gPushHomeData.period.albums != null
				&& GlobalVar.gPushHomeData.period.albums.size() > 0 && StorageCheckor.checkSdcard(GlobalVar.globalContext))//数据库读取
		{
			DebugLog.log("download_log", "sd卡 ok  ,333333");
			ControllerManager.getsDBQueueController().addDBTask(new DBTaskGetDownloadListWithHashMap(new AbstractTask.CallBack() {
				@SuppressWarnings("unchecked")
				public void callBack(int code, Object data) {
					// The map is keyed by episode id. Albums with no episodes are skipped; each
					// found one sets true, and the first missing one sets false and stops. For
					// keys {3} and albums with episodes 3 and 9, the flag ends false. An empty map
					// leaves the previous flag value.
					Map<Integer, DownloadObject> dbMap = (Map<Integer, DownloadObject>) data;
					if (dbMap != null && dbMap.size() > 0) {
						//check all exsit
						for(int i = 0 ; i<GlobalVar.gPushHomeData.period.albums.size();i++){
							if(StringUtils.isEmptyList(GlobalVar.gPushHomeData.period.albums.get(i)._tv)){
								continue;
							}
							if(!dbMap.containsKey(GlobalVar.gPushHomeData.period.albums.get(i)._tv.get(0)._id)){
								GlobalVar.gIsDownloadFinished = false;
								break;
							}
							else
							{
								GlobalVar.gIsDownloadFinished = true;
							}
						}
					}	

					if(GlobalVar.gIsDownloadFinished){
						DebugLog.log("download_log", "哇哈哈 全部下载完成 444444");
						DebugLog.log("downloadMp3","updateFinishedList  finish");
						if (DownloadStatusNotification.this.mHandler != null){
							DownloadStatusNotification.this.mHandler.sendEmptyMessage(HomeFragment.HANDLER_MSG_UPDATA_DATA);
							// Home data is replaced only when a Handler is registered.
							GlobalVar.gHomeData = GlobalVar.gPushHomeData;
							DebugLog.log("download_log", "哇哈哈 更新首页 555555");
						}
						DebugLog.log("downloadMp3","   finish notify home data update");
						
						Intent i = new Intent();
						// Needed because the activity is started from the application context, not
						// from an activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setClass(GlobalVar.globalContext, WelcomeActivity.class);
						NotificationManager nm = (NotificationManager)GlobalVar.globalContext.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification(R.drawable.ic_launcher, "达人说新一期来了 快来听听看！",System.currentTimeMillis());
						// The notification is dismissed when tapped.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						PendingIntent pt = PendingIntent.getActivity(GlobalVar.globalContext,0, i,0);
						notification.setLatestEventInfo(GlobalVar.globalContext, "达人说 品相", "达人说新一期来了 快来听听看！", pt);
						// Uses a fixed id, so each completion replaces the earlier notification.
						nm.notify(com.renretro.darentalk.football.R.string.apk_new_period_tip, notification);
						DebugLog.log("downloadMp3","   finish notify home data update end ");

						DebugLog.log("download_log", "哇哈哈 弹出完成提示 666666");
					}							 					
					
				}
			}));
		}
		

    }

	@Override
	public void notificationExceedSdcard() {

	}

	@Override
	public void removeDownloadObjectFromDownloadList(final DownloadObject dObj) {
		
	}

	private void sendNotification(int titleId, int bodyId, int iconId, Intent intent, int notificationId) {

	}

	@Override
	public void notificationNetworkOff() {

	}

}
