package org.renretro.darentalk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.audio.PlayExtraObject;
import com.garveno.corelib.imgcache.Utils;
import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.BackgroundService;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.setting.SettingController;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J14: network changes (to the receiver that BackgroundService registers), SD card and calls. */
public class SystemEventsJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private int episodePort;

	/** Whole episodes downloaded into the disk cache. */
	private int downloaded() {
		File[] mp3 = new File(Utils.getDiskCachePath(app, "")).listFiles((dir, name) -> name.endsWith(".mp3"));
		int n = 0;
		for (File f : mp3) {
			n += f.length() == 8044 ? 1 : 0;
		}
		return n;
	}

	private void network(int type, boolean connected) {
		AppHost.setNetwork(type, connected);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Starts the new period's download; its first episode's task is running, still trying to reach
	 * the stream address, which answers only once episodesReachable() is called.
	 */
	private void startPeriodDownload() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			episodePort = free.getLocalPort();
		}
		HomeData before = GlobalVar.gPushHomeData;
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("extra_extra_custom_content", "{\"1\":\"\"}"));
		waitFor("the new period", 10000, () -> GlobalVar.gPushHomeData != before);
		System.setProperty("darentalk.server", "http://127.0.0.1:" + episodePort + "/");
		idle(3500);
	}

	private void episodesReachable() throws Exception {
		server.stop();
		server = StubServer.start(episodePort, new File("stubs/server/data"));
	}

	@Test
	public void wifiLossPausesTheDownloadAndWifiResumesIt() throws Exception {
		startPeriodDownload();
		network(ConnectivityManager.TYPE_WIFI, false);
		idle(100);
		episodesReachable();
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// the task retries every 3 s, so a download that went on would be in by now
		idle(25000);
		assertEquals("paused", 0, downloaded());

		network(ConnectivityManager.TYPE_WIFI, true);
		waitFor("the resumed download", 20000, () -> downloaded() > 0);
	}

	@Test
	public void mobileNetworkCancelsTheDownloadWhenNotAllowed() throws Exception {
		SettingController.setMobileNetworkDownloadFromSetting(app, false);
		startPeriodDownload();
		network(ConnectivityManager.TYPE_MOBILE, true);
		idle(100);
		episodesReachable();
		// the task retries every 3 s, so a download that went on would be in by now
		idle(25000);
		assertEquals(0, downloaded());
	}

	@Test
	public void mobileNetworkKeepsTheDownloadGoingWhenAllowed() throws Exception {
		// neither cancelled nor paused as a network loss would: the download goes on over mobile
		SettingController.setMobileNetworkDownloadFromSetting(app, true);
		startPeriodDownload();
		network(ConnectivityManager.TYPE_MOBILE, true);
		idle(100);
		episodesReachable();
		waitFor("the download over mobile", 40000, () -> downloaded() > 0);
	}

	@Test
	public void sdCardChangesToastAndCallsTogglePlayback() throws Exception {
		// Robolectric registers manifest receivers by their actions alone, so the SD card's file:
		// data is left off
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
		idle(100);
		assertEquals(app.getString(R.string.phone_download_sdcard_unmounted), ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		idle(100);
		assertEquals(app.getString(R.string.phone_download_sdcard_mounted), ShadowToast.getTextOfLatestToast());

		PlayExtraObject audio = new PlayExtraObject();
		audio.mPlayAddr = "http://127.0.0.1:" + server.port() + "/files/t4101.wav";
		service.getHandler().obtainMessage(BackgroundService.HANDLER_PLAY, audio).sendToTarget();
		idle(500);
		assertTrue(AudioPlayerController.getInstance().isPlaying());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle(100);
		assertFalse("ringing", AudioPlayerController.getInstance().isPlaying());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle(100);
		assertTrue("call over", AudioPlayerController.getInstance().isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idle(100);
		assertFalse("calling out", AudioPlayerController.getInstance().isPlaying());
	}
}
