package com.renretro.darentalk.football;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.lanbevio.control.darentalk.modal.FragementBean;
import org.renretro.darentalk.MainActivity;
import org.renretro.darentalk.common.GlobalVar;
import org.renretro.darentalk.ui.imp.DetailPageActivity;
import org.renretro.darentalk.ui.imp.FragmentFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the job tests: the app (MainApplication from the manifest) on the host's device, talking
 * to the stub server started on a free port of this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected StubServer server;
	protected BackgroundService service;
	protected MainActivity main;

	@Before
	public void startServerAndHost() throws Exception {
		server = StubServer.start(0, new File("stubs/server/data"));
		System.setProperty("darentalk.server", "http://127.0.0.1:" + server.port() + "/");
		System.setProperty("weibo.server", "http://127.0.0.1:" + server.port());
		service = AppHost.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The start where the user begins: WelcomeActivity, then the MainActivity that it opens. */
	protected MainActivity openMain() throws Exception {
		// Robolectric keeps GlobalVar between tests while the main screens of earlier tests live on:
		// drop their cached pages through the pager's own factory.
		GlobalVar.gFragmentFactory.destroyFragment(new FragementBean(FragmentFactory.HomeFragment, 0, 0));
		GlobalVar.gFragmentFactory.destroyFragment(new FragementBean(FragmentFactory.MoreFragment, 1, 0));
		// A phone used by hand is in touch mode, where a list marks no row selected.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor("MainActivity", 10000, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		idle(300);
		return main;
	}

	/** The home list once it holds more than the given number of rows. */
	protected ListView homeList(int rows) throws Exception {
		ListView list = main.findViewById(R.id.homepage_listview);
		waitFor("the home list", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > rows);
		return list;
	}

	/** Taps a row of the home list, or the play button on it, and opens the detail page started. */
	protected DetailPageActivity openAlbum(int row, boolean playButton) throws Exception {
		ListView list = homeList(row + 1);
		View view = list.getAdapter().getView(row, null, list);
		if (playButton) {
			view.findViewById(R.id.item_play_btn).performClick();
		} else {
			list.performItemClick(view, row, row);
		}
		Intent detail = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DetailPageActivity.class, detail).setup().get();
	}

	/** Restarts the stub server on its data, with text replacements (from, to, ...) in data.json. */
	protected void serve(String... replacements) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/data.json")), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			json = json.replace(replacements[i], replacements[i + 1]);
		}
		Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("served");
		Files.write(data.resolve("data.json"), json.getBytes(StandardCharsets.UTF_8));
		if (!Files.exists(data.resolve("files"))) {
			Files.createSymbolicLink(data.resolve("files"), Paths.get("stubs/server/data/files").toAbsolutePath());
		}
		server.stop();
		server = StubServer.start(0, data.toFile());
		System.setProperty("darentalk.server", "http://127.0.0.1:" + server.port() + "/");
	}

	/** Runs the main looper for the given time, letting background threads post their results. */
	protected static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds, or fails after the given time. */
	protected static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			if (condition.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
