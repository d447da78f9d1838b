package org.renretro.darentalk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.garveno.controllerlayer.ControllerManager;
import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.audio.PlayExtraObject;
import com.garveno.corelib.imgcache.Utils;
import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.BackgroundService;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.lanbevio.control.darentalk.modal.HomeData;
import org.lanbevio.control.darentalk.playimp.PlayerController;
import org.lanbevio.control.darentalk.setting.SettingController;
import org.renretro.darentalk.common.GlobalVar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J14: network changes (to the receiver that BackgroundService registers), SD card and calls. */
public class SystemEventsJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private int episodePort;
	/** A slow line to the stub server, and what the app sent over it. */
	private ServerSocket line;
	private final StringBuffer sent = new StringBuffer();

	@After
	public void closeLine() throws IOException {
		if (line != null) {
			line.close();
		}
	}

	/** The episode files in the disk cache, whole or not: the downloader sizes a file at its start. */
	private File[] episodeFiles() {
		return new File(Utils.getDiskCachePath(app, "")).listFiles((dir, name) -> name.endsWith(".mp3"));
	}

	/** Whole episodes downloaded into the disk cache (every episode the server has is the same audio). */
	private int downloaded() throws IOException {
		byte[] whole = Files.readAllBytes(Paths.get("stubs/server/data/files/t4101.wav"));
		int n = 0;
		for (File f : episodeFiles()) {
			n += Arrays.equals(whole, Files.readAllBytes(f.toPath())) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Opens the episode address as a slow line to the stub server: answers come 500 bytes each 250 ms,
	 * and files come whole, as from a server that ignores ranges.
	 */
	private void slowLine() throws IOException {
		line = new ServerSocket(episodePort);
		new Thread(() -> {
			try {
				while (true) {
					Socket appSide = line.accept();
					Socket serverSide = new Socket("127.0.0.1", server.port());
					pump(appSide, serverSide, 0);
					pump(serverSide, appSide, 250);
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	private void pump(Socket from, Socket to, long pause) {
		new Thread(() -> {
			byte[] b = new byte[500];
			try (Socket in = from; Socket out = to) {
				for (int n; (n = in.getInputStream().read(b)) > 0; Thread.sleep(pause)) {
					if (pause == 0) {
						String request = new String(b, 0, n, StandardCharsets.ISO_8859_1);
						sent.append(request);
						if (request.contains("Range:")) {
							b[request.indexOf("Range:")] = 'X';
						}
					}
					out.getOutputStream().write(b, 0, n);
				}
			} catch (Exception closed) {
			}
		}).start();
	}

	private void push() {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("extra_extra_custom_content", "{\"1\":\"\"}"));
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
		push();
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
	public void wifiLossMidTransferPausesKeepingThePartialFileAndWifiResumesIt() throws Exception {
		startPeriodDownload();
		// the network drops too briefly for a broadcast as the first episode's download begins,
		// so the download's size request fails and is retried
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		slowLine();
		waitFor("the stream address asked", 30000, () -> sent.indexOf("/index/stream") >= 0);
		idle(10000);
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		waitFor("the first episode", 100000, () -> downloaded() == 1);
		// the second episode's file is made as its transfer starts
		waitFor("the second episode's transfer", 50000, () -> episodeFiles().length == 2);
		// started by the first one's end, it holds the one running slot: another download waits
		assertTrue("the running limit is reached", ControllerManager.getDownloadController().checkDoingRuningExceedMax());
		idle(5000);
		network(ConnectivityManager.TYPE_WIFI, false);
		idle(40000);
		assertEquals("paused", 1, downloaded());
		assertEquals("the partial file is kept", 2, episodeFiles().length);

		network(ConnectivityManager.TYPE_WIFI, true);
		idle(100);
		assertTrue("the resumed download holds the slot", ControllerManager.getDownloadController().checkDoingRuningExceedMax());
		waitFor("the new period to be saved", 150000, () -> SettingController.getPushMsgPeriodIdFromSetting(app) == 12);
		assertEquals(3, downloaded());
		assertTrue("resumed from where it stopped", Pattern.compile("Range: bytes=[1-9]\\d*-8043").matcher(sent).find());
		assertEquals("the resumed episode, sent whole, is not fetched again from its start", 3, sent.toString().split("Range: bytes=0-").length - 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(R.string.apk_new_period_tip));
	}

	@Test
	public void mobileNetworkCancelsTheDownloadWhenNotAllowed() throws Exception {
		SettingController.setMobileNetworkDownloadFromSetting(app, false);
		startPeriodDownload();
		slowLine();
		// every episode of the period queued, the first in the middle of its transfer
		waitFor("the last episode queued", 10000, () -> GlobalVar.gDownloadDataController.mDownloadList == null);
		waitFor("the first episode's transfer", 50000, () -> episodeFiles().length == 1);
		idle(5000);
		network(ConnectivityManager.TYPE_MOBILE, true);
		// an episode takes about 4 s on the line, so one that went on would be in by now
		idle(60000);
		assertEquals(0, downloaded());
		assertEquals("no other episode", 1, episodeFiles().length);

		// allowed now, a push queues the first episode again behind the two still waiting: the oldest
		// of those takes the freed slot, and a network loss pauses that one
		SettingController.setMobileNetworkDownloadFromSetting(app, true);
		push();
		waitFor("the second episode's transfer", 50000, () -> episodeFiles().length == 2);
		network(ConnectivityManager.TYPE_MOBILE, false);
		idle(60000);
		assertEquals("paused", 0, downloaded());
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

	/** A call's state as the phone has it and broadcasts it. */
	private void call(int state, String extra) throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
		idle(100);
	}

	@Test
	public void sdCardChangesToastAndCallsPausePlaybackTillTheyAreOver() throws Exception {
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
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse("ringing", AudioPlayerController.getInstance().isPlaying());
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse("answered", AudioPlayerController.getInstance().isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue("call over", AudioPlayerController.getInstance().isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idle(100);
		assertFalse("calling out", AudioPlayerController.getInstance().isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue("call out over", AudioPlayerController.getInstance().isPlaying());

		PlayerController.getInstance().pause();
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idle(100);
		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse("paused before calling out", AudioPlayerController.getInstance().isPlaying());
	}
}
