package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.ads.mediation.admob.AdMobAdapter;

import d.d.b.a.a.f;
import d.d.b.a.a.i;
import d.d.b.a.a.k;
import d.d.b.a.a.m;
import d.d.b.a.e.a.dq;
import d.d.b.a.e.a.e00;
import d.d.b.a.e.a.fn;
import d.d.b.a.e.a.j00;
import d.d.b.a.e.a.lq;
import d.d.b.a.e.a.mm;
import d.d.b.a.e.a.xo;
import d.d.b.a.e.a.yo;
import d.d.b.a.e.a.zo;

import app.quiz.core.AppLog;
import app.quiz.core.BaseActivity;
import app.quiz.core.BuildFlags;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Owns the interstitial, rewarded and app-open managers for one activity and holds its banner; SDK
 * setup and the non-personalized flag are static, so they span all instances in the process.
 */
public class AdManager {
	/** Whether a full screen ad is currently showing */
	public static boolean fullScreenShowing;

	/**
	 * Set after the first constructor runs the setup block, so later instances skip it; it is not
	 * synchronized, so two threads constructing at once could both enter, and the inner lock with
	 * settings.e then keeps the body single.
	 */
	public static boolean sdkInitialized;
	/**
	 * Read by buildAdRequest on every call, so a change applies to the next request built, not to
	 * ads already loaded.
	 */
	public static boolean nonPersonalizedAds;

	/** Owner */
	public Activity activity;

	public final InterstitialManager interstitialManager;
	public final RewardedAd rewardedManager;
	public final AppOpenManager appOpenManager;


	/**
	 * Null when no banner exists; destroyBanner resets it to null, and refreshBanner does nothing
	 * while it is null.
	 */
	public i adView;

	/**
	 * Height applied to the banner on load; zero or less means the layout height is left
	 * unchanged.
	 */
	public int bannerHeight;


	public AdManager(Activity activity) {
		this.activity = activity;
		interstitialManager = new InterstitialManager(this);
		rewardedManager = new RewardedAd(this);
		appOpenManager = new AppOpenManager(this);

		boolean debug = BuildFlags.DEBUG;
		// The per-process guard sits outside the lock; settings.e and settings.f inside it stop a
		// second run on the shared settings object.
		if (!sdkInitialized) {
			// Initialize the Mobile Ads SDK once per process
			Context applicationContext = activity.getApplicationContext();
			zo settings = zo.a();
			synchronized (settings.c) {
				// Setting e before any call that can throw means a failed attempt is not retried.
				if (!settings.e && !settings.f) {
					settings.e = true;
					if (applicationContext == null) {
						throw new IllegalArgumentException("Context cannot be null.");
					}
					try {
						if (false) {
							throw (RemoteException) null;
						}
						if (e00.a == null) {
							e00.a = new e00();
						}
						e00.a.a(applicationContext, null);
						settings.c(applicationContext);
						settings.d_4.l2(new j00());
						settings.d_4.b();
						settings.d_4.h2(null, new d.d.b.a.c.b_2<>(null));
						Objects.requireNonNull(settings.g);
						Objects.requireNonNull(settings.g);
						lq.a(applicationContext);
						dq<Boolean> flag = lq.c3;
						// When the flag is off and the value from settings.b() does not end in
						// "0", a fallback status object is installed in settings.h.
						if (!mm.a.d.a(flag).booleanValue() && !settings.b().endsWith("0")) {
							AppLog.logInfo("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
							settings.h = new yo(settings);
						}
					} catch (RemoteException e) {
						AppLog.logError("MobileAdsSettingManager initialization failed", e);
					}
				}
			}
			debug = BuildFlags.DEBUG;
			activity.getApplicationContext();
			sdkInitialized = true;
		}
	}


	/** <p> Creates a new load request for an advertisement. Use this every time you have to create
	 * a new request. */
	public static f buildAdRequest() {
		// A new builder each call, so extras from one request never carry over to the next.
		f.a_2 builder = new f.a_2();
		if (nonPersonalizedAds) {
			// Request non-personalized ads
			Bundle extras = new Bundle();
			// "npa" = "1" is the AdMob extra asking for non-personalized ads; it is only added
			// when nonPersonalizedAds is set.
			extras.putString("npa", "1");
			builder.a(AdMobAdapter.class, extras);
		}
		return new f(builder);
	}


	/**
	 * The manager argument is unused and may be null; callbacks pass null once their weak
	 * reference is cleared.
	 */
	public static void logDebug(AdManager manager, String message) {
		boolean debug = BuildFlags.DEBUG;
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
					boolean debug = BuildFlags.DEBUG;
					loader = m.currentLoader;
					d.d.b.a.a.a0.a_2 ad = loader.interstitialAd;
					if (ad != null && !loader.used) {
						// The callback is attached before show so the shown and dismissed events
						// reach this manager.
						ad.b(callback);
						loader.interstitialAd.d(activity);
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
		RewardedAd m = rewardedManager;
		m.selectSlot(false);
		return m.loadCallback != null &&
				m.loadCallback.ad != null && !m.loadCallback.shown;
	}

	public void showRewarded() {
		RewardedAd m = rewardedManager;
		Activity activity = m.owner.activity;
		m.selectSlot(false);

		if (activity != null) {
			if (m.loadCallback != null && m.loadCallback.ad != null && !m.loadCallback.shown) {
				try {
					RewardedAd.RewardedAdListener adListener = new RewardedAd.RewardedAdListener(m);
					RewardedAd.RewardedLoadCallback loadCallback = m.loadCallback;
					d.d.b.a.a.e0.b_2 rewardedAd = loadCallback.ad;
					if (rewardedAd != null && !loadCallback.shown) {
						rewardedAd.a(adListener);
						// shown is set after b(...) returns; if it throws, the catch leaves shown
						// false and the ad can be tried again.
						loadCallback.ad.b(activity, adListener);
						loadCallback.shown = true;
					}
					boolean debug = BuildFlags.DEBUG;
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
		f adRequest = buildAdRequest();
		adView.a(adRequest);
		boolean debug = BuildFlags.DEBUG;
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
			destroyBanner();
		}
	}


	/**
	 * Idempotent: a second call finds adView null and returns.
	 */
	public final void destroyBanner() {
		k banner = adView;
		if (banner != null) {
			xo bannerClient = banner.k;
			Objects.requireNonNull(bannerClient);
			try {
				if (false) {
					throw (RemoteException) null;
				}
				fn bannerStub = bannerClient.i_2;
				if (bannerStub != null) {
					bannerStub.c();
				}
			} catch (RemoteException e) {
				// A remote failure is only logged; adView is still cleared below.
				AppLog.logWarning("#007 Could not call remote method.", e);
			}
			adView = null;
		}
	}


	/**
	 * Holds the manager weakly so a banner that outlives its activity does not keep it alive;
	 * every callback must handle a null manager.
	 */
	public static class BannerListener extends d.d.b.a.a.c_2 {
		public final WeakReference<AdManager> adManagerRef;

		public BannerListener(AdManager adManager) {
			this.adManagerRef = new WeakReference<>(adManager);
		}

		/** Banner loaded */
		@Override
		public void e() {
			AdManager manager = adManagerRef.get();
			logDebug(manager, "onBannerAdLoaded()");
			if (manager != null) {
				k adView = manager.adView;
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
		public void c(m errorCode) {
			AdManager manager = adManagerRef.get();
			logDebug(manager, "onBannerAdFailedToLoad(): " + errorCode);
			if (manager != null) {
				k adView = manager.adView;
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
		public void g() {
			AdManager manager = adManagerRef.get();
			if (manager != null && manager.activity instanceof BaseActivity)
				((BaseActivity)manager.activity).logEvent("open_banner", null);
		}

		@Override
		public void b() {
		}
	}


	/**
	 * Takes a value in [0, 1]; 0 or below also sets the muted flag. For example 0.5 sets volume
	 * 0.5 and muted false.
	 */
	public void setAppVolume(float percentMuted) {
		boolean ignoreVolume = percentMuted <= 0;
		zo settings = zo.a();
		synchronized (settings.c) {
			// Throws if called before SDK setup has created d_4.
			AppLog.checkState(settings.d_4 != null, "MobileAds.initialize() must be called prior to setting app muted state.");
			try {
				if (false) {
					throw (RemoteException) null;
				}
				settings.d_4.S(ignoreVolume);
			} catch (RemoteException e) {
				AppLog.logFailure("Unable to set app mute state.", e);
			}
		}
		zo volumeSettings = zo.a();
		Objects.requireNonNull(volumeSettings);
		// Checked after the mute call, so an out-of-range value such as 1.5 first sets mute state
		// and then throws.
		AppLog.checkArgument(!(percentMuted < 0.0F) && percentMuted <= 1.0F, "The app volume must be a value between 0 and 1 inclusive.");
		synchronized (volumeSettings.c) {
			AppLog.checkState(volumeSettings.d_4 != null,
					"MobileAds.initialize() must be called prior to setting the app volume.");
			try {
				if (false) {
					throw (RemoteException) null;
				}
				volumeSettings.d_4.c2(percentMuted);
			} catch (RemoteException e) {
				AppLog.logFailure("Unable to set app volume.", e);
			}
		}
	}

}
