/*
 * Checks that the play history is saved as playing changes: switching, finishing or quitting
 * stores the place in GlobalVar.gRCMap, where the home list's progress bar and a later play read
 * it. The third test fills the history to RCRecordOperator.MAX_RECORD with older records and saves
 * one more through HistoryUtils.saveRC, which drops the oldest. It then deletes the user's record
 * of one episode and sees that another user's record of it stays. history() reads the records back
 * through the DB queue.
 */
package org.lanbevio.control.darentalk.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garveno.controllerlayer.ControllerManager;
import com.renretro.darentalk.football.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.lanbevio.control.darentalk.db.operator.RCRecordOperator;
import org.lanbevio.control.darentalk.db.task.DBTaskGetLocalRC;
import org.lanbevio.control.darentalk.modal.RC;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;
import org.lanbevio.control.darentalk.playimp.PlayInfoObject;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.renretro.darentalk.ui.imp.PlayTestBase;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16: the play history, saved as playing changes and read back to resume and on the home list. */
public class HistoryJobTest extends PlayTestBase {

	@Test
	public void aSwitchSavesThePlaceThatTheHomeListShowsAndTheAlbumResumesFrom() throws Exception {
		startMain(false);
		DetailPageActivity detail = openAlbum(0, false);
		waitPlaying();
		// The place is saved in seconds: 30000 ms is stored as 30.
		PlayerController.getInstance().seekTo(30000);
		idle(1000);
		// Switching to the next album is what saves the first album's place.
		detail.findViewById(R.id.detail_player_btn_next).performClick();
		int episode = GlobalVar.gHomeData.period.albums.get(0)._tv.get(0)._id;
		waitFor("the saved place", 10000, () -> GlobalVar.gRCMap != null && GlobalVar.gRCMap.containsKey(episode)
				&& GlobalVar.gRCMap.get(episode).playTime >= 30);
		ListView list = homeList(0);
		int shown = ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.item_history_progress)).getProgress();
		// 30 s of a 60 s episode shows 50, and the second or so played after the seek brings it to
		// 51 or 52.
		assertTrue("shows " + shown, shown >= 50 && shown <= 52);

		detail.findViewById(R.id.detail_player_btn_pre).performClick();
		waitPlaying();
		// Going back to the first album resumes from the saved 30 s.
		assertTrue(PlayerController.getInstance().getPosition() >= 30000);
	}

	@Test
	public void aFinishedPlayRestartsAndQuittingSavesThePlace() throws Exception {
		startMain(false);
		DetailPageActivity detail = openAlbum(0, false);
		waitPlaying();
		// One second before the end of the 60 s episode, so it finishes and play moves on to the
		// album at index 1.
		PlayerController.getInstance().seekTo(59000);
		waitFor("the next album", 10000, () -> GlobalVar.gHomelistDataIndex == 1);
		int episode = GlobalVar.gHomeData.period.albums.get(0)._tv.get(0)._id;
		waitFor("the finished place", 10000, () -> GlobalVar.gRCMap != null && GlobalVar.gRCMap.containsKey(episode)
				&& GlobalVar.gRCMap.get(episode).playTime == 60);

		detail.findViewById(R.id.detail_player_btn_pre).performClick();
		waitPlaying();
		// Playing a finished episode again starts from the beginning.
		assertTrue(PlayerController.getInstance().getPosition() < 2000);
		idle(3000);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button of the dialog shown on back is the one that quits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(100);
		assertTrue(main.isFinishing());
		waitFor("the place at quitting", 10000, () -> GlobalVar.gRCMap.get(episode).playTime < 60);
		// About 3 s were played since the restart, so the place saved at quitting is below 60 and
		// at least 3.
		assertTrue(GlobalVar.gRCMap.get(episode).playTime >= 3);
	}

	@Test
	public void theHistoryKeepsTheNewestTwentyAndTheHomeMapReadsThemBack() throws Exception {
		List<RC> older = new ArrayList<RC>();
		for (int i = 1; i <= RCRecordOperator.MAX_RECORD; i++) {
			RC rc = new RC();
			rc.albumId = 9100 + i;
			rc.tvId = 910000 + i;
			rc.title = "older " + i;
			rc.userId = "";
			// addtime runs from 1 up to MAX_RECORD, so the record with tv id 910001 is the oldest.
			rc.addtime = i;
			older.add(rc);
		}
		GlobalVar.gRCDataController.save(older);
		PlayInfoObject newest = new PlayInfoObject();
		newest.setA(new _A());
		newest.getA()._id = 9200;
		newest.getA().tit = "newest";
		newest.setT(new _T());
		newest.getT()._id = 920000;
		// 5000 ms is saved as 5 seconds, checked below.
		newest.setPlayTime(5000);
		HistoryUtils.saveRC(newest);
		waitFor("the history map", 10000, () -> GlobalVar.gRCMap != null && GlobalVar.gRCMap.containsKey(920000));
		assertEquals(RCRecordOperator.MAX_RECORD, GlobalVar.gRCMap.size());
		// One more than MAX_RECORD was saved, so the oldest was dropped to keep the limit.
		assertFalse(GlobalVar.gRCMap.containsKey(910001));
		assertEquals(5, GlobalVar.gRCMap.get(920000).playTime);
		// The newest record comes first.
		assertEquals(920000, history().get(0).tvId);

		// deleting the user's record of an episode leaves another user's
		RC other = new RC();
		other.albumId = 9200;
		other.tvId = 920000;
		other.title = "newest";
		other.userId = "other";
		other.addtime = System.currentTimeMillis();
		GlobalVar.gRCDataController.save(other);
		// The map holds the record saved through saveRC for this episode; deleting it leaves only
		// the one with user id "other".
		GlobalVar.gRCDataController.delete(Arrays.asList(GlobalVar.gRCMap.get(920000)));
		assertEquals(Arrays.asList("other"), history().stream().filter(rc -> rc.tvId == 920000)
				.map(rc -> rc.userId).collect(Collectors.toList()));
	}

	/** The history as the DB task reads it back, newest first, once the tasks queued before are done. */
	@SuppressWarnings("unchecked")
	private static List<RC> history() throws Exception {
		Object[] read = new Object[1];
		// Going through the DB queue means the read sees everything queued before it; the
		// callback's data is the list.
		ControllerManager.getsDBQueueController().addDBTask(new DBTaskGetLocalRC((code, data) -> read[0] = data));
		waitFor("the history", 10000, () -> read[0] != null);
		return (List<RC>) read[0];
	}
}
