package app.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.SystemClock;

import b.q.n;

import app.quiz.core.AppLog;
import app.quiz.core.BaseActivity;
import app.quiz.core.BuildFlags;
import app.quiz.core.util.DeviceUtils;
import d.d.b.a.a.f;
import d.d.b.a.a.l;
import d.d.b.a.a.m;
import d.d.b.a.e.a.cm;
import d.d.b.a.e.a.fn;
import d.d.b.a.e.a.im;
import d.d.b.a.e.a.j00;
import d.d.b.a.e.a.km;
import d.d.b.a.e.a.ll;
import d.d.b.a.e.a.ml;
import d.d.b.a.e.a.uf;
import d.d.b.a.e.a.ul;
import d.d.b.a.e.a.vo;

import java.lang.ref.WeakReference;
import java.util.Objects;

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
					slots.loaders[minIndex].appOpenAd = null;
				slots.positions[minIndex] = targetPos;
				selectedLoader = new AppOpenLoader(this);
				slots.loaders[minIndex] = selectedLoader;
				boolean debug = BuildFlags.DEBUG;

			}
		} else {
			// Unlike the interstitial manager, eviction runs here too, so expired ads are dropped
			// even when no new slot is created.
			slots.evictUnused();
			Point targetPos = DeviceUtils.screenSize(manager.activity);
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
			Objects.requireNonNull(n.g());
			if (currentAd.appOpenAd == null && !currentAd.used && !currentAd.loading) {
				currentAd.loading = true;

				f request = AdManager.buildAdRequest();
				// 2: landscape, 1: portrait
				int orientation = DeviceUtils.isLandscape(manager.activity) ? 2 : 1;
				Context applicationContext = manager.activity.getApplicationContext();
				AppLog.checkNotNull(applicationContext, "Context cannot be null.");
				AppLog.checkNotNull("ca-app-pub-0000000000000000/0000000002", "adUnitId cannot be null.");
				AppLog.checkNotNull(request, "AdRequest cannot be null.");
				vo requestData = request.a;
				j00 adapterCreator = new j00();
				ll parcelFactory = ll.a;
				try {
					if (false) {
						throw (RemoteException) null;
					}
					ml adSize = ml.c();
					im clientApi = km.a.c;
					Objects.requireNonNull(clientApi);
					fn adLoader = (fn) new cm(clientApi, applicationContext, adSize, "ca-app-pub-0000000000000000/0000000002", adapterCreator)
							.d(applicationContext, false);
					ul orientationParcel = new ul(orientation);
					if (adLoader != null) {
						// Orientation and the load callback are set before U starts the request,
						// so the result reaches currentAd.
						adLoader.k2(orientationParcel);
						adLoader.u0(new uf(currentAd, "ca-app-pub-0000000000000000/0000000002"));
						adLoader.U(parcelFactory.a(applicationContext, requestData));
					}
				} catch (RemoteException e) {
					AppLog.logWarning("#007 Could not call remote method.", e);
				}

				// Set even when the remote call failed; loading then stays true, and this loader
				// will not request again.
				loadRequested = true;
				boolean debug = BuildFlags.DEBUG;

			}
			if (!loadRequested)
				AdManager.logDebug(manager, "AppOpen Ad is loading or loaded");

		}
	}

	/**
	 * Reports shown and dismissed events; a failure to show is only logged.
	 */
	public static class AppOpenCallback extends l {
		public final WeakReference<AppOpenManager> managerRef;

		public AppOpenCallback(AppOpenManager manager) {
			this.managerRef = new WeakReference<>(manager);
		}

		/** Full screen content shown */
		@Override
		public void d() {
			AdManager.fullScreenShowing = true;
			AppOpenManager manager = managerRef.get();
			if (manager != null && manager.manager.activity instanceof BaseActivity)
				((BaseActivity)manager.manager.activity).logEvent("show_int", null);
			AdManager.logDebug(manager == null ? null : manager.manager, "AppOpen: onAdShowedFullScreenContent");
		}

		/** Full screen content failed to show */
		@Override
		public void c(d.d.b.a.a.a_2 adError) {
			AppOpenManager manager = managerRef.get();
			AdManager.logDebug(manager == null ? null : manager.manager, "AppOpen: onAdFailedToShowFullScreenContent: " + adError);
		}

		/** Full screen content dismissed */
		@Override
		public void b() {
			AdManager.fullScreenShowing = false;
			AppOpenManager manager = managerRef.get();
			if (manager != null) {
				// Ads can only be used once, preload next
				manager.loadAd();
			}
		}
	}

	public static class AppOpenLoader extends d.d.b.a.a.v.a_2.a_3 {
		/** The owner, weakly referenced */
		public WeakReference<AppOpenManager> managerRef;
		public d.d.b.a.a.v.a_2 appOpenAd;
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

		/** Ad loaded */
		@Override
		public void b(d.d.b.a.a.v.a_2 ad) {
			loading = false;
			// Recorded before the ad is stored, so isExpired never measures from a zero time.
			loadedTime = SystemClock.elapsedRealtime();
			appOpenAd = ad;
			boolean debug = BuildFlags.DEBUG;
			AppOpenManager manager = managerRef.get();
			if (appOpenAd != null && manager != null) {
				AppOpenSlots currentSlots = slots;
			}
			AdManager.logDebug(manager != null ? manager.manager : null, "AppOpen: onAdLoaded()");
		}

		/** Ad failed to load */
		@Override
		public void a(m loadAdError) {
			loading = false;
			appOpenAd = null;
			AppOpenManager manager = managerRef.get();
			if (manager != null) {
				AppOpenSlots currentSlots = slots;
			}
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
