package com.galvovex.kelamayi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the main looper until a condition holds: the app's AsyncTasks and threads work for real. */
public class Wait {

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper each round delivers results posted from background threads,
			// such as onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for every AsyncTask started so far (they run one after another), then runs their results. */
	public static void forTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this countdown runs only after every earlier
		// task's background work. The await result is ignored, so after 15 s the test goes on
		// anyway.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
