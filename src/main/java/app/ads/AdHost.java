package app.ads;

/** A container owning an {@link AdManager} */
public interface AdHost {

	/**
	 * Lifecycle hooks forwarded by the host so ads follow its resume, pause and destroy.
	 */
	void onResume2();

	void onPause2();

	void onDestroy2();
	
	AdManager getAdManager();

	/**
	 * Manager used by layout code.
	 */
	public AdManager getAdManagerForLayout();
}
