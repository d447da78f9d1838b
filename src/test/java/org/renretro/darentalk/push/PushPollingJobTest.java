/*
 * Drives BackgroundService's push polling by advancing the main looper 30 minutes at a time, then
 * reading notification 4097 from Robolectric's notification manager. A boot broadcast before each
 * test puts the app into the not-running state in which pushes may show. The tests check the shown
 * message's texts and tap target, and that the same message is not shown twice. They also check
 * that a message out of its dates, one with no content, one polled while offline, or one whose
 * open_type is changed shows nothing. The last case also stops all later polling.
 */
package org.renretro.darentalk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renretro.darentalk.football.AppHost;
import com.renretro.darentalk.football.JobTestBase;
import com.renretro.darentalk.football.R;
import com.renretro.darentalk.football.WelcomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J13: BackgroundService polls system/getPush through PushMsgHandler and notifies by its rules. */
public class PushPollingJobTest extends JobTestBase {

	/** PushMsgHandler's notification id */
	private static final int PUSH_NOTIFICATION_ID = 1024 * 4 + 1;

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The shadow wraps the same manager as nm, so nm.cancelAll clears what getNotification reads
	 * here.
	 */
	private final ShadowNotificationManager notifications = shadowOf(nm);

	/** After a boot the app is not running: pushes may show. */
	@Before
	public void boot() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);
	}

	/** Lets the half hour between two polls pass, then the answer come in. */
	private void nextPoll() throws Exception {
		// Moves the main looper's clock forward 30 minutes so the next scheduled poll runs, then
		// idles 3 s for the answer to arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		idle(3000);
	}

	@Test
	public void serviceShowsThePushedMessageOnce() throws Exception {
		// The first poll is also 30 minutes away; after that, the notification is polled for up to
		// 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitFor("the push notification", 5000, () -> notifications.getNotification(PUSH_NOTIFICATION_ID) != null);
		Notification n = notifications.getNotification(PUSH_NOTIFICATION_ID);
		assertEquals("达人说足球 新一期", n.tickerText.toString());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// contentView is a RemoteViews; applying it into a throwaway FrameLayout inflates real
		// views whose texts can be read.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("达人说足球 新一期", ((TextView) shown.findViewById(R.id.push_title)).getText().toString());
		assertEquals("本期三位达人聊世界杯，快来听！", ((TextView) shown.findViewById(R.id.push_content)).getText().toString());

		// Cleared so that only a fresh post could bring it back: the next poll must not show the
		// same message again.
		nm.cancelAll();
		nextPoll();
		assertNull(notifications.getNotification(PUSH_NOTIFICATION_ID));
	}

	@Test
	public void messageShowsOnlyWhenItsRulesAllow() throws Exception {
		// A new message id whose date range the current time falls outside, which the assertion
		// message names out of its dates.
		serve("\"id\": 101", "\"id\": 7001", "2099-12-31", "2001-12-31");
		nextPoll();
		assertNull("out of its dates", notifications.getNotification(PUSH_NOTIFICATION_ID));

		// Each case gets a new message id, so no rejection can come from an id already shown.
		serve("\"id\": 101", "\"id\": 7002", "本期三位达人聊世界杯，快来听！", "");
		nextPoll();
		assertNull("no content", notifications.getNotification(PUSH_NOTIFICATION_ID));

		serve("\"id\": 101", "\"id\": 7003");
		// The network is switched off without a connectivity broadcast, so only the poll's own
		// check can notice it.
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		nextPoll();
		assertNull("offline", notifications.getNotification(PUSH_NOTIFICATION_ID));
		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// Back online, the next poll shows message 7003, which the offline poll skipped.
		nextPoll();
		assertEquals("达人说足球 新一期", notifications.getNotification(PUSH_NOTIFICATION_ID).tickerText.toString());

		nm.cancelAll();
		// The served open_type is changed, which the assertion names forbidden.
		serve("\"id\": 101", "\"id\": 7004", "\"open_type\": 1", "\"open_type\": 2");
		nextPoll();
		assertNull("forbidden", notifications.getNotification(PUSH_NOTIFICATION_ID));
		// polling has stopped: a message allowed again is not fetched
		serve("\"id\": 101", "\"id\": 7005");
		// Two more polls, an hour of looper time in all, must still show nothing.
		nextPoll();
		nextPoll();
		assertNull("after forbidden", notifications.getNotification(PUSH_NOTIFICATION_ID));
	}
}
