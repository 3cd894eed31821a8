package tsou.lib.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A piece of background work for TaskManager. doTask() runs on a worker thread; a task with a
 * higher priority leaves the queue first, tasks of equal priority in the order they came.
 */
public abstract class Task implements Runnable, Comparable<Task> {

	public static final int TASK_PRIORITY_HEIGHT = 10;

	private static final AtomicLong sSequence = new AtomicLong();

	private final int mPriority;

	private final long mSequence = sSequence.getAndIncrement();

	public Task(int priority) {
		mPriority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}

	@Override
	public int compareTo(Task other) {
		if (mPriority != other.mPriority) {
			return mPriority > other.mPriority ? -1 : 1;
		}
		return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
	}
}
