/*
 * Runs AdManager inside a Robolectric activity and checks two ad cycles. A watched rewarded ad
 * adds 300 hints to Progress, and closing a shown ad leaves a fresh one loaded. The main looper is
 * idled after each load or show, so the callbacks those calls post have run before the asserts
 * read the manager's state.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.progress.Progress;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void watchedRewardedAdGrantsHints() {
        AdManager manager = new AdManager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.rewardedAdManager.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isRewardedReady());

        int before = Progress.instance.getHints();
        manager.showRewarded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 300, Progress.instance.getHints());
        assertTrue(manager.isRewardedReady()); // the dismissal loaded the next one
    }

    @Test
    public void aDismissedInterstitialIsFollowedByTheNextOne() {
        AdManager manager = new AdManager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.interstitialManager.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.showInterstitial());
        shadowOf(Looper.getMainLooper()).idle();
        // After the dismissal, the manager's currentLoader must be a new one that holds a loaded
        // ad and is not yet marked used.
        InterstitialManager.InterstitialLoader next = manager.interstitialManager.currentLoader;
        assertTrue(next.interstitialAd != null && !next.used);
    }
}
