package com.dralerex.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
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

import b.b.c.j;
import b.l.b.q;
import b.l.b.y;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.dialogs.DebugDialog;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.google.ads.consent.ConsentForm;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.core.LanguageManager;
import app.billing.PurchaseListener;
import app.quiz.core.QuizHost;
import app.quiz.core.QuizObserver;
import app.quiz.core.SoundManager;
import app.quiz.core.ToolbarHost;
import app.ads.AdHost;
import app.ads.AdManager;
import app.ads.InterstitialManager;
import app.quiz.core.ads.RewardedAdManager;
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
import d.d.b.a.a.i;
import d.d.b.a.a.k;
import d.d.b.a.e.a.fn;
import d.d.b.a.e.a.xo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Hosts the quiz screens in one container, owns the toolbar, ad banner and billing client, and
 * listens for back stack changes through k() and for preference changes on "app_settings".
 */
public class QuizActivity extends j implements q.f, QuizHost, AdHost, ToolbarHost, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so it outlives this activity instance and stays set across recreate(); it is written
     * from the billing state in onCreate and by disableAds(), and it gates every banner path.
     */
    public static boolean ads_disabled;

    @BindView
    public Toolbar mToolbar;
    @BindView
    public View mLineView;
    @BindView
    public ProgressBar mProgressBar;
    @BindDimen
    public int mAdBannerTopMargin;

    public FirebaseAnalytics analytics;
    public String screenName;
    public long sharedAdTime;

    public AdManager adsManager;
    public BillingManager billingHelper;

    public Unbinder unbinder;

    public final boolean nightModeEnabled() {
        Resources res = getResources();
        return res != null && (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The jump is skipped when the fragment manager has already saved its state, because a back
     * stack change then would fail. The flag value 1 with id -1 pops up to and including
     * fragmentTag.
     */
    public void navigateTo(String fragmentTag) {
        if (!u().Q()) {
            q fm = u();
            fm.z(fm.new h(fragmentTag, -1, 1), false);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        LanguageManager languageManager = AppConfig.getLanguageManager();
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("app_settings", 0);
        if (sharedPreferences != null) {
            String languageKey = sharedPreferences.getString("language", null);
            // A stored language is used only if the user picked it from the menu
            // ("language-changed") and it is still known. Otherwise the manager loads its own
            // choice.
            if (sharedPreferences.getBoolean("language-changed", false) && languageManager.languagesByKey.get(languageKey) != null) {
                LanguageManager.Language language = languageManager.languagesByKey.get(languageKey);
                languageManager.currentLanguage = language != null ? language : languageManager.defaultLanguage;
            } else {
                languageManager.loadLanguage(newBase);
            }
        }
        // This covers a null preferences object or a load that set nothing, so current is not null
        // below.
        if (languageManager.currentLanguage == null) {
            languageManager.loadLanguage(newBase);
        }
        // The locale has to be applied here, before super.attachBaseContext, so that every
        // resource this activity inflates uses it. On failure the activity keeps the system locale
        // instead of crashing.
        try {
            LanguageManager.Language current = languageManager.currentLanguage;
            Locale locale = current.countryCode == null
                    ? new Locale(current.languageCode)
                    : new Locale(current.languageCode, current.countryCode);
            Resources resources = newBase.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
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

    /**
     * Only one custom view is kept in the toolbar, tagged with R.id.custom_view. Passing null just
     * removes the current one.
     */
    @Override
    public void setCustomView(View view, int gravity) {

        if (mToolbar == null)
            return;

        View view2 = mToolbar.findViewById(R.id.custom_view);
        if (view2 != null) {

            mToolbar.removeView(view2);
        }

        if (view != null) {

            view.setId(R.id.custom_view);
            Toolbar.e_2 lp = new Toolbar.e_2(
                    Toolbar.e_2.MATCH_PARENT,
                    Toolbar.e_2.MATCH_PARENT,
                    gravity);
            mToolbar.addView(view, lp);
        }
    }

    public final void showAdBanner() {
        AdManager manager = adsManager;
        if (manager == null)
            return;

        i adView = manager.adView;
        if (adView == null) {
            if (manager.activity == null) {
                adView = null;
            } else {
                i newAdView = manager.adView = new i(manager.activity.getApplicationContext());
                newAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                Activity activity = manager.activity;
                Context context = activity;
                // screen size in dp
                Point point = new Point();
                if (context != null) {
                    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = DeviceUtils.displayMetrics;
                    defaultDisplay.getMetrics(metrics);
                    float widthPixels = metrics.widthPixels;
                    float density = metrics.density;
                    point.x = (int) (widthPixels / density);
                    point.y = (int) (metrics.heightPixels / density);
                }
                int width = point.x;
                // adaptive banner size anchored to the current orientation
                int screenHeight;
                if (context != null) {
                    Resources resources = (context.getApplicationContext() != null ? context.getApplicationContext()
                            : context).getResources();
                    if (resources != null) {
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        if (displayMetrics != null) {
                            Configuration configuration = resources.getConfiguration();
                            if (configuration != null) {
                                int orientation = configuration.orientation;
                                // This compares the orientation with itself, so it is always true
                                // and the height branch is always taken.
                                if (orientation == orientation) {
                                    screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                                } else {
                                    screenHeight = Math.round(displayMetrics.widthPixels / displayMetrics.density);
                                }
                            } else {
                                screenHeight = -1;
                            }
                        } else {
                            screenHeight = -1;
                        }
                    } else {
                        screenHeight = -1;
                    }
                } else {
                    screenHeight = -1;
                }
                d.d.b.a.a.g adSize;
                // When no display metrics could be read, this falls back to a fixed size instead
                // of an adaptive one.
                if (screenHeight == -1) {
                    adSize = d.d.b.a.a.g.i;
                } else {
                    // Keeps the banner at no more than 15% of the screen height and never above 90
                    // dp. Example: a 640 dp height gives round(96) = 96, so the cap is 90.
                    int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
                    // Picks the banner height from the width in dp: 728 wide or more scales from
                    // 728x90, 633..655 gives 81, 527..632 scales from 468x60, 433..526 gives 68,
                    // and narrower widths scale from 320x50. The result is capped at maxHeight and
                    // never below 50. Example: width 360 gives round(360/320*50) = 56.
                    int height = Math.max(Math.min(width > 655 ? Math.round(width / 728.0F * 90.0F)
                            : width > 632 ? 81
                            : width > 526 ? Math.round(width / 468.0F * 60.0F) : width > 432 ? 68 : Math.round(width / 320.0F * 50.0F),
                            maxHeight), 50);
                    adSize = new d.d.b.a.a.g(width, height);
                }
                adSize.n = true;
                if (d.d.b.a.a.g.i.equals(adSize)) {
                    adSize = d.d.b.a.a.g.a;
                }
                // The banner height is stored before the size is set, so layouts that ask the
                // manager for the height see the final value.
                manager.bannerHeight = adSize.a(manager.activity);
                manager.adView.setAdSize(adSize);
                AdManager.BannerListener listener = new AdManager.BannerListener(manager);
                manager.adView.setAdListener(listener);
                adView = manager.adView;
            }
        }
        // The view is added to the layout on every call, so callers remove any earlier banner
        // first, as initAdsConsent does with removeBanner().
        if (adView != null) {
            LinearLayout rootView = findViewById(R.id.root_main);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.topMargin = mAdBannerTopMargin;
            rootView.addView(adView, lp);
        }


        // Dereferences the field again, not the null-checked local, so this runs only after the
        // early return has ruled out a null manager.
        adsManager.refreshBanner();
    }

    /**
     * The home button shows whenever the back stack is not empty. Title, custom view and loading
     * state follow the visible QuizStateHost fragment.
     */
    public final void updateActionBar() {

        boolean homeButton = u().J() > 0;

        b.b.c.a_2 actionBar = z();
        if (actionBar != null) {
            actionBar.m(homeButton);
            Fragment f = u().G(R.id.container);
            if (f instanceof QuizStateHost) {
                QuizStateHost quizFragment = (QuizStateHost) f;
                // Set title
                int infoCount = quizFragment.getInfoCount();
                // A count of 0 clears the title instead of showing zero.
                if (infoCount != 0)
                    actionBar.o(infoCount);
                else
                    actionBar.p(null);
                // Clear custom view
                if (!quizFragment.isLocked())
                    setCustomView(null, 0);
                // Clear loading
                if (!quizFragment.isAnswerShown()) {
                    setLoading(false);
                }
            }
            invalidateOptionsMenu();
        }
    }

    /*
    MAIN METHODS
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // dynamic delivery
        if (DynamicDelivery.instance == null)
            DynamicDelivery.instance = new DynamicDelivery();

        // restore stack
        if (savedInstanceState == null) {
            MenuFragment fragment = MenuFragment.newInstance(null);
            b.l.b.a_2 transaction = new b.l.b.a_2(u());
            transaction.h(R.id.container, fragment, null);
            transaction.p = true;
            transaction.f();
        }

        // views
        unbinder = ButterKnife.a(this, getWindow().getDecorView());

        // set actionbar
        y().z(mToolbar);
        // listen for back stack changes
        q fm = u();
        // The listener list is created lazily, so it may still be null at this point.
        if (fm.j == null) {
            fm.j = new ArrayList<>();
        }
        fm.j.add(this);
        //
        setLoading(false);
        updateActionBar();
        // allow system controlling volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // preloading
        SoundManager soundManager = SoundManager.getInstance();
        float volume = AppLog.getSoundVolume(this, 1f);
        soundManager.soundIds = new int[]{R.raw.button, R.raw.fly, R.raw.hint, R.raw.right, R.raw.timer, R.raw.win, R.raw.wrong};
        soundManager.setVolume(this, volume);
        // analytics
        analytics = FirebaseAnalytics.getInstance(this);
        trackScreenView();

        e.a.a.c_2.b().j(this);

        // setup billing
        billingHelper = BillingManager.getInstance();
        if (AppConfig.purchaseListener == null) {
            AppConfig.purchaseListener = new PurchaseListener();
        }
        billingHelper.listener = AppConfig.purchaseListener;

        ProductCatalog.requireInstance()
                .products
                .e(this, new QuizObserver(this));

        // recreate billing client
        BillingManager billing = billingHelper;
        d.a.a.a.b_2 oldClient = billing.billingClient;
        if (oldClient != null) {
            oldClient.a();
        }
        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billing.billingClient = new d.a.a.a.c_2(null, true, applicationContext, billing);
        billing.startConnection();

        // should disable ads?
        ads_disabled = billingHelper.hasProductWithFlag(1);

        // reset timer
        TimeTracker.sessionStarted();

        // listen for shared prefs
        getSharedPreferences("app_settings", 0)
                .registerOnSharedPreferenceChangeListener(this);

        // Marks when the session started. k() waits one minute after this before it retries ad
        // setup.
        sharedAdTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStart() {

        super.onStart();

        ConsentManager consentManager = ConsentManager.getInstance();

        try {
            consentManager.consentStatus = consentManager.consentInformation.b();
            // Cached consent info is reused for five hours after it was last fetched. After that,
            // or if it was never fetched, it is requested again.
            if (consentManager.infoUpdated && SystemClock.elapsedRealtime() <= consentManager.lastUpdateTime + DateUtils.HOUR_IN_MILLIS * 5) {
                if (consentManager.shouldShowForm()) {
                    consentManager.loadConsentForm(this, true);
                } else {
                    consentManager.continueAfterConsent(this);
                }
            } else {
                String[] publisherIds = new String[]{"pub-0000000000000000"};
                ConsentManager.ConsentInfoListener listener = consentManager.new ConsentInfoListener(this);
                consentManager.consentInformation.j(publisherIds, listener);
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
        if (manager != null) {
            k adView = manager.adView;
            if (adView != null) {
                xo adViewDelegate = adView.k;
                try {
                    // This branch never runs. It only makes the RemoteException catch below legal.
                    if (false) {
                        throw (RemoteException) null;
                    }
                    fn adService = adViewDelegate.i_2;
                    if (adService != null) {
                        adService.e();
                    }
                } catch (RemoteException ex) {
                    AppLog.logError("#007 Could not call remote method.", ex);
                }
            }
        }

        // billing
        BillingManager billing = billingHelper;
        if (billing != null) {
            d.a.a.a.b_2 client = billing.billingClient;
            // Purchases are queried only when the client is connected. The first query after
            // connecting is left to the connection callback.
            if (client != null && client.b()) {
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
        // Progress is saved before the activity stops, because the process may be killed without
        // onDestroy.
        Progress.instance.save(true);

        super.onStop();
    }

    @Override
    public void onPause() {

        // Pause the AdView.
        AdManager manager = adsManager;
        if (manager != null) {
            k adView = manager.adView;
            if (adView != null) {
                xo adViewDelegate = adView.k;
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    fn adService = adViewDelegate.i_2;
                    if (adService != null) {
                        adService.d();
                    }
                } catch (RemoteException ex) {
                    AppLog.logError("#007 Could not call remote method.", ex);
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        o.a();
        SoundManager.playSound(R.raw.button);
    }

    @Override
    public void initAdsConsent() {

        // Consent callbacks can arrive after the activity is destroyed, and setting up ads then
        // would leak the activity.
        if (l_2.b_4 == b.o.e_2.b_2.DESTROYED)
            return;

        boolean consented = ConsentManager.getInstance().hasConsented();
        // Consent is recorded even when ads are disabled, so the static flag stays current.
        boolean consentChanged = AdManager.adsConsent != consented;
        AdManager.adsConsent = consented;

        AppLog.log("initAdsConsent(): " + consented);

        if (ads_disabled) {
            return;
        }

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
        q mng = u();
        if (mng.j != null) {
            mng.j.remove(this);
        }

        getSharedPreferences("app_settings", 0)
                .unregisterOnSharedPreferenceChangeListener(this);

        e.a.a.c_2.b().l(this);

        // Activity references are cleared from the managers and load states are reset, so the next
        // instance starts clean and nothing holds on to this one.
        AdManager manager = adsManager;
        if (manager != null) {
            manager.activity = null;
            manager.destroy();
            InterstitialManager interstitialManager = manager.interstitialManager;
            if (interstitialManager.interstitialAd != null) {
                interstitialManager.interstitialAd = null;
            }
            interstitialManager.activity = null;
            InterstitialManager.loadState.reset();
            RewardedAdManager rewardedAdManager = manager.rewardedAdManager;
            if (rewardedAdManager.rewardedAd != null) {
                rewardedAdManager.rewardedAd = null;
            }
            rewardedAdManager.activity = null;
            rewardedAdManager.listener = null;
            RewardedAdManager.loadState.reset();
            adsManager = null;
        }

        // The billing client is closed and every reference is dropped, because onCreate of the
        // next instance builds a new one.
        BillingManager billing = billingHelper;
        if (billing != null) {
            d.a.a.a.b_2 client = billing.billingClient;
            if (client != null) {
                client.a();
            }
            billing.listener = null;
            billing.billingClient = null;
            billing.pendingPurchases.clear();
            billingHelper = null;
        }

        ConsentManager consentManager = ConsentManager.getInstance();
        ConsentForm consentForm = consentManager.consentForm;
        if (consentForm != null) {
            try {
                consentForm.g();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            consentManager.consentForm = null;
        }

        if (unbinder != null) {
            unbinder.a();
            unbinder = null;
        }

        // Child views are removed so the ad view, which was built on the application context, lets
        // go of this layout.
        ViewGroup rootLayout = findViewById(R.id.root_main);
        if (rootLayout != null)
            rootLayout.removeAllViews();

        super.onDestroy();
    }

    /*
    AD MANAGER HELPERS
     */

    @Override
    public void disableAds() {

        AdManager manager = adsManager;
        if (manager != null) {
            // destroy banner
            manager.removeBanner();
            // destroy interstitial
            InterstitialManager interstitialManager = manager.interstitialManager;
            if (interstitialManager.interstitialAd != null) {
                interstitialManager.interstitialAd = null;
            }
            interstitialManager.activity = null;
            InterstitialManager.loadState.reset();
        }
        // reset ads state
        ads_disabled = true;
    }

    @Override
    public void initAds() {

        AdManager.adsConsent = ConsentManager.getInstance().hasConsented();

        // A destroyed activity never gets an AdManager, and an existing one is never replaced.
        if (adsManager == null && l_2.b_4 != b.o.e_2.b_2.DESTROYED) {

            adsManager = new AdManager(this);
            // sync volume with sound manager
            adsManager.setAppVolume(SoundManager.getInstance().volume);
            // show/schedule banner inflation
            e.a.a.c_2.b().f(new AdsInitializedEvent());
        }
    }

    @e.a.a.l
    public void onAdsInitialized(AdsInitializedEvent event) {

        if (ads_disabled)
            return;

        showAdBanner();
    }

    @Override
    public AdManager getAdManagerForLayout() {
        // Layouts get null once ads are disabled, even if a manager still exists.
        return ads_disabled ? null : adsManager;
    }

    /*
    TOOLBAR OPTIONS
     */

    public void changeLanguage(int resourceId) {
        LanguageManager languageManager = AppConfig.getLanguageManager();
        // An unknown menu id falls back to the default language. The activity is recreated only
        // when the language really changed.
        LanguageManager.Language language = languageManager.languagesByMenuId.get(resourceId, languageManager.defaultLanguage);
        boolean changes = false;
        if (languageManager.currentLanguage != language) {
            languageManager.currentLanguage = language;
            SharedPreferences sharedPreferences = getSharedPreferences("app_settings", 0);
            changes = true;
            if (sharedPreferences != null) {
                sharedPreferences.edit()
                        .putString("language", language.key)
                        .putBoolean("language-changed", true)
                        .apply();
            }
        }
        if (changes) {
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // hide options when settings page is visible
        Fragment settingsFragment = u().H("settings-fragment");
        // No menu items are shown while the settings fragment is present and not hidden.
        if (settingsFragment != null && !settingsFragment.v)
            return true;

        getMenuInflater().inflate(R.menu.options, menu);

        // On the root screen, with an empty back stack, these items are moved into the toolbar.
        if (u().J() == 0) {
            final MenuItem item1 = menu.findItem(R.id.menu_sound);
            if (item1 != null) item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            final MenuItem item2 = menu.findItem(R.id.menu_switch_theme);
            if (item2 != null) item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            final MenuItem item3 = menu.findItem(R.id.menu_settings);
            if (item3 != null) item3.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        MenuItem languageItem = menu.findItem(R.id.menu_language);
        if (languageItem.hasSubMenu()) {
            SubMenu submenu = languageItem.getSubMenu();
            LanguageManager.Language selectedLanguage = AppConfig.getLanguageManager().currentLanguage;
            for (LanguageManager.Language language : AppConfig.getLanguageManager().languages.clone()) {
                // selected language goes first
                int order = language == selectedLanguage ? Menu.FIRST : 10;
                String title = language.name;
                if (language.regionLabel != null)
                    title = title + " (" + language.regionLabel + ")";
                submenu.add(Menu.NONE, language.menuId, order, title).setIcon(language.iconResId);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        final MenuItem item1 = menu.findItem(R.id.menu_sound);
        if (item1 != null) {
            boolean state = AppLog.isSoundEnabled(this, true);
            item1.setChecked(state);
            item1.setIcon(state ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
        }

        final MenuItem item2 = menu.findItem(R.id.menu_switch_theme);
        if (item2 != null) {
            boolean isNightMode = nightModeEnabled();
            item2.setTitle(isNightMode ? R.string.light_theme : R.string.dark_theme);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (AppConfig.getLanguageManager().languagesByMenuId.get(id) != null) {
            changeLanguage(id);
            return true;
        }

        if (id == R.id.menu_sound) {
            AppLog.toggleSound(this);
            item.setIcon(AppLog.isSoundEnabled(this, true) ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
            return true;
        } else if (id == R.id.menu_switch_theme) {
            String theme = nightModeEnabled() ? "light" : "dark";
            SharedPreferences sharedprefs = getSharedPreferences("app_settings", 0);
            if (sharedprefs != null)
                sharedprefs.edit()
                        .putString("theme", theme)
                        .apply();
            return true;
        } else if (id == R.id.menu_about) {

            q fm = u();
            // These checks block the action after the state is saved and stop the same page from
            // being opened twice when tapped again.
            if (fm.Q() || fm.H("about-fragment") != null)
                return true;

            y transaction = new b.l.b.a_2(fm);
            transaction.h(R.id.container, new AboutFragment(), "about-fragment");
            transaction.c(null);
            transaction.p = true;
            transaction.d();

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == R.id.menu_settings) {

            q fm = u();
            if (fm.Q() || fm.H("settings-fragment") != null)
                return true;

            y transaction = new b.l.b.a_2(fm);
            transaction.h(R.id.container, new SettingsFragment(), "settings-fragment");
            transaction.c(null);
            transaction.p = true;
            transaction.d();

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == R.id.menu_store) {

            q fm = u();
            if (fm.Q() || fm.H("dialog") != null)
                return true;

            StoreDialog.newInstance(false)
                    .T0(fm, "dialog");

            SoundManager.playSound(R.raw.button);
            return true;
        } else if (id == android.R.id.home) {

            // A back press on the home button is ignored once the state is saved, because popping
            // then would fail.
            q fm = u();
            if (fm.Q())
                return true;

            fm.W();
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

        if (mLineView == null || mProgressBar == null)
            return;

        if (state) {
            mLineView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the quiz screen this starts the child quiz. On any other screen the button only refreshes
     * the banner.
     */
    public void onAnswerButtonClicked(View v) {

        Fragment f = u().G(R.id.container);
        if (f instanceof QuizFragment) {
            QuizFragment quizFragment = (QuizFragment) f;
            BaseQuizFragment quizContent = null;
            TransitionFragment cf = quizFragment.getChildFragment();
            if (cf instanceof BaseQuizFragment)
                quizContent = (BaseQuizFragment) cf;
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
    public void k() {

        trackScreenView();
        updateActionBar();

        // retry late ad initialization
        if (adsManager == null
                && !ads_disabled
                && SystemClock.elapsedRealtime() > (sharedAdTime + DateUtils.MINUTE_IN_MILLIS)) {
            initAdsConsent();
        }

        Progress.instance.save(false);

        // close all dialog fragments
        Fragment f = u().H("dialog");
        if (f != null) {
            b.l.b.a_2 transaction = new b.l.b.a_2(u());
            transaction.q(f);
            transaction.p = true;
            transaction.e();
        }
    }

    public final void trackScreenView() {

        Fragment f = u().G(R.id.container);
        if (f instanceof QuizStateHost) {
            QuizStateHost stateHost = (QuizStateHost) f;
            // Takes the screen name from the current quiz state; it stays null outside quiz
            // screens.
            screenName = stateHost.getAnswerString();
        } else {
            screenName = null;
        }

        if (analytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "QuizActivity");
        analytics.b.e(
                null,
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundle,
                false,
                true, null
        );
    }

    @Override
    public void logEvent(String type, Bundle bundle) {

        if (analytics == null)
            return;

        if (bundle == null)
            bundle = new Bundle();

        // Every event carries the current screen, or the text "null" when there is none.
        bundle.putString("screen", screenName != null ? screenName : "null");

        if (analytics != null) {
            analytics.b.e(
                    null,
                    type,
                    bundle,
                    false,
                    true, null
            );
        }
    }

    /*
    DEBUG BUTTONS
     */

    public void onMoreButtonClicked(View v) {
        DebugDialog dialogFragment = new DebugDialog();
        dialogFragment.T0(u(), "dialog");
    }

    public void onGcButtonClicked(View v) {
        Runtime.getRuntime().gc();
    }

    /*
    SHARED PREF CHANGE LISTENER
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "theme": {

                // Maps "dark" to 2, "light" to 1 and anything else to -1 for the theme setting.
                String theme = AppLog.getThemePreference(this, "default");
                switch (theme) {
                    case "dark":
                        b.b.c.l.y(2);
                        break;
                    case "light":
                        b.b.c.l.y(1);
                        break;
                    default:
                        b.b.c.l.y(-1);
                        break;
                }

                break;
            }
            case "sound_volume": {

                float volume = AppLog.getSoundVolume(this, 1f);
                boolean sync = SoundManager.getInstance().setVolume(this, volume);

                // update ads manager volume
                AdManager m = adsManager;
                if (m != null) {
                    m.setAppVolume(volume);
                }

                // The preview sound plays only when the manager reports a change and the sound is
                // audible, not when it is muted.
                if (sync && volume > 0f) {
                    SoundManager.playSound(R.raw.button);
                }

                break;
            }
        }
    }

}
