/*
 * Decides whether to show an app-open ad each time the whole process comes to the foreground.
 * Activity callbacks keep currentActivity pointing at the last started or resumed AdHost, and the
 * process ON_START handler uses that host's ad manager either to show an ad, when the timing
 * stamps allow it, or to preload one. lastAdShownTime and adBlockedUntil are static
 * elapsed-realtime stamps in milliseconds, shared across instances. The constructor registers for
 * both kinds of callback, so an instance receives nothing until it has been built with the
 * Application.
 */
package com.dralerex.quiz.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.config.AdConfig;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.AppOpenManager;
import app.ads.TimeTracker;

public class AdsOpenObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public static AdsOpenObserver instance;

    public static long lastAdShownTime;
    public static long adBlockedUntil;

    /**
     * Set only for activities implementing AdHost; any other activity leaves the previous value in
     * place.
     */
    public AdHost currentActivity;

    public AdsOpenObserver(Application application) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof AdHost) {
            currentActivity = (AdHost) activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AdHost) {
            currentActivity = (AdHost) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any AdHost is destroyed, not only the stored one, so a later ON_START may
        // find null and return without showing or loading.
        if (activity instanceof AdHost) {
            currentActivity = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity == null) {
            return;
        }

        AdManager manager = currentActivity.getAdManagerForLayout();
        if (manager == null) {
            return;
        }

        // Example: lastAdShownTime 10,000, timeout 30,000, now 25,000 gives 15,000 < 30,000, so no
        // ad is shown and only a preload may be requested. With both stamps still at 0, the test
        // reduces to whether the time since boot has reached the timeout.
        final long currentTime = SystemClock.elapsedRealtime();
        // The app-open ad is shown only after the blocking period and the minimum interval since the last one
        boolean showAd = currentTime >= adBlockedUntil && (currentTime - lastAdShownTime) >= AdConfig.get().getOpenAdTimeout();
        if (!showAd) {
            AppOpenManager openManager = manager.appOpenManager;
            openManager.selectSlot(false);

            // In the blocked branch a load is requested only when no available ad is already held,
            // so a cached ad is kept for a later foreground.
            boolean loaded = openManager.currentAd != null && openManager.currentAd.isAvailable();
            if (!loaded) {
                manager.appOpenManager.loadAd();
            }
            return;
        }

        // If another full-screen ad is on screen, or the show attempt fails or throws, control
        // falls through to the load at the end so a fresh ad is requested.
        if (!AdManager.fullScreenShowing) {
            AppOpenManager openManager = manager.appOpenManager;
            Activity activity = openManager.manager.activity;

            openManager.selectSlot(false);
            // The activity is taken from the manager rather than from currentActivity, and a null
            // activity counts as not loaded.
            boolean loaded = activity != null && openManager.currentAd != null && openManager.currentAd.isAvailable();
            boolean result = false;
            if (loaded) {
                try {
                    AppOpenManager.AppOpenCallback callback = new AppOpenManager.AppOpenCallback(openManager);
                    result = openManager.currentAd.show(activity, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AdManager.logDebug(openManager.manager, "AppOpen Ad did not load");
            }

            if (result) {
                // A successful show restarts the interval, lifts any block and resets the shared
                // TimeTracker to the interstitial start delay, then returns without loading
                // another ad.
                lastAdShownTime = SystemClock.elapsedRealtime();
                adBlockedUntil = 0;

                TimeTracker tracker = TimeTracker.getInstance();
                final long startDelay = AdConfig.get().getIntersAdStartDelay();
                tracker.reset(startDelay);
                return;
            }
        }

        manager.appOpenManager.loadAd();
    }
}
