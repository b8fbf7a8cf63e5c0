package app.ads;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dralerex.quiz.QuizActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.quiz.core.util.DeviceUtils;

import java.lang.ref.WeakReference;

/** Loads app open ads for the activity of its {@link AdManager}. */
public class AppOpenManager {

	/**
	 * Two slots of loaded App Open Ads, keyed by screen size.
	 * If a slot for target position does not exist a new one is created.
	 */
	public static final AppOpenSlots slots = new AppOpenSlots();

	public final AdManager manager;
	public AppOpenLoader currentAd;

	public AppOpenManager(AdManager manager) {
		this.manager = manager;
	}

	/**
	 * Selects the slot matching the current screen size.
	 */
	public final void selectSlot(boolean create) {
		// Reselection also happens after four hours, unlike the interstitial manager.
		if (manager.activity == null) return;

		// Reselect if no ad is selected, or it was shown,
		// or it has expired
		if (currentAd != null && !currentAd.used && !currentAd.isExpired()) return;

		AppOpenLoader selectedLoader = null;

		if (create) {
			slots.evictUnused();

			// Look for a matched position
			Point targetPos = DeviceUtils.getScreenSize(manager.activity);
			int minDistance = Integer.MAX_VALUE;
			int minIndex = 0;

			for (int i = 0; i < slots.loaders.length; i++) {
				// Exact match of the screen size
				if (targetPos.equals(slots.positions[i])) {
					selectedLoader = slots.loaders[i];
					break;
				}
				int distance;
				Point slotPos = slots.positions[i];
				if (slotPos == null) distance = 0;
				else distance = Math.abs(targetPos.x - slotPos.x);
				if (distance < minDistance) {
					minDistance = distance;
					minIndex = i;
				}
			}

			// Create new advert in the nearest slot
			if (selectedLoader == null) {
				if (slots.loaders[minIndex] != null)
					slots.loaders[minIndex].appOpenAd = null;
				slots.positions[minIndex] = targetPos;
				selectedLoader = new AppOpenLoader(this);
				slots.loaders[minIndex] = selectedLoader;

			}
		} else {
			// Unlike the interstitial manager, eviction runs here too, so expired ads are dropped
			// even when no new slot is created.
			slots.evictUnused();
			Point targetPos = DeviceUtils.getScreenSize(manager.activity);
			for (int i = 0; i < slots.loaders.length; i++) {
				// Exact match of the screen size
				if (targetPos.equals(slots.positions[i])) {
					selectedLoader = slots.loaders[i];
					break;
				}
			}
		}

		currentAd = selectedLoader;
		if (currentAd != null && currentAd.appOpenAd != null && !currentAd.used) {
			// Rebind the loader to this manager
			if (currentAd.managerRef.get() != this)
				currentAd.managerRef = new WeakReference<>(this);
		}
	}

	public void loadAd() {
		if (manager.activity == null) return;

		selectSlot(true);
		boolean loadRequested = false;
		if (currentAd != null) {
			if (currentAd.appOpenAd == null && !currentAd.used && !currentAd.loading) {
				currentAd.loading = true;

				AdRequest request = AdManager.buildAdRequest();
				int orientation = DeviceUtils.isLandscape(manager.activity) ? AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE : AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
				AppOpenAd.load(manager.activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000002", request, orientation, currentAd);

				loadRequested = true;

			}
			if (!loadRequested)
				AdManager.logDebug(manager, "AppOpen Ad is loading or loaded");

		}
	}

	/**
	 * Reports shown and dismissed events; a failure to show is only logged.
	 */
	public static class AppOpenCallback extends FullScreenContentCallback {
		public final WeakReference<AppOpenManager> managerRef;

		public AppOpenCallback(AppOpenManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}

		/** Full screen content shown */
		@Override
		public void onAdShowedFullScreenContent() {
			AdManager.fullScreenShowing = true;
			AppOpenManager manager = managerRef.get();
			if (manager != null && manager.manager.activity instanceof QuizActivity)
				((QuizActivity)manager.manager.activity).logEvent("show_int", null);
			AdManager.logDebug(manager == null ? null : manager.manager, "AppOpen: onAdShowedFullScreenContent");
		}

		/** Full screen content failed to show */
		@Override
		public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
			AppOpenManager manager = managerRef.get();
			AdManager.logDebug(manager == null ? null : manager.manager, "AppOpen: onAdFailedToShowFullScreenContent: " + adError);
		}

		/** Full screen content dismissed */
		@Override
		public void onAdDismissedFullScreenContent() {
			AdManager.fullScreenShowing = false;
			AppOpenManager manager = managerRef.get();
			if (manager != null) {
				// Ads can only be used once, preload next
				manager.loadAd();
			}
		}
	}

	public static class AppOpenLoader extends AppOpenAd.AppOpenAdLoadCallback {
		/** The owner, weakly referenced */
		public WeakReference<AppOpenManager> managerRef;
		public AppOpenAd appOpenAd;
		public boolean loading, used;
		/** Time the appOpenAd was loaded. */
		public long loadedTime;

		public AppOpenLoader(AppOpenManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}

		public boolean isAvailable() {
			return appOpenAd != null && !used;
		}

		/** A loaded ad is treated as expired four hours after loading. */
		public boolean isExpired() {
			// 3600_000 ms is one hour; four hours is 14,400,000 ms of elapsedRealtime, which keeps
			// counting in deep sleep.
			long ONE_HOUR = 3600_000;
			// Only an available ad can expire; an empty or used loader is never reported as
			// expired.
			return isAvailable() &&
			(SystemClock.elapsedRealtime() - this.loadedTime) >= 4 * ONE_HOUR;
		}

		/** Shows the loaded ad once; the callback is attached for the shown and dismissed events. */
		public boolean show(Activity activity, AppOpenCallback callback) {
			appOpenAd.show(activity, callback);
			used = true;
			return true;
		}

		/** Ad loaded */
		@Override
		public void onAppOpenAdLoaded(@NonNull AppOpenAd ad) {
			loading = false;
			// Recorded before the ad is stored, so isExpired never measures from a zero time.
			loadedTime = SystemClock.elapsedRealtime();
			appOpenAd = ad;
			AppOpenManager manager = managerRef.get();
			AdManager.logDebug(manager != null ? manager.manager : null, "AppOpen: onAdLoaded()");
		}

		/** Ad failed to load */
		@Override
		public void onAppOpenAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			loading = false;
			appOpenAd = null;
			AppOpenManager manager = managerRef.get();
			AdManager.logDebug(manager != null ? manager.manager : null, "AppOpen: onAdFailedToLoad(): " + loadAdError);
		}
	}

	/**
	 * Like the interstitial slots, but an expired loader is evicted too, not just a used one.
	 */
	public static class AppOpenSlots {
		public final Point[] positions = new Point[2];
		public final AppOpenLoader[] loaders = new AppOpenLoader[2];

		public void evictUnused() {
			for (int i = 0; i < 2; i++)
				if (loaders[i] != null && (loaders[i].used || loaders[i].isExpired())) {
					loaders[i].appOpenAd = null;
					loaders[i] = null;
					positions[i] = null;
				}
		}
	}
}
