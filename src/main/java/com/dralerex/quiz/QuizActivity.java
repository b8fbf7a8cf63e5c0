/*
 * Runs the app's only activity. It keeps one fragment container, and each back stack change in it
 * refreshes the toolbar title, the up button, the custom toolbar view, the loading line,
 * screen-view analytics and a save of progress. onCreate adds the menu fragment, binds views,
 * preloads sounds, opens a new billing connection and registers with the event bus and the
 * "app_settings" preferences; onDestroy undoes each of these. Ads wait for consent, which onStart
 * resolves: consent leads to initAdsConsent or initAds, which post an event, and that event makes
 * showAdBanner build and attach the banner. Language and theme choices are written to preferences
 * and take effect through recreate or the preference listener.
 */
package com.dralerex.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingClient;
import com.dralerex.easypics.R;
import com.dralerex.quiz.dialogs.DebugDialog;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.core.AppSettings;
import app.quiz.core.LanguageManager;
import app.quiz.core.BuildFlags;
import app.quiz.core.QuizHost;
import app.quiz.core.QuizItem;
import app.quiz.core.QuizObserver;
import app.quiz.core.SoundManager;
import app.quiz.core.ToolbarHost;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.InterstitialManager;
import app.ads.RewardedAdManager;
import app.ads.TimeTracker;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.quiz.delivery.DynamicDelivery;
import app.quiz.core.events.AdsInitializedEvent;
import app.progress.Progress;
import app.quiz.core.store.StoreDialog;
import app.quiz.ui.AboutFragment;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.QuizStateHost;
import app.quiz.ui.SettingsFragment;
import app.quiz.ui.TransitionFragment;
import app.quiz.core.util.DeviceUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

/**
 * Hosts the quiz screens in one container, owns the toolbar, ad banner and billing client, and
 * listens for back stack changes through onBackStackChanged() and for preference changes on "app_settings".
 */
public class QuizActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, QuizHost, AdHost, ToolbarHost, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so it is shared by every instance and survives recreate. onCreate reassigns it from
     * billing's products carrying flag 1, and disableAds sets it to true. While true,
     * initAdsConsent, onAdsInitialized and the late retry in onBackStackChanged stop early, and
     * getAdManagerForLayout returns null.
     */
    public static boolean ads_disabled;

    /**
     * While set, purchase list updates are not acted on.
     */
    public static boolean purchaseUpdatesPaused;

    /**
     * Filled by ButterKnife.bind in onCreate. setCustomView and setLoading check their view for
     * null, so calls made before binding are ignored.
     */
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.line_view)
    public View mLineView;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    /**
     * Read as pixels and used only as the banner's top margin in showAdBanner.
     */
    @BindDimen(R.dimen.ad_banner_top_margin)
    public int mAdBannerTopMargin;

    public FirebaseAnalytics analytics;
    /**
     * Set by trackScreenView from the fragment in the container, or null when that fragment is not
     * a QuizStateHost. logEvent copies it into every event under the key "screen", writing the
     * text "null" when it is null.
     */
    public String screenName;
    /**
     * Taken from elapsedRealtime, which keeps counting through deep sleep, so the one-minute check
     * is not moved by wall-clock changes.
     */
    public long sessionStartTime;

    /**
     * Null until initAds creates it after consent, and set back to null in onDestroy; every use in
     * this class checks it first.
     */
    public AdManager adsManager;
    /**
     * The BillingManager singleton outlives this activity, so onCreate fills in its listener and
     * client and onDestroy clears them again.
     */
    public BillingManager billingHelper;

    public Unbinder unbinder;

    /**
     * The mask keeps only the night bits of uiMode before comparing. Null resources count as day
     * mode. The result picks the theme item's title and the theme value written when that item is
     * tapped.
     */
    public final boolean nightModeEnabled() {
        Resources res = getResources();
        return res != null && (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The jump is skipped when the fragment manager has already saved its state, because a back
     * stack change then would fail. It pops up to and including fragmentTag.
     */
    public void navigateTo(String fragmentTag) {
        // The pop is queued, not run at once, so onBackStackChanged fires after this method
        // returns.
        if (!getSupportFragmentManager().isStateSaved()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the locale has to be fixed here for every resource the activity
        // loads to use it.
        LanguageManager languageManager = AppConfig.getLanguageManager();
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String languageKey = sharedPreferences.getString("language", null);
            // "language-changed" is written only by changeLanguage. When it is set and the stored
            // key names a known language, that language is used. In every other case loadLanguage
            // chooses from newBase.
            if (sharedPreferences.getBoolean("language-changed", false) && languageManager.languagesByKey.get(languageKey) != null) {
                LanguageManager.Language language = languageManager.languagesByKey.get(languageKey);
                languageManager.currentLanguage = language != null ? language : languageManager.defaultLanguage;
            } else {
                languageManager.loadLanguage(newBase);
            }
        }
        // Covers the case where the preferences were null and nothing chose a language, so the
        // locale code below has a language to read.
        if (languageManager.currentLanguage == null) {
            languageManager.loadLanguage(newBase);
        }
        try {
            LanguageManager.Language current = languageManager.currentLanguage;
            // The country is optional. For example, languageCode "pt" with countryCode "BR" gives
            // Locale pt_BR, and a null country gives plain "pt".
            Locale locale = current.countryCode == null
                    ? new Locale(current.languageCode)
                    : new Locale(current.languageCode, current.countryCode);
            Resources resources = newBase.getResources();
            // The configuration is copied, so the base context's own Configuration is left
            // unchanged.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            // The wrapped context returned here, not the original one, is what super attaches. Its
            // resources then resolve strings for the chosen locale.
            newBase = newBase.createConfigurationContext(configuration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public AdManager getAdManager() {
        return adsManager;
    }

    @Override
    public void setCustomView(View view, int gravity) {

        if (mToolbar == null)
            return;

        // Every view added here gets the id custom_view and the previous one is found by that id
        // and removed, so the toolbar holds at most one. Passing null only clears it.
        View oldCustomView = mToolbar.findViewById(R.id.custom_view);
        if (oldCustomView != null) {

            mToolbar.removeView(oldCustomView);
        }

        if (view != null) {

            view.setId(R.id.custom_view);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT,
                    gravity);
            mToolbar.addView(view, lp);
        }
    }

    public final void showAdBanner() {
        AdManager manager = adsManager;
        if (manager == null)
            return;

        // The AdView is built once per manager and later calls reuse manager.adView; only the
        // attaching below runs again.
        AdView adView = manager.adView;
        if (adView == null) {
            // Without an activity there is no display to measure, so nothing is attached.
            // refreshBanner is still called at the end.
            if (manager.activity == null) {
                adView = null;
            } else {
                AdView newAdView = manager.adView = new AdView(manager.activity.getApplicationContext());
                newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                Activity activity = manager.activity;
                // screen size in dp
                Point point = new Point();
                if (activity != null) {
                    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                    // DeviceUtils.displayMetrics is one shared object, and getMetrics overwrites
                    // it in place.
                    DisplayMetrics metrics = DeviceUtils.displayMetrics;
                    defaultDisplay.getMetrics(metrics);
                    float density = metrics.density;
                    // Pixels are divided by density to get dp. For example, 1080 px at density
                    // 2.75 gives 392.7, which the cast truncates to 392.
                    point.x = (int) (metrics.widthPixels / density);
                    point.y = (int) (metrics.heightPixels / density);
                }
                // adaptive banner size anchored to the current orientation
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(manager.activity, point.x);
                // When no adaptive size can be computed, this falls back to a fixed size instead
                // of an adaptive one.
                if (AdSize.INVALID.equals(adSize)) {
                    adSize = AdSize.BANNER;
                }
                // The chosen size's height is stored on the manager in pixels, for this activity's
                // density.
                manager.bannerHeight = adSize.getHeightInPixels(manager.activity);
                manager.adView.setAdSize(adSize);
                manager.adView.setAdListener(new AdManager.BannerListener(manager));
                adView = manager.adView;
            }
        }
        // The banner is appended as the last child of root_main, full width, centered, below the
        // content and separated from it by the top margin.
        if (adView != null) {
            LinearLayout rootView = findViewById(R.id.root_main);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.topMargin = mAdBannerTopMargin;
            rootView.addView(adView, lp);
        }


        // Runs whenever the manager exists, whether or not a banner was attached above.
        adsManager.refreshBanner();
    }

    public final void updateActionBar() {

        // The up arrow shows whenever at least one entry is on the back stack. On the menu root
        // the count is 0, so it is hidden.
        boolean homeButton = getSupportFragmentManager().getBackStackEntryCount() > 0;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(homeButton);
            // Only a QuizStateHost in the container can set the title or keep the custom view and
            // loading line. Any other fragment leaves all three as they are.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof QuizStateHost) {
                QuizStateHost quizFragment = (QuizStateHost) f;
                // Set title
                int titleRes = quizFragment.getTitleRes();
                // 0 clears the title.
                if (titleRes != 0)
                    actionBar.setTitle(titleRes);
                else
                    actionBar.setTitle((CharSequence) null);
                // Clear custom view
                if (!quizFragment.keepsCustomView())
                    setCustomView(null, 0);
                // Clear loading
                if (!quizFragment.keepsLoading()) {
                    setLoading(false);
                }
            }
            // Makes the menu be built again, so onCreateOptionsMenu can hide it on the settings
            // page and change item placement by back stack depth.
            invalidateOptionsMenu();
        }
    }

    /*
    MAIN METHODS
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind and setSupportActionBar, since both
        // look up its views.
        setContentView(R.layout.activity_main);

        // dynamic delivery
        if (DynamicDelivery.instance == null)
            DynamicDelivery.instance = new DynamicDelivery();

        // restore stack
        if (savedInstanceState == null) {
            // The menu fragment is added only on first creation. After recreate, the fragment
            // manager restores the saved stack itself, and adding it again would put a second
            // fragment over it. commitNow puts the fragment in the container before
            // updateActionBar and trackScreenView read it.
            MenuFragment fragment = MenuFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, null)
                    .setReorderingAllowed(true)
                    .commitNow();
        }

        // views
        unbinder = ButterKnife.bind(this);

        // set actionbar
        setSupportActionBar(mToolbar);
        // listen for back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        //
        setLoading(false);
        // Runs after setSupportActionBar. Before that call getSupportActionBar is null and the
        // title step is skipped.
        updateActionBar();
        // allow system controlling volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // preloading
        SoundManager soundManager = SoundManager.getInstance();
        // Defaults to 1f when the preference is unset. The "sound_volume" branch of the preference
        // listener applies the same value again on change.
        float volume = AppSettings.getSoundVolume(this, 1f);
        soundManager.soundIds = new int[]{R.raw.button, R.raw.fly, R.raw.hint, R.raw.right, R.raw.timer, R.raw.win, R.raw.wrong};
        soundManager.setVolume(this, volume);
        // analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // Logs the first screen view, for the fragment committed above.
        trackScreenView();

        // Needed for onAdsInitialized to receive AdsInitializedEvent. onDestroy unregisters.
        EventBus.getDefault().register(this);

        // setup billing
        billingHelper = BillingManager.getInstance();
        // The purchase listener is created only once and kept in AppConfig, so every recreated
        // activity hands the same object to billing.
        if (AppConfig.purchaseListener == null) {
            AppConfig.purchaseListener = new QuizItem();
        }
        billingHelper.listener = AppConfig.purchaseListener;

        // This activity is the lifecycle owner, so QuizObserver gets product updates only while
        // the activity is active.
        ProductCatalog.requireInstance()
                .productsLiveData
                .observe(this, new QuizObserver(this));

        // recreate billing client
        BillingManager billing = billingHelper;
        // After recreate, the singleton still holds the previous activity's client. Ending its
        // connection first leaves only the new client open.
        BillingClient oldClient = billing.billingClient;
        if (oldClient != null) {
            oldClient.endConnection();
        }
        // BillingManager is also the purchase updates listener. The billing library refuses to
        // build a client unless pending purchases are enabled.
        billing.billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(billing).enablePendingPurchases().build();
        billing.startConnection();

        // should disable ads?
        ads_disabled = billingHelper.hasProductWithFlag(1);

        // reset timer
        TimeTracker.sessionStarted();

        // listen for shared prefs
        getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);

        // Marks when the session started. onBackStackChanged() waits one minute after this before
        // it retries ad setup.
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Consent is checked on every start, not only in onCreate, so a return to the app can
        // bring up the form.
        ConsentManager consentManager = ConsentManager.getInstance();

        try {
            consentManager.consentStatus = consentManager.consentInformation.getConsentStatus();
            // Cached consent info is reused for up to five hours, that is 18,000,000 ms, after
            // lastUpdateTime. For example, info updated at elapsed time 1,000,000 stays valid
            // until 19,000,000. After that, or if it was never loaded, a fresh request is sent.
            if (consentManager.infoUpdated && SystemClock.elapsedRealtime() <= consentManager.lastUpdateTime + DateUtils.HOUR_IN_MILLIS * 5) {
                if (consentManager.shouldShowForm()) {
                    consentManager.loadConsentForm(this, true);
                } else {
                    consentManager.continueAfterConsent(this);
                }
            } else {
                String[] publisherIds = new String[]{"pub-0000000000000000"};
                // The listener is built on this activity, so it can carry on with the form or ad
                // setup when the answer arrives.
                ConsentManager.ConsentInfoListener listener = consentManager.new ConsentInfoListener(this);
                consentManager.consentInformation.requestConsentInfoUpdate(publisherIds, listener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            consentManager.continueAfterConsent(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the AdView.
        AdManager manager = adsManager;
        // Matches the pause in onPause. The banner is resumed only if a manager and an AdView both
        // exist.
        if (manager != null) {
            AdView adView = manager.adView;
            if (adView != null) {
                adView.resume();
            }
        }

        // billing
        BillingManager billing = billingHelper;
        if (billing != null) {
            BillingClient client = billing.billingClient;
            // The client is rebuilt in onCreate and its connection may still be pending, so
            // purchases are queried only once it reports ready.
            if (client != null && client.isReady()) {
                billing.queryPurchasesAsync(false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStop() {
        // Progress is saved before super.onStop. onBackStackChanged saves with false instead.
        Progress.instance.save(true);

        super.onStop();
    }

    @Override
    public void onPause() {

        // Pause the AdView.
        AdManager manager = adsManager;
        if (manager != null) {
            AdView adView = manager.adView;
            if (adView != null) {
                adView.pause();
            }
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The button sound plays after the system's back handling, which may pop a fragment or
        // finish the activity.
        super.onBackPressed();
        SoundManager.playSound(R.raw.button);
    }

    @Override
    public void initAdsConsent() {

        // Consent callbacks can arrive after the activity is gone. A destroyed activity returns
        // here and creates no ads.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;

        boolean consented = ConsentManager.getInstance().hasConsented();
        // Compares the new value with the static flag before it is overwritten. The result decides
        // below whether the banner is rebuilt.
        boolean consentChanged = AdManager.adsConsent != consented;
        // Stored before the ads_disabled check, so the static flag tracks consent even when ads
        // are off.
        AdManager.adsConsent = consented;

        AppLog.log("initAdsConsent(): " + consented);

        if (ads_disabled) {
            return;
        }

        // The first call creates the manager. Later calls rebuild the banner only when one exists
        // and consent has flipped.
        if (adsManager == null) {

            // late init
            initAds();

        } else if (adsManager.adView != null && consentChanged) {

            // recreate ad banner
            adsManager.removeBanner();
            showAdBanner();
        }
    }

    @Override
    public void onDestroy() {

        // remove stack listener
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        // Pairs with the registration in onCreate, so no preference change reaches a destroyed
        // activity.
        getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);

        EventBus.getDefault().unregister(this);

        // The manager and its interstitial and rewarded helpers each drop their activity
        // reference. The static slot pools are reset, so no shared state points at this instance
        // after it is gone.
        AdManager manager = adsManager;
        if (manager != null) {
            manager.activity = null;
            manager.destroy();
            InterstitialManager interstitialManager = manager.interstitialManager;
            if (interstitialManager.currentLoader != null) {
                interstitialManager.currentLoader = null;
            }
            interstitialManager.manager.activity = null;
            InterstitialManager.slots.reset();
            RewardedAdManager rewardedAdManager = manager.rewardedAdManager;
            if (rewardedAdManager.currentSlot != null) {
                rewardedAdManager.currentSlot = null;
            }
            rewardedAdManager.owner.activity = null;
            rewardedAdManager.rewardListener = null;
            RewardedAdManager.slots.reset();
            adsManager = null;
        }

        // The next onCreate builds a new client and listener. Until then the singleton holds no
        // client, no listener and no pending purchases.
        BillingManager billing = billingHelper;
        if (billing != null) {
            BillingClient client = billing.billingClient;
            if (client != null) {
                client.endConnection();
            }
            billing.listener = null;
            billing.billingClient = null;
            billing.pendingPurchases.clear();
            billingHelper = null;
        }

        // dismiss can throw once the window is going away. It is caught so the rest of teardown
        // still runs, and the form reference is cleared either way.
        ConsentManager consentManager = ConsentManager.getInstance();
        ConsentForm consentForm = consentManager.consentForm;
        if (consentForm != null) {
            try {
                consentForm.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            consentManager.consentForm = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Removes every child of the root, the banner AdView included, before super.onDestroy.
        ViewGroup rootLayout = findViewById(R.id.root_main);
        if (rootLayout != null)
            rootLayout.removeAllViews();

        super.onDestroy();
    }

    /*
    AD MANAGER HELPERS
     */

    /**
     * Called when the purchase list holds the remove-ads product.
     */
    public void onProductPurchased() {
        disableAds();
    }

    @Override
    public void disableAds() {

        // Only the banner and the interstitial are removed; the rewarded manager is left as it is.
        // ads_disabled is set even when no manager exists, which keeps ads from starting later.
        AdManager manager = adsManager;
        if (manager != null) {
            // destroy banner
            manager.removeBanner();
            // destroy interstitial
            InterstitialManager interstitialManager = manager.interstitialManager;
            if (interstitialManager.currentLoader != null) {
                interstitialManager.currentLoader = null;
            }
            InterstitialManager.slots.reset();
        }
        // reset ads state
        ads_disabled = true;
    }

    @Override
    public void initAds() {

        // Consent is refreshed on every call, even when the manager already exists and nothing
        // else happens.
        AdManager.adsConsent = ConsentManager.getInstance().hasConsented();

        // At most one manager exists per activity, and none is created once the activity is
        // destroyed.
        if (adsManager == null && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {

            // The manager is built on this activity and then given the sound manager's current
            // volume.
            adsManager = new AdManager(this);
            // sync volume with sound manager
            adsManager.setAppVolume(SoundManager.getInstance().volume);
            // show/schedule banner inflation
            EventBus.getDefault().post(new AdsInitializedEvent());
        }
    }

    @Subscribe
    public void onAdsInitialized(AdsInitializedEvent event) {

        if (ads_disabled)
            return;

        showAdBanner();
    }

    @Override
    public AdManager getAdManagerForLayout() {
        // Hands layouts the manager only while ads are enabled, so they get null after a
        // remove-ads purchase.
        return ads_disabled ? null : adsManager;
    }

    /*
    TOOLBAR OPTIONS
     */

    public void changeLanguage(int resourceId) {
        LanguageManager languageManager = AppConfig.getLanguageManager();
        // A menu id missing from the map falls back to the default language.
        LanguageManager.Language language = languageManager.languagesByMenuId.get(resourceId, languageManager.defaultLanguage);
        boolean changes = false;
        // Choosing the language already in use writes nothing and does not recreate.
        if (languageManager.currentLanguage != language) {
            languageManager.currentLanguage = language;
            SharedPreferences sharedPreferences = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
            changes = true;
            if (sharedPreferences != null) {
                // The "language-changed" flag makes the next attachBaseContext use this stored key
                // rather than loadLanguage.
                sharedPreferences.edit()
                        .putString("language", language.key)
                        .putBoolean("language-changed", true)
                        .apply();
            }
        }
        if (changes) {
            // recreate runs attachBaseContext again, which builds a context with the new locale.
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // hide options when settings page is visible
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("settings-fragment");
        // Returning true with nothing inflated leaves the toolbar without options while the
        // settings page is visible.
        if (settingsFragment != null && !settingsFragment.isHidden())
            return true;

        getMenuInflater().inflate(R.menu.options, menu);

        // On the menu root, sound is always shown in the bar and theme and settings are shown if
        // room allows. Deeper screens keep the placement set in the menu resource.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            final MenuItem soundItem = menu.findItem(R.id.menu_sound);
            if (soundItem != null) soundItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            final MenuItem themeItem = menu.findItem(R.id.menu_switch_theme);
            if (themeItem != null) themeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            final MenuItem settingsItem = menu.findItem(R.id.menu_settings);
            if (settingsItem != null) settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        MenuItem languageItem = menu.findItem(R.id.menu_language);
        if (languageItem.hasSubMenu()) {
            SubMenu submenu = languageItem.getSubMenu();
            LanguageManager.Language selectedLanguage = AppConfig.getLanguageManager().currentLanguage;
            // The loop reads a clone of the array. The selected language gets order Menu.FIRST and
            // all others get 10, so it sorts first. For example, a language named "English" with
            // regionLabel "UK" is titled "English (UK)".
            for (LanguageManager.Language language : AppConfig.getLanguageManager().languages.clone()) {
                // selected language goes first
                int order = language == selectedLanguage ? Menu.FIRST : 10;
                String title = language.name;
                if (language.regionLabel != null)
                    title = title + " (" + language.regionLabel + ")";
                // Each item takes the language's menuId, which onOptionsItemSelected finds again
                // in languagesByMenuId.
                submenu.add(Menu.NONE, language.menuId, order, title).setIcon(language.iconResId);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs before each showing of the menu, so the check state and icon follow the current
        // sound preference.
        final MenuItem soundItem = menu.findItem(R.id.menu_sound);
        if (soundItem != null) {
            boolean soundEnabled = AppSettings.isSoundEnabled(this, true);
            soundItem.setChecked(soundEnabled);
            soundItem.setIcon(soundEnabled ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
        }

        final MenuItem themeItem = menu.findItem(R.id.menu_switch_theme);
        if (themeItem != null) {
            boolean isNightMode = nightModeEnabled();
            // The title names the theme a tap switches to, not the current one.
            themeItem.setTitle(isNightMode ? R.string.light_theme : R.string.dark_theme);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Language items are checked first, because their ids come from languagesByMenuId and not
        // from the fixed menu ids below.
        if (AppConfig.getLanguageManager().languagesByMenuId.get(id) != null) {
            changeLanguage(id);
            return true;
        }

        if (id == R.id.menu_sound) {
            AppSettings.toggleSound(this);
            item.setIcon(AppSettings.isSoundEnabled(this, true) ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
            return true;
        } else if (id == R.id.menu_switch_theme) {
            // Only the preference is written. onSharedPreferenceChanged then applies it, so in
            // night mode a tap stores "light", which becomes MODE_NIGHT_NO.
            String theme = nightModeEnabled() ? "light" : "dark";
            SharedPreferences sharedprefs = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
            if (sharedprefs != null)
                sharedprefs.edit()
                        .putString("theme", theme)
                        .apply();
            return true;
        } else if (id == R.id.menu_about) {

            FragmentManager fm = getSupportFragmentManager();
            // After state is saved, or while the about page is already shown, the tap is ignored,
            // so repeated taps add no duplicate entries.
            if (fm.isStateSaved() || fm.findFragmentByTag("about-fragment") != null)
                return true;

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, new AboutFragment(), "about-fragment");
            // The back stack entry lets back or the up arrow return from the page, and its change
            // runs onBackStackChanged.
            transaction.addToBackStack(null);
            transaction.setReorderingAllowed(true);
            transaction.commit();

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == R.id.menu_settings) {

            FragmentManager fm = getSupportFragmentManager();
            if (fm.isStateSaved() || fm.findFragmentByTag("settings-fragment") != null)
                return true;

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, new SettingsFragment(), "settings-fragment");
            transaction.addToBackStack(null);
            transaction.setReorderingAllowed(true);
            transaction.commit();

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == R.id.menu_store) {

            FragmentManager fm = getSupportFragmentManager();
            // The store dialog uses the shared "dialog" tag, so only one such dialog opens at a
            // time, and onBackStackChanged removes it on any navigation.
            if (fm.isStateSaved() || fm.findFragmentByTag("dialog") != null)
                return true;

            StoreDialog.newInstance(false)
                    .show(fm, "dialog");

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == android.R.id.home) {

            FragmentManager fm = getSupportFragmentManager();
            // The up arrow pops only the top entry, and not after state is saved.
            if (fm.isStateSaved())
                return true;

            fm.popBackStack();
            SoundManager.playSound(R.raw.button);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
    UI HELPERS
     */

    @Override
    public void setLoading(boolean state) {

        // Before views are bound, neither view exists, so the call is ignored.
        if (mLineView == null || mProgressBar == null)
            return;

        // The line and the progress bar swap places, so exactly one of them is visible.
        if (state) {
            mLineView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLineView.setVisibility(View.VISIBLE);
        }
    }

    public void onAnswerButtonClicked(View v) {
        // Release builds ignore this click.
        if (!BuildFlags.DEBUG) return;

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof QuizFragment) {
            QuizFragment quizFragment = (QuizFragment) f;
            BaseQuizFragment quizContent = null;
            // The quiz start is triggered only when the quiz fragment's child is a
            // BaseQuizFragment. Other screens refresh the banner instead, when ads are enabled.
            TransitionFragment child = quizFragment.getChildFragment();
            if (child instanceof BaseQuizFragment)
                quizContent = (BaseQuizFragment) child;
            if (quizContent != null)
                quizContent.onQuizStarted();
        } else {
            AdManager manager = getAdManagerForLayout();
            if (manager != null)
                manager.refreshBanner();
        }
    }

    // back stack changed
    @Override
    public void onBackStackChanged() {

        trackScreenView();
        updateActionBar();

        // retry late ad initialization
        if (adsManager == null
                && !ads_disabled
                && SystemClock.elapsedRealtime() > (sessionStartTime + DateUtils.MINUTE_IN_MILLIS)) {
            // Late ad setup is retried on navigation once a minute has passed since onCreate. For
            // example, a session started at 100,000 ms retries only on changes after 160,000 ms.
            initAdsConsent();
        }

        // Progress is saved on every navigation, with false, while onStop saves with true.
        Progress.instance.save(false);

        // close all dialog fragments
        Fragment f = getSupportFragmentManager().findFragmentByTag("dialog");
        // Any fragment tagged "dialog" is removed when the screen changes. commitAllowingStateLoss
        // keeps this from throwing if state was already saved.
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(f);
            transaction.setReorderingAllowed(true);
            transaction.commitAllowingStateLoss();
        }
    }

    public final void trackScreenView() {

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof QuizStateHost) {
            QuizStateHost stateHost = (QuizStateHost) f;
            // The name is recorded even when analytics is null.
            screenName = stateHost.getScreenName();
        } else {
            screenName = null;
        }

        if (analytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // The screen class is fixed, so screens are told apart only by the screen name from the
        // fragment.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "QuizActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void logEvent(String type, Bundle bundle) {

        if (analytics == null)
            return;

        // A null bundle is replaced so the screen name can always be attached.
        if (bundle == null)
            bundle = new Bundle();

        // Adds the current screen to every custom event under "screen".
        bundle.putString("screen", screenName != null ? screenName : "null");

        if (analytics != null) {
            analytics.logEvent(type, bundle);
        }
    }

    /*
    DEBUG BUTTONS
     */

    public void onMoreButtonClicked(View v) {
        // Debug builds only. The dialog uses the shared "dialog" tag, so navigation closes it too.
        if (!BuildFlags.DEBUG) return;
        DebugDialog dialogFragment = new DebugDialog();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    public void onGcButtonClicked(View v) {
        if (!BuildFlags.DEBUG) return;
        // Debug builds only. The runtime treats gc as a request, not a guarantee.
        Runtime.getRuntime().gc();
    }

    /*
    SHARED PREF CHANGE LISTENER
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than "theme" and "sound_volume" are ignored.
        switch (key) {
            case "theme": {

                // "dark" and "light" force a mode; "default" or any other value follows the
                // system. AppCompat recreates started activities when the default mode actually
                // changes.
                String theme = AppSettings.getTheme(this, "default");
                switch (theme) {
                    case "dark":
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        break;
                    case "light":
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        break;
                    default:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        break;
                }

                break;
            }
            case "sound_volume": {

                float volume = AppSettings.getSoundVolume(this, 1f);
                // The returned flag, together with a volume above 0, decides whether a sample
                // sound plays. Volume 0 never plays it.
                boolean sync = SoundManager.getInstance().setVolume(this, volume);

                // update ads manager volume
                AdManager manager = adsManager;
                if (manager != null) {
                    // Ads get the same volume as the app's sounds, so the two stay in step.
                    manager.setAppVolume(volume);
                }

                if (sync && volume > 0f) {
                    SoundManager.playSound(R.raw.button);
                }

                break;
            }
        }
    }

}
