/*
 * Sends the broadcasts the app's push receiver listens for and checks their effects. An upgrade
 * message, whose key 4 holds a URL-encoded apk address, downloads the file and posts a
 * notification whose tap installs it. The apk goes to external storage, or to the app's files
 * directory when the card is removed. An archive that reports another package gets no
 * notification. A boot broadcast starts BackgroundService and turns pushing-after-quit back on. A
 * message carrying period_id 12 downloads three episodes into the disk cache. archiveHolds sets
 * what the package manager reports when it parses a given file path.
 */
package org.renretro.darentalk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.garveno.corelib.imgcache.Utils;
import com.renretro.darentalk.football.BackgroundService;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Test;
import org.renretro.darentalk.push.PushMsgHandler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J12: the Baidu push messages and the boot broadcast, sent as the manifest declares the receiver. */
public class PushMessageReceiverJobTest extends JobTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	/**
	 * Where the downloaded upgrade is expected when external storage is present.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "downloadapp/darentalk.apk");

	private String upgradeMessage() throws Exception {
		// The apk address is URL-encoded inside the JSON and points at the base's server on its
		// local port.
		return "{\"4\":\"" + URLEncoder.encode("http://127.0.0.1:" + server.port() + "/files/darentalk-2.0.apk", "UTF-8") + "\"}";
	}

	private void push(String customContent) {
		// The JSON travels in extra_extra_custom_content; message_string is given as the int 0.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", 0).putExtra("extra_extra_custom_content", customContent));
	}

	/** What the device's package parser would read from the downloaded archive. */
	private void archiveHolds(File archive, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The info is keyed by absolute path, so it must be set for the same file the app writes.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(archive.getAbsolutePath(), info);
	}

	@Test
	public void upgradeMessageDownloadsTheApkAndNotifies() throws Exception {
		// The archive reports the app's own package name, which is the case in which the upgrade
		// is offered.
		archiveHolds(apk, app.getPackageName());
		push(upgradeMessage());
		waitFor("the upgrade notification", 10000, () -> notifications.getNotification(R.string.apk_update_tip) != null);
		Notification n = notifications.getNotification(R.string.apk_update_tip);
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must point at the downloaded file by a file URI and carry the apk
		// MIME type.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A length equal to the served file's shows that the download ran to its end.
		assertEquals(new File("stubs/server/data/files/darentalk-2.0.apk").length(), apk.length());
	}

	@Test
	public void withoutSdCardTheApkIsKeptInAppStorage() throws Exception {
		// With storage removed, the apk is expected at getFilesDir()/darentalk.apk instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File kept = new File(app.getFilesDir(), "darentalk.apk");
		archiveHolds(kept, app.getPackageName());
		push(upgradeMessage());
		waitFor("the upgrade notification", 10000, () -> notifications.getNotification(R.string.apk_update_tip) != null);
		assertEquals(Uri.fromFile(kept), shadowOf(notifications.getNotification(R.string.apk_update_tip).contentIntent)
				.getSavedIntent().getData());
	}

	@Test
	public void apkOfAnotherAppIsNotOffered() throws Exception {
		archiveHolds(apk, "com.example.other");
		push(upgradeMessage());
		// Waits for the whole file rather than for a notification, then idles 1 s more so that a
		// late notification would already have posted.
		waitFor("the download", 10000, () -> apk.length() == new File("stubs/server/data/files/darentalk-2.0.apk").length());
		idle(1000);
		assertNull(notifications.getNotification(R.string.apk_update_tip));
	}

	@Test
	public void bootStartsTheServiceAndPeriodMessageStartsTheDownload() throws Exception {
		// Set to false first, so the assertion after the boot shows that the boot broadcast set it
		// back to true.
		PushMsgHandler.getInstance(app).setAppQuitCanPushMsg(false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertTrue(PushMsgHandler.getInstance(app).isAppQuitCanPushMsg());

		// Key 1 with an empty value, plus period_id 12.
		push("{\"1\":\"\",\"period_id\":\"12\"}");
		// the first episode of each of the period's three albums, into the disk cache
		File cache = new File(Utils.getDiskCachePath(app, ""));
		waitFor("the period's episodes", 30000, () -> {
			File[] mp3 = cache.listFiles((dir, name) -> name.endsWith(".mp3"));
			// Exactly three mp3 files, all 8044 bytes long, so each episode is complete and none
			// is missing or extra.
			return mp3.length == 3 && Arrays.stream(mp3).allMatch(f -> f.length() == 8044);
		});
	}
}
