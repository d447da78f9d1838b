package com.garveno.controllerlayer.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.garveno.controllerlayer.tools.LoadMarkor;
import com.garveno.controllerlayer.upgrade.DownLoadADAppData.DownloadStatus;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal.InitApp;
import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.CommonMethod;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J11: the upgrade that MainActivity offers from the boot answer, its APK download and install. */
public class UpgradeJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The version of the app that the device has installed. */
	private void installed(String versionName) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	/**
	 * The main screen as the user opens it. The boot answer is asked first through the app's own
	 * request, so that MainActivity checks this server's answer, not one an earlier test left.
	 */
	private MainActivity start() throws Exception {
		InitApp before = CommonMethod.mInitApp;
		CommonMethod.requestInitInfo(0);
		waitFor("the boot answer", 5000, () -> CommonMethod.mInitApp != before);
		return openMain();
	}

	@Test
	public void bootVersionOffersUpgradeThatDownloadsAndInstallsTheApk() throws Exception {
		// an APK of several 1 KB reads, whose download reports progress on the way
		serve("darentalk-2.0.apk", "t4101.wav");
		MainActivity main = start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith(main.getString(R.string.dialog_update_info)));
		assertTrue(message, message.endsWith(CommonMethod.mInitApp.desc));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor("the install intent", 10000, () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "downloadapp/Client.apk"), apk);
		assertEquals(new File("stubs/server/data/files/t4101.wav").length(), apk.length());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offerFollowsTheVersionType() throws Exception {
		// the installed version is the server's: no offer
		installed("2.0");
		start();
		assertNull(ShadowAlertDialog.getLatestDialog());

		// an older version that the server forces out: refusing the upgrade closes the app
		installed("1.0");
		serve("\"force\": false", "\"force\": true");
		MainActivity main = start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(main.getString(R.string.dialog_update_force)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedDownloadTellsTheUserAndInstallsNothing() throws Exception {
		MainActivity main = start();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		server.stop();
		// a cancelable loading dialog that the user cancelled does not keep the upgrade's from showing
		LoadMarkor.getInstance().onShowEx(main, "", d -> { });
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.cancel();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the failure toast", 10000,
				() -> main.getString(R.string.dialog_update_failure).equals(ShadowToast.getTextOfLatestToast()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading != cancelled && !loading.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void apkSentWithoutLengthAfterAPauseIsDownloadedWhole() throws Exception {
		byte[] body = Files.readAllBytes(new File("stubs/server/data/files/t4101.wav").toPath());
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// no length (chunked), and the body only a moment after the headers
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ex.getResponseBody().write(body);
			ex.close();
		});
		chunked.start();
		String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/files/darentalk-2.0.apk";
		try {
			// the controller's download, as the push message starts it
			File[] got = new File[1];
			new UpgradeController(app).downloadApp(app, "chunked.apk", url, (code, file) -> got[0] = (File) file);
			waitFor("the downloaded apk", 10000, () -> got[0] != null);
			assertEquals(body.length, got[0].length());

			// the download thread, up to the install step
			DownLoadADAppData data = new DownLoadADAppData();
			data.apkname = "thread.apk";
			data.url = url;
			List<DownloadStatus> states = new CopyOnWriteArrayList<>();
			DownloadAppThread thread = new DownloadAppThread(app, data);
			thread.setDownloadListenter((d, status, percent) -> states.add(status));
			thread.startDownLoad();
			thread.join(10000);
			assertTrue(states.toString(), states.contains(DownloadStatus.INSTALLAPP));
			assertEquals(body.length, new File(Environment.getExternalStorageDirectory(), "downloadapp/thread.apk").length());
		} finally {
			chunked.stop(0);
		}
	}
}
