/*
 * Drives the app from the welcome page to an album's detail page and checks playback end to end:
 * the audio source chosen, seeking, pausing, stepping between albums, and the main screen's play
 * bar and row buttons staying in step. Each test begins with startMain, whose flag decides whether
 * the bundled or the server's period fills the home list. The tests then read the shared state
 * held by GlobalVar, AudioPlayerController and PlayerController. Results after a click are checked
 * after waiting with idle or waitFor.
 */
package org.renretro.darentalk.ui.imp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.database.AbstractTask;
import com.renretro.darentalk.football.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4: playing an album of the home list on the detail page and from the main play bar. */
public class DetailPlayJobTest extends PlayTestBase {

	@Test
	public void albumTapOpensTheDetailPageThatPlaysSeeksPausesAndTitlesThePlayBar() throws Exception {
		// With the bundled period, the first album is expected to play the app's raw mp3_default
		// resource, as asserted below.
		startMain(false);
		DetailPageActivity detail = openAlbum(0, false);
		assertEquals(albumTitle(0), text(detail, R.id.detail_top_title));
		waitPlaying();
		assertEquals("android.resource://com.renretro.darentalk.football/raw/mp3_default",
				AudioPlayerController.getInstance().getPlayObj().mPlayAddr);
		assertEquals(albumTitle(0), text(main, R.id.player_controller_bar_title));

		// Two seconds of playback must move the seek bar off zero.
		idle(2000);
		SeekBar bar = detail.findViewById(R.id.detail_player_seekbar);
		assertTrue(bar.getProgress() > 0);
		assertEquals("01:00", text(detail, R.id.detail_player_durationTime));
		drag(bar, 50);
		idle(100);
		int position = PlayerController.getInstance().getPosition();
		// The clip lasts one minute, so a drag to 50 percent should land at 30000 ms. The upper
		// bound of 31000 allows for the 100 ms of playback after the seek.
		assertTrue("at " + position, position >= 30000 && position < 31000);

		// Pausing on the detail page must also switch the main play bar to bar_play_pressed. The
		// bar's own button then resumes at once and restores bar_play, because both screens drive
		// one player.
		detail.findViewById(R.id.detail_player_btn_pause).performClick();
		idle(100);
		assertFalse(AudioPlayerController.getInstance().isPlaying());
		assertEquals(R.drawable.bar_play_pressed, barIcon());
		main.findViewById(R.id.player_controller_bar_play).performClick();
		assertTrue(AudioPlayerController.getInstance().isPlaying());
		assertEquals(R.drawable.bar_play, barIcon());
	}

	@Test
	public void previousAndNextToastAtTheEndsAndCompletionMovesOn() throws Exception {
		startMain(false);
		DetailPageActivity detail = openAlbum(0, false);
		waitPlaying();
		// At index 0 previous has nowhere to go: it shows a toast, keeps the index, and playback
		// carries on.
		detail.findViewById(R.id.detail_player_btn_pre).performClick();
		assertEquals(detail.getString(R.string.detail_goto_first_album), ShadowToast.getTextOfLatestToast());
		assertEquals(0, GlobalVar.gHomelistDataIndex);
		waitPlaying();

		// Seeking to the end completes the track, and completion is expected to move both the
		// global index and the detail title on to the next album.
		drag(detail.findViewById(R.id.detail_player_seekbar), 100);
		idle(500);
		assertEquals(1, GlobalVar.gHomelistDataIndex);
		assertEquals(albumTitle(1), text(detail, R.id.detail_top_title));
		int last = GlobalVar.gHomeData.period.albums.size() - 1;
		// Each click must advance the index synchronously, or this loop would never end.
		while (GlobalVar.gHomelistDataIndex < last) {
			detail.findViewById(R.id.detail_player_btn_next).performClick();
		}
		// One more next at the last album shows a toast and stays on that album.
		detail.findViewById(R.id.detail_player_btn_next).performClick();
		assertEquals(detail.getString(R.string.detail_goto_last_album), ShadowToast.getTextOfLatestToast());
		assertEquals(albumTitle(last), text(detail, R.id.detail_top_title));

		// a row's own play button opens the detail page at that row too
		detail.finish();
		DetailPageActivity other = openAlbum(1, true);
		// Next from album 1 shows album 2, which proves the page opened at the tapped row's index.
		other.findViewById(R.id.detail_player_btn_next).performClick();
		assertEquals(albumTitle(2), text(other, R.id.detail_top_title));
	}

	@Test
	public void audioComesFromAFinishedDownloadElseFromTheStreamThenADownload() throws Exception {
		// The server's period is used, so the audio is streamed from the test server and then
		// downloaded.
		startMain(true);
		DetailPageActivity detail = openAlbum(0, false);
		_A album = GlobalVar.gHomeData.period.albums.get(0);
		DownloadObject[] done = new DownloadObject[1];
		// Polls the download table until the album's first track has a finished download. The
		// one-element array carries the result out of the lambda.
		waitFor("the streamed audio downloaded", 30000, () -> (done[0] = DBOperatorFactory.mDownloadOp
				.getFinishDownloadObjectByAlbumIdAndTvId(album._id, album._tv.get(0)._id)) != null);
		assertFalse(AudioPlayerController.getInstance().isPlaying());
		// The stored file must match the server's t4101.wav byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/t4101.wav").toPath()),
				Files.readAllBytes(new File(done[0].localDownloadFileUrl).toPath()));

		// Previous at the first album replays it, and this time the finished download must be the
		// source instead of the stream.
		detail.findViewById(R.id.detail_player_btn_pre).performClick();
		waitPlaying();
		assertEquals(done[0].localDownloadFileUrl, AudioPlayerController.getInstance().getPlayObj().mPlayAddr);

		// With external storage removed, moving to the next album is expected to end in the
		// no-SD-card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		detail.findViewById(R.id.detail_player_btn_next).performClick();
		waitFor("the no-SD-card toast", 10000, () -> detail.getString(R.string.add_download_task_error_no_sdcard)
				.equals(ShadowToast.getTextOfLatestToast()));

		// the second album started while the first's download lookup is queued: nothing of the
		// first plays for it
		PlayerController.getInstance().pause();
		// historyRead signals that the blocking task has started on the DB queue. release holds
		// that task until the second album has been asked to play.
		CountDownLatch historyRead = new CountDownLatch(1), release = new CountDownLatch(1);
		PlayerController.getInstance().play(null, null, album, null);
		// This task is queued after the first album's play call, so it blocks the queue that
		// serves that album's work.
		ControllerManager.getsDBQueueController().addDBTask(new AbstractTask(null) {
			@Override
			protected void doInBackground() {
				historyRead.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		// Waits until the queue thread is inside the blocking task.
		assertTrue(historyRead.await(10, TimeUnit.SECONDS));
		// Runs pending main-thread work before the second album is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		PlayerController.getInstance().play(null, null, GlobalVar.gHomeData.period.albums.get(1), null);
		// Releasing the queue lets the first album's queued work finish after the second album was
		// chosen. Since nothing is playing a second later, that work must not start the first
		// album.
		release.countDown();
		idle(1000);
		assertFalse(AudioPlayerController.getInstance().isPlaying());
	}

	@Test
	public void aRowsOwnButtonPlaysAndPausesItMarkingTheRowAndThePlayBar() throws Exception {
		startMain(false);
		ListView list = homeList(2);
		// Builds row 0 straight from the adapter, with no recycled view.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.home_btn_left_play).performClick();
		waitPlaying();
		assertEquals(R.drawable.bar_play, barIcon());
		// the row's view recycled for another row, then for it again
		assertFalse(rowButton(list, 1, row).isSelected());
		// Rebinding the same view to row 0 must select it again, so the selection follows the
		// playing album, not the view.
		assertTrue(rowButton(list, 0, row).isSelected());

		// A second tap on the playing row pauses it, clears the row's selection and switches the
		// bar icon back.
		row.findViewById(R.id.home_btn_left_play).performClick();
		idle(100);
		assertFalse(AudioPlayerController.getInstance().isPlaying());
		assertEquals(R.drawable.bar_play_pressed, barIcon());
		assertFalse(rowButton(list, 0, row).isSelected());
	}

	@Test
	public void aClosedDetailPageNoLongerMovesOnAtCompletion() throws Exception {
		startMain(false);
		ListView list = homeList(1);
		// The detail page is built by hand from the intent the main screen started, so the test
		// holds its controller and can run the page's lifecycle.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ActivityController<DetailPageActivity> detail =
				Robolectric.buildActivity(DetailPageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitPlaying();
		detail.pause().stop().destroy();
		// Seeking to 500 ms before the end lets the track complete within the 2 s idle. With the
		// page destroyed, the index must stay 0 and nothing may play.
		PlayerController.getInstance().seekTo(PlayerController.getInstance().getDuration() - 500);
		idle(2000);
		assertFalse(AudioPlayerController.getInstance().isPlaying());
		assertEquals(0, GlobalVar.gHomelistDataIndex);
	}

	/**
	 * Binds the given row into an existing view, as a list does when it recycles rows, and returns
	 * that row's play button.
	 */
	private static View rowButton(ListView list, int row, View recycled) {
		return list.getAdapter().getView(row, recycled, list).findViewById(R.id.home_btn_left_play);
	}

	/**
	 * Returns the resource id the play bar's current drawable was created from, which tells
	 * bar_play from bar_play_pressed.
	 */
	private int barIcon() {
		return shadowOf(((ImageView) main.findViewById(R.id.player_controller_bar_play)).getDrawable()).getCreatedFromResId();
	}
}
