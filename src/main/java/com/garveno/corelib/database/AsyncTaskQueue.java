/*
 * A single worker thread consumes the queue. addTask stamps the deadline and enqueues under the
 * queue's monitor. loop waits, dequeues, runs process outside the lock and posts callBack to the
 * main looper. Tasks added before start simply wait until start is called.
 */
package com.garveno.corelib.database;

import android.os.Handler;
import android.os.Looper;

import com.garveno.corelib.core.ds.IQueue;
import com.garveno.corelib.core.ds.LinkQueue;

/**
 * 数据库任务队列：一个工作线程按加入顺序逐个执行任务，回调交给主线程
 */
public class AsyncTaskQueue {

	/**
	 * Also serves as the lock and the wait/notify monitor, and every access synchronizes on it.
	 */
	private final IQueue<AbstractTask> mQueue = new LinkQueue<AbstractTask>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private Thread mWorker;

	/**
	 * 启动工作线程，重复调用无效
	 */
	public synchronized void start() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "AsyncTaskQueue");
		// As a daemon thread, the worker does not keep the process alive.
		mWorker.setDaemon(true);
		mWorker.start();
	}

	public void addTask(AbstractTask task) {
		addTask(task, 0);
	}

	/**
	 * @param timeOut 等待的最长时间(毫秒)，超过时任务不执行，回调 {@link AbstractTask#RESULT_TIMEOUT}；0或负数为不限
	 */
	public void addTask(AbstractTask task, int timeOut) {
		if (task == null) {
			return;
		}
		// The deadline is fixed at enqueue time. For example, a 3000 ms timeout added at t=10,000
		// gives a deadline of 13,000, however long earlier tasks take.
		task.mDeadline = timeOut > 0 ? System.currentTimeMillis() + timeOut : 0;
		synchronized (mQueue) {
			mQueue.add(task);
			// Wakes the worker if it is waiting on an empty queue.
			mQueue.notifyAll();
		}
	}

	private void loop() {
		while (true) {
			final AbstractTask task;
			synchronized (mQueue) {
				// Checked in a loop, so a wakeup that finds the queue still empty goes back to
				// waiting.
				while (mQueue.isEmpty()) {
					try {
						mQueue.wait();
					} catch (InterruptedException e) {
						// An interrupt while waiting ends the worker thread.
						return;
					}
				}
				task = mQueue.remove();
			}
			// Runs outside the lock, so addTask is not blocked while a long task executes.
			final int code = task.process();
			// Callbacks are posted in completion order, which is also queue order because there is
			// one worker.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					task.callBack(code);
				}
			});
		}
	}
}
