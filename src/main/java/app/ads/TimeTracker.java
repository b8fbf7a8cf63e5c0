package app.ads;

import android.os.SystemClock;

/**
 * Lazily created singleton; not thread-safe, so call it from one thread.
 */
public class TimeTracker {
	public static TimeTracker instance;
	public static TimeTracker getInstance() {
		if (instance == null) instance = new TimeTracker();
		return instance;
	}

	public long startTime;
	public long elapsed = 0;

	public TimeTracker() {
		// elapsedRealtime keeps counting through deep sleep and is unaffected by changes to the
		// wall clock.
		startTime = SystemClock.elapsedRealtime();
	}
}
