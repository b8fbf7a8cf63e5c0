package app.ads;

import android.graphics.Point;

import b.q.n;

import app.quiz.core.BaseActivity;
import app.quiz.core.BuildFlags;
import app.quiz.core.util.DeviceUtils;
import d.d.b.a.a.f;
import d.d.b.a.a.l;
import d.d.b.a.a.m;

import java.lang.ref.WeakReference;
import java.util.Objects;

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
	public l fullScreenCallback;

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
			slots.evictUnused();

			// Look for a matched position
			Point targetPos = DeviceUtils.screenSize(manager.activity);
			int minDistance = Integer.MAX_VALUE;
			int minIndex = 0;

			for (int i = 0; i < slots.loaders.length; i++) {
				// Exact match of the screen size
				if (targetPos.equals(slots.positions[i])) {
					selectedLoader = slots.loaders[i];
					break;
				}
				int distance;
				Point pi = slots.positions[i];
				// An empty slot counts as distance 0, so it wins over any filled slot and is
				// reused before a loaded ad is replaced.
				if (pi == null) distance = 0;
				else distance = Math.abs(targetPos.x - pi.x);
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
				boolean debug = BuildFlags.DEBUG;

			}
		} else {
			Point targetPos = DeviceUtils.screenSize(manager.activity);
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

	public void loadAd() {
		if (manager.activity == null) return;

		selectSlot(true);
		boolean loadRequested = false;
		if (currentLoader != null) {
			Objects.requireNonNull(n.g());
			// Requests only when nothing is loaded, unused and not already loading, so repeated
			// calls send no duplicate requests.
			if (currentLoader.interstitialAd == null && !currentLoader.used && !currentLoader.loading) {
				currentLoader.loading = true;
				f request = AdManager.buildAdRequest();
				d.d.b.a.a.a0.a_2.a(manager.activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000001", request, currentLoader);
				loadRequested = true;
				boolean debug = BuildFlags.DEBUG;
			}
			if (!loadRequested)
				AdManager.logDebug(manager, "Interstitial Ad is loading or loaded");
		}
	}

	public static class InterstitialCallback extends l {
		public final WeakReference<InterstitialManager> managerRef;
		
		public InterstitialCallback(InterstitialManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}

		/** Full screen content shown */
		@Override
		public void d() {
			AdManager.fullScreenShowing = true;
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.fullScreenCallback != null)
					manager.fullScreenCallback.d();
			}
			if (manager != null && manager.manager.activity instanceof BaseActivity)
				((BaseActivity)manager.manager.activity).logEvent("show_int", null);
			AdManager.logDebug(manager == null ? null : manager.manager, "Interstitial: onAdShowedFullScreenContent");
		}

		/** Full screen content failed to show */
		@Override
		public void c(d.d.b.a.a.a_2 adError) {
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.fullScreenCallback != null)
					manager.fullScreenCallback.c(adError);
			}
			AdManager.logDebug(manager == null ? null : manager.manager, "Interstitial: onAdFailedToShowFullScreenContent");
		}

		/** Full screen content dismissed */
		@Override
		public void b() {
			AdManager.fullScreenShowing = false;
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				if (manager.fullScreenCallback != null)
					manager.fullScreenCallback.b();
			}
			if (manager != null) {
				// Runs after fullScreenCallback so that listener sees the dismissal before the
				// next load starts.
				manager.loadAd(); // Ads can only be used once, preload next
			}
		}
	}

	public static class InterstitialLoader extends d.d.b.a.a.a0.b_2 {
		/** The owner, weakly referenced */
		public WeakReference<InterstitialManager> managerRef;
		public d.d.b.a.a.a0.a_2 interstitialAd;
		/**
		 * used is set only by showInterstitial; a used loader is dropped by evictUnused on the
		 * next create.
		 */
		public boolean loading, used;

		public InterstitialLoader(InterstitialManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}
		
		/** Ad loaded */
		@Override
		public void b(Object ad) {
			d.d.b.a.a.a0.a_2 loadedAd = (d.d.b.a.a.a0.a_2) ad;
			this.loading = false;
			this.interstitialAd = loadedAd;
			boolean debug = BuildFlags.DEBUG;
			InterstitialManager manager = managerRef.get();
			if (this.interstitialAd != null && manager != null) {
				InterstitialSlots currentSlots = slots;
			}
			AdManager.logDebug(manager != null ? manager.manager : null, "Interstitial: onAdLoaded()");
		}

		/** Ad failed to load */
		@Override
		public void a(m loadAdError) {
			this.loading = false;
			this.interstitialAd = null;
			InterstitialManager manager = managerRef.get();
			if (manager != null) {
				InterstitialSlots currentSlots = slots;
			}
			AdManager.logDebug(manager != null ? manager.manager : null, "Interstitial: onAdFailedToLoad(): " + loadAdError);
		}
	}

	/**
	 * Process-wide cache of at most two loaders, one per screen size, e.g. portrait and landscape.
	 */
	public static class InterstitialSlots {
		public final Point[] positions = new Point[2];
		public final InterstitialLoader[] loaders = new InterstitialLoader[2];

		public void evictUnused() {
			for (int i = 0; i < 2; i++)
				if (loaders[i] != null && loaders[i].used) {
					loaders[i].interstitialAd = null;
					loaders[i] = null;
					positions[i] = null;
				}
		}
	}
}
