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

	/** A new session starts the interstitial clock again. */
	public static void sessionStarted() {
		instance = new TimeTracker();
	}

	public long lastAdTime;
	public long approximateNextTime = 0;

	public TimeTracker() {
		// elapsedRealtime keeps counting through deep sleep and is unaffected by changes to the
		// wall clock.
		lastAdTime = SystemClock.elapsedRealtime();
	}

	/** Another full-screen ad was just shown: no interstitial before startDelay has passed. */
	public void reset(long startDelay) {
		lastAdTime = SystemClock.elapsedRealtime();
		approximateNextTime = lastAdTime + startDelay;
	}
}
