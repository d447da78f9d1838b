/*
 * Runs three tasks through DBQueueController: the first blocks on a latch until the others are
 * queued, the second throws, and the third succeeds. The lists record which thread ran each task,
 * in what order, and what each callback received.
 */
package com.garveno.corelib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garveno.corelib.core.controller.DBQueueController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DB queue every job's storage goes through: one worker, tasks in order, callbacks on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskQueueTest {

	/**
	 * Synchronized because the worker thread adds to it while the test thread polls it.
	 */
	private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
	private final List<Thread> workers = Collections.synchronizedList(new ArrayList<Thread>());
	/**
	 * A plain list is enough here: only the callbacks add to it, and they must run on the main
	 * looper, which is the same thread that reads it.
	 */
	private final List<String> results = new ArrayList<String>();

	private AbstractTask task(final String name, final CountDownLatch gate) {
		return new AbstractTask(new AbstractTask.CallBack() {
			@Override
			public void callBack(int responseCode, Object responseData) {
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				results.add(name + responseCode + ":" + responseData);
			}
		}) {
			@Override
			protected void doInBackground() {
				workers.add(Thread.currentThread());
				ran.add(name);
				if (gate != null) {
					try {
						gate.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				// The throwing task is expected to reach its callback with code -1 and null data,
				// while the others get 0 and their upper-cased name, as in error-1:null and
				// first0:FIRST.
				if ("error".equals(name)) {
					throw new IllegalStateException("fails");
				}
				mResponseData = name.toUpperCase();
			}
		};
	}

	@Test
	public void tasksRunInOrderOnOneWorkerAndCallBackOnMainWithErrorCode() throws Exception {
		DBQueueController queue = new DBQueueController();
		queue.init();
		CountDownLatch gate = new CountDownLatch(1);
		queue.addDBTask(task("first", gate));
		queue.addDBTask(task("error", null));
		queue.addDBTask(task("second", null));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one task has started while the gate is shut, so the other two wait
				// behind it rather than running in parallel.
				return ran.size() == 1;
			}
		});
		gate.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.size() == 3;
			}
		});
		assertEquals(Arrays.asList("first", "error", "second"), ran);
		assertEquals(Arrays.asList("first0:FIRST", "error-1:null", "second0:SECOND"), results);
		for (Thread worker : workers) {
			assertSame(workers.get(0), worker);
		}
		assertNotSame(Looper.getMainLooper().getThread(), workers.get(0));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Idles the main looper so posted callbacks run, for up to 500 rounds of 10 ms, then
		// asserts once more so that a timeout fails plainly.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(true, condition.call());
	}
}
