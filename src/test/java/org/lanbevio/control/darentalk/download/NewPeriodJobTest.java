package org.lanbevio.control.darentalk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.lanbevio.control.darentalk.db.task.DBOperatorFactory;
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
		waitFor("the first episode", 30000, () -> finishedEpisodes().contains(4101));
		idle(300);
		assertEquals(-1, SettingController.getPushMsgPeriodIdFromSetting(main));
		assertEquals(28, ((_A) list.getAdapter().getItem(0))._id);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(R.string.apk_new_period_tip));

		waitFor("the new period to be saved", 30000, () -> SettingController.getPushMsgPeriodIdFromSetting(main) == 12);
		assertEquals(new HashSet<>(Arrays.asList(4101, 4201, 4301)), finishedEpisodes());
		String saved = SettingController.getHomeDataJsonFromSetting(main, "");
		assertEquals(12, GlobalVar.gDateRequestController.getHomeDataObjFromJson(saved).period._id);
		idle(100);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(41, ((_A) list.getAdapter().getItem(0))._id);
		Notification n = shadowOf(nm).getNotification(R.string.apk_new_period_tip);
		assertEquals(DaRenTalkConfig.NewContentText, n.extras.getCharSequence(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pollTakesOnlyANewPeriodAndDownloadsItOnWifiOrAllowedMobile() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		GlobalVar.gPushHomeData = null;
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("darentalk.server", "http://127.0.0.1:" + closed + "/");
		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		idle(1500);
		assertNull(GlobalVar.gPushHomeData);

		System.setProperty("darentalk.server", "http://127.0.0.1:" + server.port() + "/");
		SettingController.setPushMsgPeriodIdFromSetting(app, 12);
		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		idle(1500);
		assertNull(GlobalVar.gPushHomeData);

		SettingController.setPushMsgPeriodIdFromSetting(app, 1);
		SettingController.setMobileNetworkDownloadFromSetting(app, false);
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		GlobalVar.gPeriodDataDownloader.downloadNewPeriodData();
		waitFor("the new period", 5000, () -> GlobalVar.gPushHomeData != null);
		assertEquals(12, GlobalVar.gPushHomeData.period._id);
		DownloadDataController downloads = GlobalVar.gDownloadDataController;
		assertNull(downloads.mDownloadList);

		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		downloads.startDownload();
		assertNull(downloads.mDownloadList);

		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		SettingController.setMobileNetworkDownloadFromSetting(app, true);
		downloads.startDownload();
		assertNotNull(downloads.mDownloadList);
		assertEquals(3, downloads.mDownloadList.size());
		assertTrue(finishedEpisodes().isEmpty());
	}

	private static HashSet<Integer> finishedEpisodes() {
		return new HashSet<>(DBOperatorFactory.mDownloadOp.getDownloadRecordByAllHashmap(false).keySet());
	}
}
