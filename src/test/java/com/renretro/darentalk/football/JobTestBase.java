package com.renretro.darentalk.football;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the job tests: the app (MainApplication from the manifest) on the host's device, talking
 * to the stub server started on a free port of this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected StubServer server;
	protected BackgroundService service;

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
