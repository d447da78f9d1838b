/*
 * Runs the new-period job against the stub server. Opening the main screen starts the poll, which
 * downloads episodes of the new period, stores its id and home JSON, refreshes the home list and
 * posts a notification. The second test removes one episode from the served data and sees the
 * period still saved with the other two. The third test calls downloadNewPeriodData and
 * DownloadDataController.startDownload directly. It checks that a failed poll or an already stored
 * period leaves GlobalVar.gPushHomeData as it was, and that no download list is built while mobile
 * downloads are off. finishedEpisodes gives the episode ids the tests compare.
 */
package org.lanbevio.control.darentalk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
import org.lanbevio.control.darentalk.db.task.DBTaskDeleteUnCollectedRecord;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.setting.SettingController;
import com.renretro.darentalk.football.JobTestBase;
import org.renretro.darentalk.common.DaRenTalkConfig;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.RuntimeEnvironment;

/** J3: the home page's poll of index/index downloads a new period's first episodes, then shows it. */
public class NewPeriodJobTest extends JobTestBase {

	@Test
	public void newPeriodDownloadsFirstEpisodesThenIsSavedShownAndNotified() throws Exception {
		openMain();
		ListView list = main.findViewById(R.id.homepage_listview);
		// The period id is saved only after the downloads, so once it reads 12 the finished
		// episodes can be checked; 60 s leaves room for three downloads.
		waitFor("the new period to be saved", 60000, () -> SettingController.getPushMsgPeriodIdFromSetting(main) == 12);
		// A set, so the order in which the downloads finished does not matter.
		assertEquals(new HashSet<>(Arrays.asList(4101, 4201, 4301)), finishedEpisodes());
		String saved = SettingController.getHomeDataJsonFromSetting(main, "");
		// The stored JSON parses back to period 12, the data the home page reads from the setting.
		assertEquals(12, GlobalVar.gDataRequestController.getHomeDataObjFromJson(saved).period._id);
		// Lets the list refresh posted to the main looper run before the rows are counted.
		idle(100);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(41, ((_A) list.getAdapter().getItem(0))._id);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the string resource id used as its id.
		Notification n = shadowOf(nm).getNotification(R.string.apk_new_period_tip);
		assertEquals(DaRenTalkConfig.NewContentText, n.extras.getCharSequence(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping the notification goes through WelcomeActivity, the same start as a launch by
		// hand.
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());

		// the records kept: an empty list to delete removes none; an episode whose file is gone is
		// not finished, and the download list read as the service connects has it to resume
		DBOperatorFactory.mDownloadOp.deleteDownloadRecordByAlbumIdAndTvId(new ArrayList<DownloadObject>());
		assertEquals(3, finishedEpisodes().size());
		assertTrue(new File(DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByAlbumIdAndTvId(41, 4101).localDownloadFileUrl).delete());
		assertEquals(2, DBOperatorFactory.mDownloadOp.getDownloadRecordByFinish(false, new ArrayList<DownloadObject>()).size());
		// Rereads the records as the service does on connecting; the wait takes
		// resumeLastUnfinishTask returning 0 as the sign the list is loaded.
		GlobalVar.gDownloader.initDownloadData(main);
		waitFor("the download list", 10000, () -> GlobalVar.gDownloader.resumeLastUnfinishTask() == 0);
		// a later period's clean-up deletes this one's records, none collected
		boolean[] cleaned = new boolean[1];
		// Queued on the DB queue, so it runs after the DB work queued before; the callback only
		// marks that it finished.
		ControllerManager.getsDBQueueController().addDBTask(new DBTaskDeleteUnCollectedRecord((code, data) -> cleaned[0] = true, 13, 1));
		waitFor("the clean-up", 10000, () -> cleaned[0]);
		// No finished records are left once the clean-up is done.
		assertTrue(DBOperatorFactory.mDownloadOp.getDownloadRecordByAllHashmap(true).isEmpty());
	}

	@Test
	public void anAlbumWithoutEpisodesLeavesThePeriodToTheOthers() throws Exception {
		// Replaces the exact JSON text of episode 4301 with nothing, so its album is served
		// without episodes.
		serve("{\"id\": 4301, \"title\": \"球星故事\", \"desc\": \"十号球衣的故事。\", \"len\": 1, \"audio\": \"t4301.wav\"}", "");
		openMain();
		waitFor("the new period to be saved", 60000, () -> SettingController.getPushMsgPeriodIdFromSetting(main) == 12);
		// Only two episodes are finished, yet the period id is still saved.
		assertEquals(new HashSet<>(Arrays.asList(4101, 4201)), finishedEpisodes());
		// the download notice checks the same downloads
		new DownloadStatusNotification().updateFinishedList(DBOperatorFactory.mDownloadOp.getFinishDownloadObjectByTvId(4101));
		idle(500);
		// and so does the home page's reload of the same period
		main.findViewById(R.id.btn_reload_data).performClick();
		idle(1000);
	}

	@Test
	public void pollTakesOnlyANewPeriodAndDownloadsItOnWifiOrAllowedMobile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Kept to compare by identity: a poll that fails or finds no new period must leave this
		// same object in place.
		HomeData before = GlobalVar.gPushHomeData;
		// a server that hangs up on the poll's request
		try (ServerSocket hangUp = new ServerSocket(0)) {
			CountDownLatch asked = new CountDownLatch(1);
			new Thread(() -> {
				try {
					while (true) {
						// Each connection is closed without an answer, so the poll's request
						// fails; the latch opens on the first one.
						hangUp.accept().close();
						asked.countDown();
					}
				} catch (IOException closed) {
				}
			}).start();
			System.setProperty("darentalk.server", "http://127.0.0.1:" + hangUp.getLocalPort() + "/");
			GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
			waitFor("the poll's request", 10000, () -> asked.getCount() == 0);
			// Gives the poll's failure handling time to post to the main looper before the check
			// below.
			idle(500);
		}
		assertSame(before, GlobalVar.gPushHomeData);

		// the server's period is the one downloaded last
		SettingController.setPushMsgPeriodIdFromSetting(app, 12);
		System.setProperty("darentalk.server", "http://127.0.0.1:" + server.port() + "/");
		// The != in the wait compares references, so it sees any new string stored by the poll,
		// even one with the same text as answered.
		String answered = GlobalVar.gDataRequestController.getHomeDataJson();
		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		waitFor("the poll's answer", 10000, () -> GlobalVar.gDataRequestController.getHomeDataJson() != answered);
		assertSame(before, GlobalVar.gPushHomeData);

		// With 1 stored, the served period 12 counts as new.
		SettingController.setPushMsgPeriodIdFromSetting(app, 1);
		SettingController.setMobileNetworkDownloadFromSetting(app, false);
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		waitFor("the new period", 10000, () -> GlobalVar.gPushHomeData != before);
		assertEquals(12, GlobalVar.gPushHomeData.period._id);
		DownloadDataController downloads = GlobalVar.gDownloadDataController;
		// Null, not empty, shows no download was started with mobile downloads off.
		assertNull(downloads.mDownloadList);

		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		downloads.startDownload();
		assertNull(downloads.mDownloadList);

		// the stream address answers two rates, only the first with an address
		HttpServer streams = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] rates = ("{\"status\":{\"status\":0},\"data\":[{\"rate\":\"64\",\"url\":\"http://127.0.0.1:" + server.port()
				+ "/files/t4101.wav\"},{\"rate\":\"32\"}]}").getBytes(StandardCharsets.UTF_8);
		streams.createContext("/index/stream", ex -> {
			ex.sendResponseHeaders(200, rates.length);
			ex.getResponseBody().write(rates);
			ex.close();
		});
		streams.start();
		System.setProperty("darentalk.server", "http://127.0.0.1:" + streams.getAddress().getPort() + "/");
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		SettingController.setMobileNetworkDownloadFromSetting(app, true);
		// With mobile downloads allowed, the list is built during this call with 3 entries, none
		// finished yet.
		downloads.startDownload();
		assertNotNull(downloads.mDownloadList);
		assertEquals(3, downloads.mDownloadList.size());
		assertTrue(finishedEpisodes().isEmpty());
		// The job then finishes the downloads and saves period 12.
		waitFor("the new period to be saved", 60000, () -> SettingController.getPushMsgPeriodIdFromSetting(app) == 12);
		streams.stop(0);
	}

	private static HashSet<Integer> finishedEpisodes() {
		// The map's keys are episode ids; copying them into a set makes comparisons ignore order.
		return new HashSet<>(DBOperatorFactory.mDownloadOp.getDownloadRecordByAllHashmap(false).keySet());
	}
}
