package com.garveno.controllerlayer.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.lanbevio.control.darentalk.modal.InitApp;
import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.CommonMethod;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J11: the upgrade that MainActivity offers from the boot answer, its APK download and install. */
public class UpgradeJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Serves the stub data with one text replaced in its data.json (and its files). */
	private void serve(String from, String to) throws Exception {
		File data = RuntimeEnvironment.getTempDirectory().createIfNotExists("boot").toFile();
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/data.json")), StandardCharsets.UTF_8);
		Files.write(new File(data, "data.json").toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
		Files.createSymbolicLink(new File(data, "files").toPath(), Paths.get("stubs/server/data/files").toAbsolutePath());
		server.stop();
		server = StubServer.start(0, data);
		System.setProperty("darentalk.server", "http://127.0.0.1:" + server.port() + "/");
	}

	/** The version of the app that the device has installed. */
	private void installed(String versionName) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	/** Starts the app as the user does and returns MainActivity once the boot answer of this run is in. */
	private MainActivity startMain() throws Exception {
		InitApp before = CommonMethod.mInitApp;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the boot answer", 5000, () -> CommonMethod.mInitApp != null && CommonMethod.mInitApp != before);
		Intent[] next = new Intent[1];
		waitFor("MainActivity to open", 10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		idle(200);
		return main;
	}

	@Test
	public void bootVersionOffersUpgradeThatDownloadsAndInstallsTheApk() throws Exception {
		MainActivity main = startMain();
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
		assertEquals(new File("stubs/server/data/files/darentalk-2.0.apk").length(), apk.length());
		assertTrue(main.isFinishing());
	}

	@Test
	public void offerFollowsTheVersionType() throws Exception {
		// the installed version is the server's: no offer
		installed("2.0");
		startMain();
		assertNull(ShadowAlertDialog.getLatestDialog());

		// an older version that the server forces out: refusing the upgrade closes the app
		installed("1.0");
		serve("\"force\": false", "\"force\": true");
		MainActivity main = startMain();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(main.getString(R.string.dialog_update_force)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void apkDownloadedInStepsIsInstalled() throws Exception {
		serve("darentalk-2.0.apk", "t4101.wav");
		MainActivity main = startMain();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor("the install intent", 10000, () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(8044, new File(install[0].getData().getPath()).length());
	}

	@Test
	public void failedDownloadTellsTheUserAndInstallsNothing() throws Exception {
		MainActivity main = startMain();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		server.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the failure toast", 10000,
				() -> main.getString(R.string.dialog_update_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
