package app.ads;

/** A container owning an {@link AdManager} */
public interface AdHost {

	/**
	 * Ad set-up hooks: after consent, set up ads, and turn them off for good.
	 */
	void initAdsConsent();

	void initAds();

	void disableAds();
	
	AdManager getAdManager();

	/**
	 * Manager used by layout code.
	 */
	public AdManager getAdManagerForLayout();
}
