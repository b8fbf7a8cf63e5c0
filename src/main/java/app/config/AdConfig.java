package app.config;

/** Timing of full-screen ads, in elapsedRealtime milliseconds. */
public class AdConfig {
	public static AdConfig instance;
	/**
	 * Made on first call and then shared; the delays it returns are fixed.
	 */
	public static AdConfig get() {
		if (instance == null) instance = new AdConfig();
		return instance;
	}

	/** Least time between two app-open ads. */
	public long getOpenAdTimeout() {
		return 30 * 1000L;
	}

	/** Time after another full-screen ad before an interstitial may show. */
	public long getIntersAdStartDelay() {
		return 60 * 1000L;
	}
}
