/*
 * Plays from the home list and checks the events sent through StatService: a count for each album
 * played and a play time for the one left. It also checks that VV records sent by
 * Stat.uploadLocalCacheVV reach the stub server's VV log. The second test points the server
 * address at a closed port so that an upload fails, then checks the record is kept and sent
 * exactly once with the next upload. label builds an event label from the home data.
 */
package org.lanbevio.control.darentalk.playimp.vv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.baidu.mobstat.StatService;
import com.renretro.darentalk.football.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.statdata.StatDataController;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.renretro.darentalk.ui.imp.PlayTestBase;

/** J17: play counts and durations to the stats service, and VV records to the VV log. */
public class StatJobTest extends PlayTestBase {

	@Test
	public void playsAreCountedAndTimedAndAVVRecordIsPosted() throws Exception {
		startMain(false);
		// Only events after this index belong to this test's plays, hence the subList below.
		int before = StatService.getEvents().size();
		DetailPageActivity detail = openAlbum(0, false);
		waitPlaying();
		// Two seconds of play make the first album's play time at least 2000.
		idle(2000);
		// Moving to the next album ends the first play, which records its duration, and counts a
		// play for the second.
		detail.findViewById(R.id.detail_player_btn_next).performClick();
		List<StatService.Event> events = StatService.getEvents();
		events = events.subList(before, events.size());
		String first = label(0), second = label(1);
		assertTrue(events.stream().anyMatch(e -> !e.duration && StatDataController.STAT_VV_COUNT.equals(e.id)
				&& first.equals(e.label) && e.value == 1));
		assertTrue(events.stream().anyMatch(e -> e.duration && StatDataController.STAT_VV_PLAYTIME.equals(e.id)
				&& first.equals(e.label) && e.value >= 2000));
		assertTrue(events.stream().anyMatch(e -> !e.duration && StatDataController.STAT_VV_COUNT.equals(e.id)
				&& second.equals(e.label)));

		upload("posted-uid");
		waitFor("the VV record", 10000, () -> server.vvLines().stream().anyMatch(l -> l.contains("\tposted-uid\t")));
		String posted = server.vvLines().stream().filter(l -> l.contains("\tposted-uid\t")).findFirst().get();
		// Field 10 of the tab-separated line holds the app's version.
		assertEquals("the app's version", "1.0", posted.split("\t")[10]);
	}

	@Test
	public void aVVRecordThatCannotBeSentIsKeptAndSentWithTheNext() throws Exception {
		String address = System.getProperty("darentalk.server");
		// Binding and then closing leaves a port with nothing listening, so connections to it are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("darentalk.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		try {
			upload("kept-uid");
			// a record built to be kept, then run, is kept once
			new VVStatTask(new Stat(GlobalVar.globalContext, "vv-key", "forced-uid", null, Stat.TYPE_ONLINE),
					GlobalVar.globalContext.getFilesDir().getAbsolutePath(), true).execute();
			CountDownLatch sent = new CountDownLatch(1);
			// AsyncTask.execute uses SERIAL_EXECUTOR, so this countDown runs only after the
			// VVStatTask queued before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
			assertTrue(sent.await(10, TimeUnit.SECONDS));
		} finally {
			// Restored even on failure, so the next upload reaches the stub server.
			System.setProperty("darentalk.server", address);
		}
		assertFalse(server.vvLines().stream().anyMatch(l -> l.contains("\tkept-uid\t")));
		upload("next-uid");
		waitFor("both records", 10000, () -> server.vvLines().stream().anyMatch(l -> l.contains("\tkept-uid\t"))
				&& server.vvLines().stream().anyMatch(l -> l.contains("\tnext-uid\t")));
		// The kept record is sent once with the next upload, not repeated, and the forced one
		// likewise.
		assertEquals(1, server.vvLines().stream().filter(l -> l.contains("\tkept-uid\t")).count());
		assertEquals(1, server.vvLines().stream().filter(l -> l.contains("\tforced-uid\t")).count());
	}

	private static String label(int album) {
		// The album id and title joined by an underscore, as in 41_ followed by the title.
		return GlobalVar.gHomeData.period.albums.get(album)._id + "_" + albumTitle(album);
	}

	private static void upload(String uid) {
		new Stat(GlobalVar.globalContext, "vv-key", uid, null, Stat.TYPE_ONLINE).uploadLocalCacheVV();
	}
}
