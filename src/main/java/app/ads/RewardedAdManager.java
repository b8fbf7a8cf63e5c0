package app.ads;

import android.app.Activity;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerex.quiz.QuizActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.progress.Progress;
import app.quiz.core.util.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * Requests one rewarded ad per screen size and keeps up to Slot.NUMBER loaded ads in a cache
 * shared by all instances, so an ad loaded for one screen survives recreation of the activity.
 */
public class RewardedAdManager {

	/**
	 * Static, so entries outlive any single RewardedAdManager; each entry holds its owner weakly and is
	 * re-pointed to the current instance by selectSlot.
	 */
	public static final SlotCache slots = new SlotCache();

	/**
	 * Holds the owner weakly so that a pending ad callback never keeps a destroyed screen's
	 * RewardedAdManager alive; every callback must tolerate a null owner.
	 */
	public static class RewardedAdListener extends FullScreenContentCallback implements OnUserEarnedRewardListener {
		/**
		 * Read on every callback because the owner may be collected at any time.
		 */
		public final WeakReference<RewardedAdManager> ownerRef;

		public RewardedAdListener(RewardedAdManager owner) {
			super();
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			Progress progress = Progress.instance;
			// Every earned reward grants 300 hints and marks progress changed, before any listener runs.
			progress.addHints(300);
			progress.unsavedChanges += 10;
			RewardedAdManager owner = ownerRef.get();
			// The activity is null when the owner is gone; only a QuizActivity gets the event.
			Activity activity = (owner == null) ? null : owner.owner.activity;
			if (activity instanceof QuizActivity) ((QuizActivity) activity).logEvent("video_rewarded", null);
			// Optional listener; the hints above are granted even when it is null.
			if (owner != null && owner.rewardListener != null) {
				owner.rewardListener.onUserEarnedReward(rewardItem);
			}
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onUserEarnedReward");
		}

		@Override
		public void onAdDismissedFullScreenContent() {
			// Cleared before reloading so that the next full-screen ad is not blocked by a stale
			// flag.
			AdManager.fullScreenShowing = false;
			RewardedAdManager owner = ownerRef.get();
			// Queues the next ad as soon as this one is dismissed; selectSlot(true) evicts the
			// shown entry first.
			if (owner != null) owner.load();
		}

		@Override
		public void onAdShowedFullScreenContent() {
			AdManager.fullScreenShowing = true;
			RewardedAdManager owner = ownerRef.get();
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdShowedFullScreenContent");
		}

		@Override
		public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
			RewardedAdManager owner = ownerRef.get();
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdFailedToShowFullScreenContent");
		}
	}

	/**
	 * One cache entry. ad is null until loaded, after a failed load and after eviction; loading is
	 * true only while a request is in flight.
	 */
	public static class RewardedLoadCallback extends RewardedAdLoadCallback {

		public com.google.android.gms.ads.rewarded.RewardedAd ad;
		public WeakReference<RewardedAdManager> owner;
		/**
		 * Once true, reset() evicts the entry and selectSlot no longer keeps it selected.
		 */
		public boolean      shown;
		public boolean      loading;

		public RewardedLoadCallback(RewardedAdManager owner) {
			super();
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public void onAdLoaded(@NonNull com.google.android.gms.ads.rewarded.RewardedAd rewardedAd) {
			// Clears loading before the owner check so that the entry can load again even if its
			// owner is gone.
			loading = false;
			this.ad = rewardedAd;
			RewardedAdManager owner = this.owner.get();
			// Forwarded only when both the ad and an owner's callback exist; the ad is kept either
			// way.
			if ((this.ad != null) && (owner != null) && (owner.loadCallback != null))
				owner.loadCallback.onAdLoaded(rewardedAd);
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdLoaded()");
		}

		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError error) {
			loading = false;
			// With ad null and loading false, the next load() requests for this same entry again.
			ad = null;
			RewardedAdManager owner = this.owner.get();
			if ((owner != null) && (owner.loadCallback != null))
				owner.loadCallback.onAdFailedToLoad(error);
			AdManager.logDebug((owner == null) ? null : owner.owner, "Rewarded: onAdFailedToLoad(): " + error);
		}
	}

	public final AdManager owner;
	@Nullable public OnUserEarnedRewardListener rewardListener;
	@Nullable public RewardedAdLoadCallback loadCallback;

	/**
	 * Null when there is no matching entry, or before the first selectSlot with an activity.
	 */
	public RewardedLoadCallback currentSlot;

	public RewardedAdManager(AdManager owner) {
		this.owner = owner;
	}

	/**
	 * Select or create the entry for the current screen size.
	 * Does nothing without an activity or while the current entry has not been shown.
	 * @param create If true, drop shown entries and choose the entry matching the current screen size;
	 *               if there is none, replace the entry with the closest width by a new one.
	 *               If false, only choose an existing entry matching the current screen size (or none).
	 */
	public final void selectSlot(boolean create) {
		Activity activity = owner.activity;
		if (activity == null) return;
		// While the current entry's ad has not been shown, it stays selected, which prevents a
		// second load for the same ad.
		if ((currentSlot != null) && !currentSlot.shown) {
			return;
		}
		RewardedLoadCallback slot = null;
		if (create) {
			slots.reset();
			// Entries match on the full size, width and height, but a replacement is chosen by
			// width alone.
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
			// Without create, shown entries are not evicted and may be chosen.
			Point screenSize = DeviceUtils.getScreenSize(activity);
			for(int i = 0; i < Slot.NUMBER; i++) if (screenSize.equals(slots.points[i])) {
				slot = slots.entries[i]; break;
			}
		}
		// Stays null here when create is false and no cached size matches.
		currentSlot = slot;

		// Re-points a loaded, unshown entry created by an earlier instance so that its callbacks
		// reach this one.
		if ((slot != null) && (slot.ad != null) && !slot.shown && (slot.owner.get() != this))
			slot.owner = new WeakReference<>(this);
	}

	/**
	 * Selects or creates the entry for the current screen and requests an ad into it. Does nothing
	 * without an activity.
	 */
	public void load() {
		Activity activity = owner.activity;
		selectSlot(true);
		if ((activity == null) || (currentSlot == null)) return;

		// Loads only when the slot has no ad, has not been shown and has no request in flight, so
		// repeated calls do not stack requests.
		boolean needLoad = (currentSlot.ad == null) && !currentSlot.shown && !currentSlot.loading;
		if (needLoad) {
			currentSlot.loading = true;
			AdRequest adRequest = AdManager.buildAdRequest();
			// The entry itself is the load callback, so the result lands in that entry even after
			// another entry is selected.
			com.google.android.gms.ads.rewarded.RewardedAd.load(activity.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, currentSlot);

		} else AdManager.logDebug(owner, "Rewarded Ad is loading or loaded");
	}

	/**
	 * Parallel arrays: points[i] is the screen size of entries[i], and both are null for an empty
	 * slot.
	 */
	public static class SlotCache {
		public final Point[] points = new Point[Slot.NUMBER];
		public final RewardedLoadCallback[] entries = new RewardedLoadCallback[Slot.NUMBER];

		/**
		 * Eviction clears points as well, so a later screen of the same size creates a new entry.
		 */
		public void reset() { // Remove entries whose ad has already been shown
			for(int i = 0; i < Slot.NUMBER; i++) if ((entries[i] != null) && entries[i].shown) {
				entries[i].ad = null;
				entries[i] = null;
				points[i] = null;
			}
		}
	}

	interface Slot {
		/**
		 * Length of both SlotCache arrays.
		 */
		int NUMBER = 2;
	}
}
