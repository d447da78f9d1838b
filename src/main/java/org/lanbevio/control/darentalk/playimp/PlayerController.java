/*
 * Starts and steers playback as a single shared instance. Each play call records the outgoing
 * item's history and play duration, builds a fresh PlayInfoObject, and sets off a chain of
 * asynchronous steps. A DB lookup of the saved record by album id comes first. Then prepareRC
 * picks the resume position and looks for a preloaded or finished local file, and
 * prepareAndSendDataToPlayer either posts the local URL to the background service or asks the
 * network for a play URL and hands it to the downloader. Every callback checks that the item it
 * captured is still current, so a newer play silently cancels older chains, and the control
 * methods pass straight through to AudioPlayerController.
 */
package org.lanbevio.control.darentalk.playimp;

import android.app.Activity;
import android.os.Handler;

import com.renretro.darentalk.football.BackgroundService;
import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.audio.PlayExtraObject;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;

import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.common.PreLoadData;
import org.renretro.darentalk.statdata.StatDataController;
import org.lanbevio.control.darentalk.db.task.DBTaskGetFinishDObj;
import org.lanbevio.control.darentalk.db.task.DBTaskGetRCByAlbumId;
import org.lanbevio.control.darentalk.modal.PlayInfo;
import org.lanbevio.control.darentalk.modal.RC;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.playimp.vv.Stat;
import org.lanbevio.control.darentalk.rc.HistoryUtils;

public class PlayerController {
	/**
	 * The current item; each play replaces it, and the async callbacks compare their captured
	 * reference against it.
	 */
	private PlayInfoObject playInfoObject;
	private static PlayerController _instance;

	public Stat mStatObj;
	protected static final long TIMER_RATE = 1000;

	public static synchronized PlayerController getInstance() {
		if (_instance == null) {
			_instance = new PlayerController();
		}
		return _instance;
	}

	private PlayerController() {
	}

	// ---------------------------------DATA----------------------------------//
	public void play(Handler handler, Activity mActivity, _A vInfo,
                     _T episode, Object[] statisticsData) {
		// Saves the outgoing item first; getPlayInfoObject stamps it with the current position, so
		// the record keeps where playback stopped. On the first play this is null and nothing is
		// saved.
		saveRcAndStat(getInstance().getPlayInfoObject());
		StatDataController.onPlayVV("" + vInfo._id, vInfo.tit);

		// The new item starts with position 0 and no DownloadObject until prepareRC fills them in.
		playInfoObject = new PlayInfoObject();
		playInfoObject.setA(vInfo);
		playInfoObject.setT(episode);
		onPrepareData(handler);
	}

	public void play(Handler handler, Activity mActivity, _A vInfo,
                     Object[] statisticsData) {
		// Needs at least one entry in _tv and then starts with the first; otherwise the call does
		// nothing and the current item stays.
		if ((vInfo != null) && (vInfo._tv != null) && (vInfo._tv.size() >= 1)) {
			saveRcAndStat(getInstance().getPlayInfoObject());
			StatDataController.onPlayVV("" + vInfo._id, vInfo.tit);

			playInfoObject = new PlayInfoObject();
			playInfoObject.setA(vInfo);
			playInfoObject.setT(vInfo._tv.get(0));
			onPrepareData(handler);
		}
	}

	private void startPlayer(String playAddr) {
		PlayExtraObject tmpExtra = new PlayExtraObject();
		tmpExtra.mPlayAddr = playAddr;
		tmpExtra.setPlayTime(playInfoObject.getPlayTime());
		// Playback starts when the background service's handler processes HANDLER_PLAY, carrying
		// the address and the resume position.
		GlobalVar.gServiceFactory.getBackgroundService().getHandler()
				.obtainMessage(BackgroundService.HANDLER_PLAY, tmpExtra).sendToTarget();
	}

	public PlayInfoObject getPlayInfoObject() {
		if (playInfoObject != null) {
			// Each call overwrites the item's stored position with the player's current position.
			playInfoObject.setPlayTime(getPosition());
		}
		return playInfoObject;
	}

	// ------------------------------------STAT---------------------------------------//
	public void saveRcAndStat(PlayInfoObject playInfo) {
		// Items with no _A, or with an _A id of -1, are skipped; the current player position is
		// reported as the play duration.
		if ((playInfo != null) && (playInfo.getA() != null)
				&& (playInfo.getA()._id != -1)) {
			StatDataController.onPlayDuration(playInfo.getA()._id,
					playInfo.getA().tit,
					getInstance().getPosition());

			HistoryUtils.saveRC(playInfo);
		}
	}

	// ------------------------------CONTROL---------------------------------//
	public int getPosition() {
		return AudioPlayerController.getInstance().getCurrentPosition();
	}

	public int getDuration() {
		return AudioPlayerController.getInstance().getDuration();
	}

	public void seekTo(int msec) {
		AudioPlayerController.getInstance().seekTo(msec);
	}

	public void pause() {
		AudioPlayerController.getInstance().pause();
	}

	public void play() {
		AudioPlayerController.getInstance().play();
	}

	// ------------------------------PREPARE------------------------------//
	public void onPrepareData(final Handler handler) {
		// With no _A the chain stops here and nothing is played.
		if (playInfoObject.getA() != null) {
			String uid = "";
			final PlayInfoObject info = playInfoObject;
			DBTaskGetRCByAlbumId pTask = new DBTaskGetRCByAlbumId(playInfoObject.getA()._id,
					uid, new AbstractTask.CallBack() {
						@Override
						public void callBack(int responseCode, Object responseData) {
							// Runs later on the DB queue; the rest of the start-up continues from
							// here, unless a later play has replaced the item meanwhile.
							if (info == playInfoObject) {
								prepareRC(handler, (RC) responseData);
							}
						}
					});
			ControllerManager.getsDBQueueController().addDBTask(pTask);
		}
	}

	private void prepareRC(final Handler handler, RC rc) {
		if (rc != null) {
			// A record for a different _T than the one chosen is discarded; when no _T was chosen,
			// the record's tvId is adopted below.
			if ((rc != null) && (playInfoObject.getT() != null)
					&& (rc.tvId != playInfoObject.getT()._id)) {
				rc = null;
			}

		}

		if (rc != null) {
			if (playInfoObject.getT() == null) {
				playInfoObject.setT(new _T());
			}
			playInfoObject.getT()._id = rc.tvId;
			// Resumes only inside the track: playTime 120 with duration 600 gives 120000 ms, while
			// 0, or 600 of 600, restarts from 0.
			if ((rc.playTime > 0) && (rc.playTime < rc.duration)) {
				playInfoObject.setPlayTime(rc.playTime * 1000L);
			} else {
				playInfoObject.setPlayTime(0);
			}
		} else {
			playInfoObject.setPlayTime(0);
		}

		// A preloaded album plays its raw resource URI as the local file, skipping both the DB and
		// the network.
		if (PreLoadData.isPreloadData(playInfoObject.getA()._id, -1)) {
			DownloadObject dobj = new DownloadObject();

			dobj.localDownloadFileUrl = PreLoadData.getRawUri(playInfoObject.getA()._id);
			dobj._id = playInfoObject.getA()._id;
			playInfoObject.setD(dobj);

			prepareAndSendDataToPlayer(handler);
		} else {
			// With no _T the lookup uses episode id 0.
			int epid = 0;
			DBTaskGetFinishDObj.KEY_TYPE ktype = DBTaskGetFinishDObj.KEY_TYPE.tvId;
			if (playInfoObject.getT() != null) {
				epid = playInfoObject.getT()._id;
				ktype = DBTaskGetFinishDObj.KEY_TYPE.tvId;
			}

			final PlayInfoObject info = playInfoObject;
			DBTaskGetFinishDObj pTask = new DBTaskGetFinishDObj(
					playInfoObject.getA()._id, epid, ktype, new AbstractTask.CallBack() {
				@Override
				public void callBack(int responseCode, Object responseData) {
					// An answer for an item that a later play has replaced is dropped.
					if (info != playInfoObject) {
						return;
					}
					// responseData may be null; prepareAndSendDataToPlayer then falls back to the
					// network path.
					playInfoObject.setD((DownloadObject) responseData);
					prepareAndSendDataToPlayer(handler);
				}
			});
			ControllerManager.getsDBQueueController().addDBTask(pTask);
		}
	}

	private void prepareAndSendDataToPlayer(final Handler handler) {
		DebugLog.log("PlayerAgent","PlayerAgent.prepare_A_TandSendData()");
		int tvId = 0;
		// A local DownloadObject plays directly; its tvId is used only to create a _T when none
		// exists.
		if (playInfoObject.getD() != null) {
			int albumId = playInfoObject.getD().albumId;
			tvId = playInfoObject.getD().tvId;

			if (playInfoObject.getT() == null) {
				playInfoObject.setT(new _T());
				playInfoObject.getT()._id = tvId;
			}
			startPlayer(playInfoObject.getD().localDownloadFileUrl);

		} else {
			int cAlbumId = playInfoObject.getA()._id;
			// tvId is still 0 here, so an item with no _T asks for id 0.
			int cTvId = playInfoObject.getT() != null ? playInfoObject.getT()._id : tvId;
			final PlayInfoObject info = playInfoObject;

			GlobalVar.gDataRequestController.getPlayInfo(cTvId,
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... params) {
							// Empty or missing results end the chain silently, and nothing plays;
							// so does an answer for an item that a later play has replaced.
							if ((params == null) || (params.length <= 0) || (info != playInfoObject)) {
								return;
							}
							@SuppressWarnings("unchecked")
							ArrayList<PlayInfo> lstPlayArr = (ArrayList<PlayInfo>) params[0];
							if ((lstPlayArr == null) || (lstPlayArr.size() <= 0)) {
								return;
							} else {
								// Only the first result is used, and an empty url ends the chain.
								PlayInfo pInfo = lstPlayArr.get(0);
								if ((pInfo != null)
										&& !StringUtils.isEmpty(pInfo.url)) {
									addDownloadTask(handler, pInfo.url);
								}
							}
						}
					});

		}
	}

	public void addDownloadTask(Handler handler, String realNetUrl) {
		// Reads the current item at call time, not a captured one.
		GlobalVar.gDownloader.addDownloadTaskWithCheckNetwork(handler,
				GlobalVar.globalContext, playInfoObject.getA(),
				playInfoObject.getT(), realNetUrl);
	}

}
