package app.ads;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.dralerex.quiz.QuizActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.quiz.core.util.DeviceUtils;

import java.lang.ref.WeakReference;

/** Loads and shows interstitial ads for the activity of its {@link AdManager}. */
public class InterstitialManager {
	
	
	/**
	 * Two slots of loaded ads, keyed by screen size.
	 */
	public static final InterstitialSlots slots = new InterstitialSlots();

	/**
	 * Owning AdManager; its activity may be null, and every entry point returns early in that
	 * case.
	 */
	public final AdManager manager;
	public FullScreenContentCallback listener;

	public InterstitialManager(AdManager manager) {
		this.manager = manager;
	}
	
	/**
	 * <p>
	 * If an ad of the current size does not exist, a new ad is created.
	 */
	public InterstitialLoader currentLoader;
	/**
	 * Chooses the slot for the current screen size. With create it may replace the nearest slot;
	 * without it, it only finds an exact match.
	 */
	public final void selectSlot(boolean create) {
		if (manager.activity == null) return;

		// Keep the selected ad until it is shown
		if (currentLoader != null && !currentLoader.used) return;

		InterstitialLoader selectedLoader = null;

		if (create) {
			slots.reset();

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
				// An empty slot counts as distance 0, so it wins over any filled slot and is
				// reused before a loaded ad is replaced.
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
					slots.loaders[minIndex].interstitialAd = null;
				slots.positions[minIndex] = targetPos;
				selectedLoader = new InterstitialLoader(this);
				slots.loaders[minIndex] = selectedLoader;

			}
		} else {
			Point targetPos = DeviceUtils.getScreenSize(manager.activity);
			for (int i = 0; i < slots.loaders.length; i++) {
				// Exact match of the screen size
				if (targetPos.equals(slots.positions[i])) {
					selectedLoader = slots.loaders[i];
					break;
				}
			}
		}

		currentLoader = selectedLoader;
		// Slots are static and shared by all managers; the weak ref is pointed here so load
		// callbacks reach the current owner.
		if (currentLoader != null && currentLoader.interstitialAd != null && !currentLoader.used) {
			// Rebind the loader to this manager
			if (currentLoader.managerRef.get() != this)
				currentLoader.managerRef = new WeakReference<>(this);
		}
	}

	public void load() {
		if (manager.activity == null) return;

		selectSlot(true);
		boolean loadRequested = false;
		if (currentLoader != null) {
			// Requests only when nothing is loaded, unused and not already loading, so repeated
			// calls send no duplicate requests.
			if (currentLoader.interstitialAd == null && !currentLoader.used && !currentLoader.loading) {
				currentLoader.loading = true;
				AdRequest request = AdManager.buildAdRequest();
				InterstitialAd.load(manager.activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000001", request, currentLoader);
				loadRequested = true;
			}
			if (!loadRequested)
				AdManager.logDebug(manager, "Interstitial Ad is loading or loaded");
		}
	}

	public static class InterstitialCallback extends FullScreenContentCallback {
		public final WeakReference<InterstitialManager> managerRef;
		
		public InterstitialCallback(InterstitialManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}

		/** Full screen content shown */
		@Override
		public void onAdShowedFullScreenContent() {
			AdManager.fullScreenShowing = true;
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.listener != null)
					manager.listener.onAdShowedFullScreenContent();
			}
			if (manager != null && manager.manager.activity instanceof QuizActivity)
				((QuizActivity)manager.manager.activity).logEvent("show_int", null);
			AdManager.logDebug(manager == null ? null : manager.manager, "Interstitial: onAdShowedFullScreenContent");
		}

		/** Full screen content failed to show */
		@Override
		public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.listener != null)
					manager.listener.onAdFailedToShowFullScreenContent(adError);
			}
			AdManager.logDebug(manager == null ? null : manager.manager, "Interstitial: onAdFailedToShowFullScreenContent");
		}

		/** Full screen content dismissed */
		@Override
		public void onAdDismissedFullScreenContent() {
			AdManager.fullScreenShowing = false;
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.listener != null)
					manager.listener.onAdDismissedFullScreenContent();
			}
			if (manager != null) {
				// Runs after listener so that listener sees the dismissal before the
				// next load starts.
				manager.load(); // Ads can only be used once, preload next
			}
		}
	}

	public static class InterstitialLoader extends InterstitialAdLoadCallback {
		/** The owner, weakly referenced */
		public WeakReference<InterstitialManager> managerRef;
		public InterstitialAd interstitialAd;
		/**
		 * used is set only by showInterstitial; a used loader is dropped by reset on the
		 * next create.
		 */
		public boolean loading, used;

		public InterstitialLoader(InterstitialManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}
		
		/** Ad loaded */
		@Override
		public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
			this.loading = false;
			this.interstitialAd = loadedAd;
			InterstitialManager manager = managerRef.get();
			AdManager.logDebug(manager != null ? manager.manager : null, "Interstitial: onAdLoaded()");
		}

		/** Ad failed to load */
		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			this.loading = false;
			this.interstitialAd = null;
			InterstitialManager manager = managerRef.get();
			AdManager.logDebug(manager != null ? manager.manager : null, "Interstitial: onAdFailedToLoad(): " + loadAdError);
		}
	}

	/**
	 * Process-wide cache of at most two loaders, one per screen size, e.g. portrait and landscape.
	 */
	public static class InterstitialSlots {
		public final Point[] positions = new Point[2];
		public final InterstitialLoader[] loaders = new InterstitialLoader[2];

		public void reset() {
			for (int i = 0; i < 2; i++)
				if (loaders[i] != null && loaders[i].used) {
					loaders[i].interstitialAd = null;
					loaders[i] = null;
					positions[i] = null;
				}
		}
	}
}
