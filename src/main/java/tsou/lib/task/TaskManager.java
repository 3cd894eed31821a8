/*
 * Runs Tasks on a shared pool of three daemon threads; the first three tasks start at once, and
 * later ones wait in a priority queue that Task.compareTo orders, highest priority first and
 * otherwise first come.
 */
package tsou.lib.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs Tasks on a small pool of background threads. Waiting tasks are taken by priority, the
 * highest first.
 */
public class TaskManager {

	private static final int POOL_SIZE = 3;

	private static TaskManager sInstance;

	private final ThreadPoolExecutor mExecutor;

	private TaskManager() {
		// Core and maximum size are equal and the queue has no bound, so the pool never grows past
		// three threads and never rejects a task.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						// Daemon threads do not keep the process alive when only they are left
						// running.
						Thread thread = new Thread(r, "TaskManager-" + mCount.incrementAndGet());
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	public static synchronized TaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new TaskManager();
		}
		return sInstance;
	}

	public void submit(Task task) {
		// execute() queues the Task itself, so the queue can compare it; a wrapper such as a
		// FutureTask from submit() would not be a Task.
		mExecutor.execute(task);
	}
}
