package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.quiz.core.AppLog;
import app.quiz.core.QuizActivity;
import app.progress.Progress;
import app.quiz.core.util.DeviceUtils;

import b.q.n;

import d.d.b.a.a.l;
import d.d.b.a.a.m;
import d.d.b.a.a.p;
import d.d.b.a.e.a.d70;
import d.d.b.a.e.a.ll;
import d.d.b.a.e.a.p60;
import d.d.b.a.e.a.vo;
import d.d.b.a.e.a.y60;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Requests one rewarded ad per screen size and keeps up to Slot.NUMBER loaded ads in a cache
 * shared by all instances, so an ad loaded for one screen survives recreation of the activity.
 */
public class RewardedAd {

	/**
	 * Static, so entries outlive any single RewardedAd; each entry holds its owner weakly and is
	 * re-pointed to the current instance by selectSlot.
	 */
	public static final SlotCache slots = new SlotCache();

	/**
	 * Holds the owner weakly so that a pending ad callback never keeps a destroyed screen's
	 * RewardedAd alive; every callback must tolerate a null owner.
	 */
	public static class RewardedAdListener extends l implements p {
		public final WeakReference<RewardedAd> ownerRef;

		public RewardedAdListener(RewardedAd owner) {
			super();
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void a(@NonNull d.d.b.a.a.e0.a_2 rewardItem) {
			Progress progress = Progress.instance;
			Objects.requireNonNull(n.g());
			// Every earned reward grants 300 hints and 10 reward points, before any listener runs.
			progress.addHints(300);
			progress.rewardPoints += 10;
			RewardedAd owner = ownerRef.get();
			Activity activity = (owner == null) ? null : owner.owner.activity;
			if (activity instanceof QuizActivity) ((QuizActivity) activity).logEvent("video_rewarded", null);
			if (owner != null && owner.contentListener != null) {
				owner.contentListener.a(rewardItem);
			}
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onUserEarnedReward");
		}

		@Override
		public void b() {
			// Cleared before reloading so that the next full-screen ad is not blocked by a stale
			// flag.
			AdManager.fullScreenShowing = false;
			RewardedAd owner = ownerRef.get();
			// Queues the next ad as soon as this one is dismissed; selectSlot(true) evicts the
			// shown entry first.
			if (owner != null) owner.loadAd();
		}

		@Override
		public void d() {
			AdManager.fullScreenShowing = true;
			RewardedAd owner = ownerRef.get();
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdShowedFullScreenContent");
		}

		@Override
		public void c(@NonNull d.d.b.a.a.a_2 adError) {
			RewardedAd owner = ownerRef.get();
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdFailedToShowFullScreenContent");
		}
	}

	public static class RewardedLoadCallback extends d.d.b.a.a.e0.c_2 {

		public d.d.b.a.a.e0.b_2 ad;
		public WeakReference<RewardedAd> owner;
		public boolean      shown;
		public boolean      loading;

		public RewardedLoadCallback(RewardedAd owner) {
			super();
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public void b(Object loaded) {
			// Clears loading before the owner check so that the entry can load again even if its
			// owner is gone.
			d.d.b.a.a.e0.b_2 rewardedAd = (d.d.b.a.a.e0.b_2) loaded;
			loading = false;
			this.ad = rewardedAd;
			RewardedAd owner = this.owner.get();
			if ((this.ad != null) && (owner != null) && (owner.loadListener != null))
				owner.loadListener.b(rewardedAd);
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdLoaded()");
		}

		@Override
		public void a(@NonNull m error) {
			loading = false;
			ad = null;
			RewardedAd owner = this.owner.get();
			if ((owner != null) && (owner.loadListener != null))
				owner.loadListener.a(error);
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdFailedToLoad(): " + error);
		}
	}

	public final AdManager owner;
	@Nullable public p contentListener;
	@Nullable public d.d.b.a.a.e0.c_2 loadListener;

	public RewardedLoadCallback loadCallback;

	public RewardedAd(AdManager owner) {
		this.owner = owner;
	}

	/**
	 * Select or create the entry for the current screen size.
	 * Does nothing without an activity or while the current entry has not been shown.
	 * @param conditional If true, drop shown entries and choose the entry matching the current screen size;
	 *                    if there is none, replace the entry with the closest width by a new one.
	 *                    If false, only choose an existing entry matching the current screen size (or none).
	 */
	public final void selectSlot(boolean conditional) {
		Activity activity = owner.activity;
		if (activity == null) return;
		// While the current entry's ad has not been shown, it stays selected, which prevents a
		// second load for the same ad.
		if ((loadCallback != null) && !loadCallback.shown) {
			return;
		}
		RewardedLoadCallback slot = null;
		if (conditional) {
			slots.evictClosed();
			Point screenSize = DeviceUtils.getScreenSize(activity);
			// bestIndex starts at 0, so slot 0 is replaced when no width is closer.
			int bestDiff = Integer.MAX_VALUE, bestIndex = 0;
			for (int i = 0; i < Slot.NUMBER; i++) {
				if (screenSize.equals(slots.points[i])) {
					slot  = slots.entries[i]; break;
				}
				// An empty slot scores 0 and is always preferred over replacing a filled one; for
				// example, with widths 1080 and 720 cached and a screen 800 wide, the 720 entry
				// (diff 80) is replaced.
				int diff  = (slots.points[i] == null) ? 0 : Math.abs(screenSize.x - slots.points[i].x);
				if (diff < bestDiff) {
					bestIndex = i;
					bestDiff  = diff;
				}
			}
			if (slot == null) {
				// Drops the replaced entry's ad so that any holder of that callback sees it as not
				// loaded.
				if (slots.entries[bestIndex] != null) slots.entries[bestIndex].ad = null;
				slots.points[bestIndex] = screenSize;
				slot = new RewardedLoadCallback(this);
				slots.entries[bestIndex] = slot;
			}
		} else {
			Point screenSize = DeviceUtils.getScreenSize(activity);
			for(int i = 0; i < Slot.NUMBER; i++) if (screenSize.equals(slots.points[i])) {
				slot = slots.entries[i]; break;
			}
		}
		loadCallback = slot;

		// Re-points a loaded, unshown entry created by an earlier instance so that its callbacks
		// reach this one.
		if ((slot != null) && (slot.ad != null) && !slot.shown && (slot.owner.get() != this))
			slot.owner = new WeakReference<>(this);
	}

	public void loadAd() {
		Activity activity = owner.activity;
		selectSlot(true);
		if ((activity == null) || (loadCallback == null)) return;

		Objects.requireNonNull(n.g());
		// Loads only when the slot has no ad, has not been shown and has no request in flight, so
		// repeated calls do not stack requests.
		boolean needLoad = (loadCallback.ad == null) && !loadCallback.shown && !loadCallback.loading;
		if (needLoad) {
			loadCallback.loading = true;
			d.d.b.a.a.f adRequest = AdManager.buildAdRequest();
			RewardedLoadCallback load = loadCallback;
			Context applicationContext = activity.getApplicationContext();
			AppLog.checkNotNull(applicationContext, "Context cannot be null.");
			AppLog.checkNotNull("ca-app-pub-0000000000000000/0000000000", "AdUnitId cannot be null.");
			AppLog.checkNotNull(adRequest, "AdRequest cannot be null.");
			AppLog.checkNotNull(load, "LoadCallback cannot be null.");
			y60 loader = new y60(applicationContext, "ca-app-pub-0000000000000000/0000000000");
			vo requestData = adRequest.a;
			try {
				p60 service = loader.a;
				// With no service nothing is requested and loading stays true, so this slot will
				// not retry until it is evicted.
				if (service != null) {
					service.X3(ll.a.a(loader.b, requestData), new d70(load, loader));
				}
			} catch (RemoteException e) {
				AppLog.logError("#007 Could not call remote method.", e);
			}

		} else AdManager.logDebug(owner, "Rewarded Ad is loading or loaded");
	}

	public static class SlotCache {
		public final Point[] points = new Point[Slot.NUMBER];
		public final RewardedLoadCallback[] entries = new RewardedLoadCallback[Slot.NUMBER];

		/**
		 * Eviction clears points as well, so a later screen of the same size creates a new entry.
		 */
		public void evictClosed() { // Remove entries whose ad has already been shown
			for(int i = 0; i < Slot.NUMBER; i++) if ((entries[i] != null) && entries[i].shown) {
				entries[i].ad = null;
				entries[i] = null;
				points[i] = null;
			}
		}
	}

	interface Slot {
		int NUMBER = 2;
	}
}
