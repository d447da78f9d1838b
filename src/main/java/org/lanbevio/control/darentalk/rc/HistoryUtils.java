/*
 * Builds playback-history records (RC) from a PlayInfoObject and queues database work on the
 * shared DB task queue. saveRC queues a save task. That task's callback queues a reload of every
 * local record into a map, stores the map in GlobalVar.gRCMap and then asks the home fragment to
 * refresh. Chaining the reload inside the save callback makes it run after the save. getALLRC only
 * queues a reload whose callback does nothing, and it returns a new empty list straight away.
 */
package org.lanbevio.control.darentalk.rc;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.factory.TerminalFactory;
import com.garveno.corelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.renretro.darentalk.common.GlobalVar;
import org.lanbevio.control.darentalk.db.task.DBTaskGetLocalRCToHashMap;
import org.lanbevio.control.darentalk.db.task.DBTaskSaveRC;
import org.lanbevio.control.darentalk.modal.RC;
import org.lanbevio.control.darentalk.playimp.PlayInfoObject;

public class HistoryUtils {
	private static final String TAG = "HistoryUtils";
	private static final long TIMER_RATE = 1000;

	/**
	 * 提交读取本地播放记录的任务，返回空列表
	 * 
	 * @return
	 */
	public static ArrayList<RC> getALLRC() {
		ArrayList<RC> result = new ArrayList<RC>();
		DBTaskGetLocalRCToHashMap dbTaskGetLocalRCToHashMap = new DBTaskGetLocalRCToHashMap(new AbstractTask.CallBack() {

            @Override
            public void callBack(int responseCode, Object responseData) {
            }
        });

		ControllerManager.getsDBQueueController().addDBTask(dbTaskGetLocalRCToHashMap);
		return result;
	}

	public static void saveRC(final PlayInfoObject playInfo) {
		// Nothing is saved unless playInfo, getA() and getT() are all non-null.
		if ((playInfo != null) && (playInfo.getA() != null) && (playInfo.getT() != null)) {
			String uid = "";
			long playtime = playInfo.getPlayTime();
			final RC rcObj = new RC();
			// Stored in whole seconds since the epoch, not milliseconds.
			rcObj.addtime = System.currentTimeMillis() / 1000;
			rcObj.tvId = playInfo.getT()._id;
			rcObj.title = playInfo.getA().tit;
			// Real duration in milliseconds is cut to whole seconds: 125400 becomes 125, with 0 as
			// the fallback value for toLong.
			rcObj.duration = StringUtils.toLong((playInfo.getRealDuration() / 1000), 0);
			rcObj.albumId = playInfo.getA()._id;
			rcObj.albumName = playInfo.getA().tit;
			rcObj.terminalId = TerminalFactory.ANDROID_PHONE.id;
			rcObj.channelId = playInfo.getA()._cid;
			rcObj.userId = uid;
			rcObj.nextVideoUrl = "";
			// Play time above TIMER_RATE is turned into seconds (4500 becomes 4); 1000 or less is
			// stored as 1, so a saved record never shows less than one second.
			rcObj.playTime = (playtime > TIMER_RATE) ? playtime / 1000 : 1L;
			rcObj._img = playInfo.getA().img_large;
			rcObj._sc = playInfo.getA().desc;
			rcObj.tvfcs = "";

			// A record whose title is empty is dropped without any database work.
			if (!StringUtils.isEmpty(rcObj.title)) {
				DebugLog.log(TAG, "kill process");
				DebugLog.log(TAG, "save RC aid : " + rcObj.albumId + " title : " + rcObj.title);

				DBTaskSaveRC dbTaskSaveRC = new DBTaskSaveRC(rcObj, new AbstractTask.CallBack() {
                    @Override
                    public void callBack(int responseCode, Object responseData) {
                        DBTaskGetLocalRCToHashMap dbTaskGetLocalRCToHashMap = new DBTaskGetLocalRCToHashMap(new AbstractTask.CallBack() {
                            @Override
                            public void callBack(int responseCode, Object responseData) {
                                // A null result keeps the previous gRCMap but still triggers a
                                // refresh.
                                if (responseData != null) {
                                    GlobalVar.gRCMap = (HashMap) responseData;
                                }
                                if (GlobalVar.gHomeFragment != null) {
                                    GlobalVar.gHomeFragment.notifyDataChange();
                                }
                            }
                        });
                        ControllerManager.getsDBQueueController().addDBTask(dbTaskGetLocalRCToHashMap);
                    }
                });
                ControllerManager.getsDBQueueController().addDBTask(dbTaskSaveRC);
            }
        }
    }
}
