/*
 * Polls for a new period of home data after a random delay, starts its downloads when one is
 * found, and later saves it and notifies the user. downloadNewPeriodData posts a delayed message
 * to mHandler, whose handler runs getHomeData. That resets the shared download controller in
 * GlobalVar and requests the home page. When the returned period id differs from the one saved in
 * settings, the data goes into GlobalVar.gPushHomeData and downloading starts. Each finished file
 * comes back through updateFinishedList, which queues a database query; once every album has its
 * first track downloaded, the period is saved, its cover cached, the home screen refreshed through
 * mHomeHandler if set, and a notification posted.
 */
package org.lanbevio.control.darentalk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renretro.darentalk.football.WelcomeActivity;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.controllerlayer.filedownload.IDownloadEventUINotification;
import com.garveno.corelib.R;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.imgcache.thread.ImageDataAsyncTask;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.renretro.darentalk.common.DaRenTalkConfig;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.HomeFragment;
import org.lanbevio.control.darentalk.db.task.DBTaskGetDownloadListWithHashMap;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.setting.SettingController;

/**
 * 周期数据 下载控制   用于轮询下载最新的周期数据
 * 
 * 调用downloadNewPeriodData 延时获取首页数据  如有新的周期 开始下载相关资源
 * 
 * 最后下载完成 会弹出通知提示下载完毕
 */
public class PeriodDataDownController implements IDownloadEventUINotification {

	public static final String GO_DOWNLOAD_UI_FLAG = "GO_DOWNLOAD_PAGE_FLAG";

	// 首页数据获取 handler
	private Handler mHomeHandler;

	private HomeData mLatestPeriodData;

	// 获取首页数据 消息
	private static final int HANDLER_MSG_GET_HOMEDATA = 0x01;

	// apk内容更新 通知 id
	private static final int APP_NOTIFICATION_ID = R.string.app_name;

	/**
	 * Sets the handler that gets HomeFragment.HANDLER_MSG_UPDATA_DATA when a whole period
	 * finishes; while it is null the home screen is not told and GlobalVar.gHomeData keeps its old
	 * value.
	 */
	public void setHomeDataHandler(Handler h) {
		mHomeHandler = h;
	}

	/**
	 * Schedules one home-data check after getRandomDelayTime; each call posts its own message, so
	 * two calls give two fetches.
	 */
	public void downloadNewPeriodData() {
		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_GET_HOMEDATA,
				getRandomDelayTime());
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this controller, and the delayed fetch runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the home-data message is acted on; every message still reaches the base
			// handleMessage afterwards.
			case HANDLER_MSG_GET_HOMEDATA:
				getHomeData();

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 获得随机延时时间
	 * 
	 * @return 延时时间
	 */
	private int getRandomDelayTime() {
		// min and sec are each 0..59, so the result is 0..3599 seconds in milliseconds; for example
		// min 5 and sec 30 give 330000. In debug builds the result is always 200.
		Random rMin = new Random();
		int min = rMin.nextInt(60);
		Random rSec = new Random();
		int sec = rSec.nextInt(60) % (60);
		return DebugLog.isDebug() ? 200 : (min * 60 + sec) * 1000;
	}

	/**
	 * 获得首页数据
	 */
	private void getHomeData() {

		DebugLog.log("download_log", "PeriodDataDownLoaderController getHomeData() ");

		// Created lazily so the first poll always has a controller to reset and start.
		if (GlobalVar.gDownloadDataController == null)
			GlobalVar.gDownloadDataController = new DownloadDataController();

		// resetData is called before the request is sent, whether or not a new period turns out to
		// exist.
		GlobalVar.gDownloadDataController.resetData();

		// 启动获取数据 请求 回调
		GlobalVar.gDataRequestController.getHomePageData(
				new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... obj) {
						if (obj != null && obj.length > 0) {
							HomeData tHomeData = (HomeData) obj[0];

							// A period counts as new when its _id differs from the id saved in
							// settings after an earlier completed download; a saved id of 7 and a
							// returned id of 8 starts downloading, while 8 and 8 does nothing.
							if (tHomeData != null
									&& tHomeData.period != null
									&& SettingController
											.getPushMsgPeriodIdFromSetting(GlobalVar.globalContext) != tHomeData.period._id) {
								DebugLog.log("push_msg", "start download new period");

								// The data is kept in GlobalVar so the later finish callback can
								// check its albums, and the finished flag is cleared first so a
								// true value left from an earlier period cannot end this one
								// early.
								GlobalVar.gPushHomeData = tHomeData;
								GlobalVar.gIsDownloadFinished = false;
								GlobalVar.gDownloadDataController.startDownload();
								
								DebugLog.log("download_log", "  getHomeData() startDownload() ");
							} else {
								DebugLog.log("push_msg", "aleardy download finish");
							}
						}
					}
				}, GlobalVar.CHANNEL_ID, 0, 10, 0);
	}

	/**
	 * Download-layer callback for each finished file; all the work is passed on to
	 * downloadFinishCallback.
	 */
	@Override
	public void updateFinishedList(final DownloadObject dObj) {
		downloadFinishCallback(dObj);
	}

	/**
	 * 下载完成后 callback 处理
	 * 
	 * @param dObj
	 */
	public void downloadFinishCallback(DownloadObject dObj) {
		// dObj must not be null, since its fileName is read for the log before any check.
		DebugLog.log("download_log", "updateFinishedList " + dObj.fileName);

		// 下载完成后处理 全部完成时将当前数据 更新到本地缓存
		if (GlobalVar.gPushHomeData != null && GlobalVar.gPushHomeData.period != null
				&& GlobalVar.gPushHomeData.period.albums != null
				&& GlobalVar.gPushHomeData.period.albums.size() > 0
				&& StorageCheckor.checkSdcard(GlobalVar.globalContext)) {
			
			// Reached only when a pushed period with at least one album exists and StorageCheckor
			// reports the SD card usable; otherwise this finished file does not trigger a
			// completion check.
			DebugLog.log("download_log", "sd卡 ok  ,333333");
			
			// 检索判断是否已经下载完毕
			DBTaskGetDownloadListWithHashMap mDBT = new DBTaskGetDownloadListWithHashMap(
					new AbstractTask.CallBack() {
						// Runs with the download map from the database query, keyed by track id,
						// after the queued task completes.
						@Override
						public void callBack(int resCode, Object result) {
							// The cast checks only that the result is a Map; its Integer keys and
							// DownloadObject values are not checked.
							@SuppressWarnings("unchecked")
							Map<Integer, DownloadObject> downloadMap = (Map<Integer, DownloadObject>) result;

							if (downloadMap != null && downloadMap.size() > 0) {

								// The period is finished only when every album's first _tv id is a
								// key in the download map; an album without episodes has nothing
								// to wait for. For example, with 3 albums and the second id
								// missing, the flag becomes false and the loop stops. A null or
								// empty map leaves the flag as it was, which was false when the
								// download started.
								for (int i = 0; i < GlobalVar.gPushHomeData.period.albums
										.size(); i++) {
									if (StringUtils.isEmptyList(GlobalVar.gPushHomeData.period.albums.get(i)._tv)) {
										continue;
									}
									if (!downloadMap
											.containsKey(GlobalVar.gPushHomeData.period.albums.get(i)._tv
													.get(0)._id)) {
										GlobalVar.gIsDownloadFinished = false;
										break;
									} else
										GlobalVar.gIsDownloadFinished = true;
								}
							}

							// A file finishing after the period was saved leaves it as it is.
							if (GlobalVar.gIsDownloadFinished && SettingController.getPushMsgPeriodIdFromSetting(
									GlobalVar.globalContext) != GlobalVar.gPushHomeData.period._id) {

								
								DebugLog.log("download_log", "哇哈哈 全部下载完成 444444");

								DebugLog.log("downloadMp3", "updateFinishedList  finish");
								// 本地缓存当前周期数据
								String currentPeriod = GlobalVar.gDataRequestController
										.getHomeDataJson();

								// The home JSON is read from the request controller now and saved
								// together with the period id below.
								SettingController
										.setHomeDataJsonFromSetting(
												GlobalVar.globalContext,
												currentPeriod);
								// Saving the period id is what makes later polls in getHomeData
								// and later finish callbacks treat this period as done.
								SettingController
										.setPushMsgPeriodIdFromSetting(
												GlobalVar.globalContext,
												GlobalVar.gPushHomeData.period._id);
								// 缓存当前首页大图
								ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(
										GlobalVar.globalContext,
										new IDataTask.AbsOnAnyTimeCallBack() {
											@Override
											public void onPostExecuteCallBack(
													Object... params) {
											}
										}, null, null);
								// The cover image is fetched asynchronously with an empty
								// callback; nothing below waits for it.
								mImageTask
										.execute(
												GlobalVar.gPushHomeData.period.img_cover,
												Integer.valueOf(0));

								// 本地缓存更新后 更新清除过期内容
								cleanHistoryContent();

								// Without a home handler no update message is sent and gHomeData
								// is not replaced, but the notification below is still posted.
								if (mHomeHandler != null) {
									mHomeHandler
											.sendEmptyMessage(HomeFragment.HANDLER_MSG_UPDATA_DATA);
									GlobalVar.gHomeData = GlobalVar.gPushHomeData;
									
									DebugLog.log("download_log", "哇哈哈 更新首页 555555");
								}

								DebugLog.log("downloadMp3",
										"   finish notify home data update");
								// 弹出通知 到控制中心 提示用户数据已经下载完成
								Intent i = new Intent();
								// The intent is started from the global context rather than an
								// activity, so it needs FLAG_ACTIVITY_NEW_TASK to open
								// WelcomeActivity.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.setClass(GlobalVar.globalContext,
										WelcomeActivity.class);

								NotificationManager nm = (NotificationManager) GlobalVar.globalContext
										.getSystemService(Context.NOTIFICATION_SERVICE);
								Notification notification = new Notification(
										com.renretro.darentalk.football.R.drawable.icon_launcher_football,
										DaRenTalkConfig.NewContentText,
										System.currentTimeMillis());
								// Auto-cancel removes the notification once the user taps it.
								notification.flags |= Notification.FLAG_AUTO_CANCEL;

								// Request code 0 with no flags means a matching intent from a
								// later period gets back the same PendingIntent.
								PendingIntent contentIntent = PendingIntent
										.getActivity(
												GlobalVar.globalContext, 0, i,
												0);

								notification.extras.putCharSequence(Notification.EXTRA_TITLE, DaRenTalkConfig.ContentText);
								notification.extras.putCharSequence(Notification.EXTRA_TEXT, DaRenTalkConfig.NewContentText);
								notification.contentIntent = contentIntent;

								// The notify id is a fixed resource id, so each new period
								// replaces the previous notification instead of adding another.
								nm.notify(com.renretro.darentalk.football.R.string.apk_new_period_tip, notification);

								DebugLog.log("downloadMp3",
										"   finish notify home data update end ");

								DebugLog.log("download_log", "哇哈哈 弹出完成提示 666666");
							}
						}
					});
			// 启动相关查询
			ControllerManager.getsDBQueueController().addDBTask(mDBT);
		}
	}

	private void cleanHistoryContent() {
		SettingController
				.getPushMsgPeriodIdFromSetting(GlobalVar.globalContext);
	}

	/**
	 * The remaining IDownloadEventUINotification callbacks do nothing here, and getRunningList
	 * returns null.
	 */
	@Override
	public void notificationNetworkOff() {
	}

	@Override
	public void notificationStart() {
	}

	@Override
	public void notificationExceedSdcard() {
	}

	@Override
	public void notificationCancel() {
	}

	@Override
	public ArrayList<DownloadObject> getRunningList() {
		return null;
	}

	@Override
	public void removeDownloadObjectFromDownloadList(DownloadObject dObj) {
	}

	@Override
	public void notifyUnlocking() {
	}
}
