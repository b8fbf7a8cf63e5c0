package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.dralerex.quiz.QuizActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Owns the interstitial, rewarded and app-open managers for one activity and holds its banner; SDK
 * setup and the non-personalized flag are static, so they span all instances in the process.
 */
public class AdManager {
	/** Whether a full screen ad is currently showing */
	public static boolean fullScreenShowing;

	/**
	 * Set after the first constructor runs the setup block, so later instances skip it; it is not
	 * synchronized.
	 */
	public static boolean sdkInitialized;
	/**
	 * Whether ads are requested non-personalized. Read by buildAdRequest on every call, so a change
	 * applies to the next request built, not to ads already loaded.
	 */
	public static boolean adsConsent;

	/** Owner */
	public Activity activity;

	public final InterstitialManager interstitialManager;
	public final RewardedAdManager rewardedAdManager;
	public final AppOpenManager appOpenManager;


	/**
	 * Null when no banner exists; destroy resets it to null, and refreshBanner does nothing
	 * while it is null.
	 */
	public AdView adView;

	/**
	 * Height applied to the banner on load; zero or less means the layout height is left
	 * unchanged.
	 */
	public int bannerHeight;


	public AdManager(Activity activity) {
		this.activity = activity;
		interstitialManager = new InterstitialManager(this);
		rewardedAdManager = new RewardedAdManager(this);
		appOpenManager = new AppOpenManager(this);

		if (!sdkInitialized) {
			// Initialize the Mobile Ads SDK once per process
			MobileAds.initialize(activity.getApplicationContext());
			sdkInitialized = true;
		}
	}


	/** <p> Creates a new load request for an advertisement. Use this every time you have to create
	 * a new request. */
	public static AdRequest buildAdRequest() {
		// A new builder each call, so extras from one request never carry over to the next.
		AdRequest.Builder builder = new AdRequest.Builder();
		if (adsConsent) {
			// Request non-personalized ads
			Bundle extras = new Bundle();
			// "npa" = "1" is the AdMob extra asking for non-personalized ads; it is only added
			// when adsConsent is set.
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		return builder.build();
	}


	/**
	 * The manager argument is unused and may be null; callbacks pass null once their weak
	 * reference is cleared.
	 */
	public static void logDebug(AdManager manager, String message) {
		Log.d("[demo] Ads", message);
	}



	/**
	 * Returns true only when show was called on an ad that was loaded and not yet used; marks it
	 * used so it is shown at most once.
	 */
	public boolean showInterstitial() {
		boolean shown = false;
		InterstitialManager m = interstitialManager;
		Activity activity = m.manager.activity;
		// Passes false so no new slot is created; a screen size with no matching slot leaves
		// currentLoader null.
		m.selectSlot(false);

		if (activity != null) {
			InterstitialManager.InterstitialLoader loader = m.currentLoader;
			if (loader != null && loader.interstitialAd != null && !loader.used) {
				try {
					InterstitialManager.InterstitialCallback callback = new InterstitialManager.InterstitialCallback(m);
					loader = m.currentLoader;
					InterstitialAd ad = loader.interstitialAd;
					if (ad != null && !loader.used) {
						// The callback is attached before show so the shown and dismissed events
						// reach this manager.
						ad.setFullScreenContentCallback(callback);
						loader.interstitialAd.show(activity);
						loader.used = true;
						shown = true;
					}
					return shown;
				} catch (Exception e) {
					e.printStackTrace();
					return shown;
				}
			}
		}
		logDebug(m.manager, "Interstitial Ad did not load");
		return shown;
	}


	/**
	 * Checks the same state showRewarded checks, so a true result means showRewarded will try to
	 * show.
	 */
	public boolean isRewardedReady() {
		RewardedAdManager m = rewardedAdManager;
		m.selectSlot(false);
		return m.currentSlot != null &&
				m.currentSlot.ad != null && !m.currentSlot.shown;
	}

	public void showRewarded() {
		RewardedAdManager m = rewardedAdManager;
		Activity activity = m.owner.activity;
		m.selectSlot(false);

		if (activity != null) {
			if (m.currentSlot != null && m.currentSlot.ad != null && !m.currentSlot.shown) {
				try {
					RewardedAdManager.RewardedAdListener adListener = new RewardedAdManager.RewardedAdListener(m);
					RewardedAdManager.RewardedLoadCallback loadCallback = m.currentSlot;
					com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = loadCallback.ad;
					if (rewardedAd != null && !loadCallback.shown) {
						rewardedAd.setFullScreenContentCallback(adListener);
						// shown is set after show(...) returns; if it throws, the catch leaves shown
						// false and the ad can be tried again.
						loadCallback.ad.show(activity, adListener);
						loadCallback.shown = true;
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
		logDebug(m.owner, "Rewarded Ad did not load");
	}



	public void refreshBanner() {
		// Safe to call before a banner exists or after it was destroyed.
		if (adView == null) return;
		AdRequest adRequest = buildAdRequest();
		adView.loadAd(adRequest);
	}

	/** Removes the banner from its parent and destroys it. */
	public void removeBanner() {
		if (adView != null) {
			ViewParent parent = adView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup)parent).removeView(adView);
			}
			// Detach from the parent first, then destroy, so no destroyed view stays in the
			// hierarchy.
			destroy();
		}
	}


	/**
	 * Idempotent: a second call finds adView null and returns.
	 */
	public final void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}


	/**
	 * Holds the manager weakly so a banner that outlives its activity does not keep it alive;
	 * every callback must handle a null manager.
	 */
	public static class BannerListener extends AdListener {
		public final WeakReference<AdManager> adManagerRef;

		public BannerListener(AdManager adManager) {
			this.adManagerRef = new WeakReference<>(adManager);
		}

		/** Banner loaded */
		@Override
		public void onAdLoaded() {
			AdManager manager = adManagerRef.get();
			logDebug(manager, "onBannerAdLoaded()");
			if (manager != null) {
				AdView adView = manager.adView;
				if (adView != null) {
					ViewGroup.LayoutParams params = adView.getLayoutParams();
					if (params != null) {
						int adaptiveHeight = manager.bannerHeight;
						// Only resizes when a positive height is set and differs, to avoid a
						// needless layout pass.
						if (adaptiveHeight > 0 && adaptiveHeight != params.height) {
							params.height = adaptiveHeight;
							adView.setLayoutParams(params);
						}
					}
				}
			}
		}

		/** Banner failed to load */
		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			AdManager manager = adManagerRef.get();
			logDebug(manager, "onBannerAdFailedToLoad(): " + loadAdError);
			if (manager != null) {
				AdView adView = manager.adView;
				if (adView != null) {
					ViewGroup.LayoutParams params = adView.getLayoutParams();
					// A failed load drops a fixed height back to WRAP_CONTENT so an empty banner
					// takes no reserved space.
					if (params != null && params.height > 0) {
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						adView.setLayoutParams(params);
					}
				}
			}
		}

		/** Banner opened */
		@Override
		public void onAdOpened() {
			AdManager manager = adManagerRef.get();
			if (manager != null && manager.activity instanceof QuizActivity)
				((QuizActivity)manager.activity).logEvent("open_banner", null);
		}

		@Override
		public void onAdClosed() {
		}
	}


	/**
	 * Takes a value in [0, 1]; 0 or below also sets the muted flag. For example 0.5 sets volume
	 * 0.5 and muted false.
	 */
	public void setAppVolume(float volume) {
		MobileAds.setAppMuted(volume <= 0);
		MobileAds.setAppVolume(volume);
	}

}
