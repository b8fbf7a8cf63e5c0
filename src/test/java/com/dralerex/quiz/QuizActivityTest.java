/*
 * Drives MainActivity through Robolectric and checks the app shell: menu navigation with the
 * toolbar and up arrow, the settings, store, language, sound, theme and reset entries, saving
 * progress on stop, the consent form, banner and app-open ads, and the debug dialog. Each test
 * calls start(), which closes any earlier activity and sets up a new one. The helpers idle the
 * main looper after each action, so posted work has run before the next assert. The @Before and
 * @After methods put the shared statics back into an unpaid, unconsented, default state.
 */
package com.dralerex.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Menu;
import android.widget.ListAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.easypics.MainActivity;
import com.dralerex.easypics.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dralerex.quiz.ads.AdsOpenObserver;
import com.dralerex.quiz.dialogs.DebugDialog;
import com.dralerex.quiz.fragments.QuizFragment;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.ads.AppOpenManager;
import app.billing.ProductCatalog;
import app.config.AppConfig;
import app.consent.ConsentManager;
import app.progress.ModeFactory;
import app.progress.ProgressStore;
import app.quiz.QuizSession;
import app.quiz.core.AppSettings;
import app.quiz.core.BuildFlags;
import app.quiz.core.SoundManager;
import app.quiz.ui.AboutFragment;
import app.quiz.ui.SettingsFragment;

import java.time.Duration;
import java.util.Collections;

/** The app shell: menu navigation, toolbar, options menu, preferences, consent and ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class QuizActivityTest {
    /**
     * Kept so that start and close can shut the running activity, and so that tests which recreate
     * the activity can fetch the new instance with controller.get().
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    // App statics outlive each test's application under Robolectric: every test starts and ends
    // unpaid, with no consent given, in the default language and theme, and closes its activity.
    @Before
    public void unpaidWithoutConsent() {
        // Consent, purchases and the static ads_disabled flag are reset together, because each of
        // them can decide whether the consent form and the banner appear.
        ConsentManager.getInstance().reset();
        ProductCatalog.requireInstance().updatePurchases(Collections.emptyList(), 0);
        QuizActivity.ads_disabled = false;
    }

    @After
    public void close() {
        if (controller != null)
            controller.close();
        // After the activity closes, the same reset runs again, and the language, night mode and
        // debug flag go back to their defaults, so a test that changes them cannot leak the change
        // into the next one.
        unpaidWithoutConsent();
        AppConfig.getLanguageManager().loadLanguage(RuntimeEnvironment.getApplication());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        BuildFlags.DEBUG = false;
        idle(); // a value posted to a LiveData must arrive before the looper is reset
    }

    /**
     * Only one activity is alive at a time. setup takes the new activity through create, start and
     * resume, and idling then runs what it posted.
     */
    void start() {
        if (controller != null)
            controller.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null for
     * a position that has no bound view holder.
     */
    void clickRow(int position) {
        RecyclerView list = screen().requireView().findViewById(R.id.list_modes);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    void clickMenu(int id) {
        // performIdentifierAction returns false when no item with that id handled the click, so
        // the assert also proves the item exists on the current screen.
        assertTrue(activity.mToolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * The banner, when there is one, is taken to be the last child of root_main. Tests check
     * whether that child is an AdView.
     */
    View banner() {
        ViewGroup root = activity.findViewById(R.id.root_main);
        return root.getChildAt(root.getChildCount() - 1);
    }

    boolean upArrow() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Follows the main menu to the first topic and then to its first mode, checking the title, the
     * up arrow and the fragment at each step. Back then returns to the topic, and the home button
     * returns to the main menu.
     */
    @Test
    public void topicOpensItsModesAModeOpensTheQuizAndBackReturns() {
        start();
        assertEquals("Easy Pics", activity.getSupportActionBar().getTitle());
        assertFalse(upArrow());

        clickRow(0);
        assertEquals("Animals", ((MenuFragment) screen()).menuGroup.id);
        assertEquals("Animals", activity.getSupportActionBar().getTitle());
        assertTrue(upArrow());

        clickRow(0);
        assertTrue(screen() instanceof QuizFragment);
        // The quiz fragment is told which mode to run through its quiz-mode-name argument.
        assertEquals("AnimalsMultiple", screen().requireArguments().getString("quiz-mode-name"));

        activity.onBackPressed();
        idle();
        assertEquals("Animals", ((MenuFragment) screen()).menuGroup.id);
        // android.R.id.home is the up arrow's item, so this click stands in for pressing it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("MainMenu", ((MenuFragment) screen()).menuGroup.id);
        assertFalse(upArrow());
    }

    @Test
    public void settingsHideTheMenuAndTheVolumeSliderSetsTheSound() {
        // A consent status stored before start means the activity starts with this answer already
        // known.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        clickMenu(R.id.menu_settings);
        assertTrue(screen() instanceof SettingsFragment);
        // The store item is gone from the toolbar while settings are open, and it is back once the
        // menu screen returns.
        assertNull(activity.mToolbar.getMenu().findItem(R.id.menu_store));

        // in the EEA the privacy entry shows and opens the consent form
        androidx.preference.Preference privacy = ((SettingsFragment) screen()).findPreference("privacy");
        assertTrue(privacy.isVisible());
        privacy.performClick();
        idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        androidx.preference.SeekBarPreference volume = ((SettingsFragment) screen()).findPreference("sound_volume");
        volume.setValue(5);
        idle();
        // Slider value 5 gives a SoundManager volume of exactly 0.5, checked with a zero
        // tolerance.
        assertEquals(0.5f, SoundManager.getInstance().volume, 0f);

        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MenuFragment);
        assertNotNull(activity.mToolbar.getMenu().findItem(R.id.menu_store));
        // About is chosen twice, yet only one back stack entry results, so a second click on the
        // screen already shown does not push it again.
        clickMenu(R.id.menu_about);
        clickMenu(R.id.menu_about);
        assertTrue(screen() instanceof AboutFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Opens the store dialog and checks its four rows and their order. Buying the first row,
     * Remove ads, shows the store_unavailable toast and leaves ads on.
     */
    @Test
    public void storeListsTheProductsUnpaidAndBuyingFindsNoStore() {
        start();
        clickMenu(R.id.menu_store);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        String[] expected = {"Remove ads", "1000 Hints", "5000 Hints", "10000 Hints"};
        assertEquals(expected.length, items.getCount());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ((android.widget.TextView) items.getView(i, null, dialog.getListView())).getText().toString());

        shadowOf(dialog).clickOnItem(0);
        idle();
        assertEquals(activity.getString(R.string.store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(QuizActivity.ads_disabled);
    }

    /**
     * Choosing Turkish saves the code under language in app_settings and recreates the activity.
     * The new instance, fetched with controller.get(), has a Turkish locale, puts Turkish first in
     * the language submenu and shows the first topic's name in Turkish.
     */
    @Test
    public void languageChangeIsSavedAndRecreatesInThatLanguage() {
        start();
        clickMenu(R.id.lang_tr);
        assertEquals("tr", activity.getSharedPreferences("app_settings", 0).getString("language", null));
        MainActivity recreated = controller.get();
        assertEquals("tr", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        idle();
        Menu languages = recreated.mToolbar.getMenu().findItem(R.id.menu_language).getSubMenu();
        assertEquals("Türkçe", languages.getItem(0).getTitle()); // the chosen one first
        activity = recreated;
        assertEquals("Hayvanlar", ((ScalableTextView) firstRow().findViewById(R.id.mode_name)).getText().toString());
    }

    @Test
    public void aStoredLanguageIsUsedOnlyWhenPickedAndKnown() {
        // Each row holds a stored language and its language-changed flag. Both must start in
        // English: tr because the flag is false, and xx because the code is unknown.
        String[][] stored = {{"tr", "false"}, {"xx", "true"}};
        for (String[] prefs : stored) {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit()
                    .putString("language", prefs[0]).putBoolean("language-changed", Boolean.parseBoolean(prefs[1])).commit();
            start();
            assertEquals(prefs[0], "en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }

    @Test
    public void soundToggleMutesAndUnmutes() {
        start();
        // Each click toggles the sound. Muting sets the saved setting off and the volume to 0, and
        // the second click brings the volume back to 1.
        clickMenu(R.id.menu_sound);
        assertFalse(AppSettings.isSoundEnabled(activity, true));
        assertEquals(0f, SoundManager.getInstance().volume, 0f);
        clickMenu(R.id.menu_sound);
        assertEquals(1f, SoundManager.getInstance().volume, 0f);
    }

    @Test
    public void themeSwitchTurnsOnNightMode() {
        start();
        // Night mode goes on and the activity is recreated, so it is fetched again. The switch
        // item's title then offers the light theme, and a second click turns night mode off.
        clickMenu(R.id.menu_switch_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        activity = controller.get();
        idle();
        assertEquals("Light theme", activity.mToolbar.getMenu().findItem(R.id.menu_switch_theme).getTitle());
        clickMenu(R.id.menu_switch_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void resetProgressClearsTheGroupAndTheMenuRedraws() {
        // The session is the one the menu reads, so a best progress at the target shows the first
        // topic as 1 / 9. After the reset of every topic it shows 0 / 9.
        QuizSession mode = ModeFactory.getQuizSession("AnimalsMultiple");
        mode.bestProgress = mode.getTargetProgress();
        start();
        assertEquals("1 / 9", topicProgress());
        clickRow(6); // the main menu's reset row: every topic
        confirm();
        assertEquals("0 / 9", topicProgress());

        // The best progress is raised again, and a reset from inside the topic must clear it both
        // in the session and on the first mode's star.
        mode.bestProgress = mode.getTargetProgress();
        clickRow(0);
        assertEquals(mode.getTargetProgress(), starOfFirstMode());
        clickMenu(R.id.menu_reset_progress); // a topic's own reset
        confirm();
        assertEquals(0, mode.bestProgress);
        assertEquals(0, starOfFirstMode());
    }

    /**
     * getChildAt(0) is the first laid-out row, which is position 0 while the list is not scrolled.
     */
    View firstRow() {
        RecyclerView list = screen().requireView().findViewById(R.id.list_modes);
        return list.getChildAt(0);
    }

    String topicProgress() {
        return ((Label) firstRow().findViewById(R.id.group_progress)).getText().toString();
    }

    int starOfFirstMode() {
        return ((StarProgress) firstRow().findViewById(R.id.mode_star_progress)).progress;
    }

    void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Stopping the activity must write the session's best progress of 7 into the store's data
     * JSON, under modes, then the mode name, then best-progress.
     */
    @Test
    public void progressIsSavedOnStop() throws Exception {
        start();
        QuizSession mode = ModeFactory.getQuizSession("AnimalsEasy");
        mode.bestProgress = 7;
        controller.pause().stop();
        String data = ProgressStore.getInstance().prefs.getString("data", "{}");
        assertEquals(7, new JSONObject(data).getJSONObject("modes").getJSONObject("AnimalsEasy").getInt("best-progress"));
        mode.restartSession();
    }

    /**
     * With no consent stored, start shows the form and creates no ad manager. Choosing item 1 sets
     * adsConsent, creates the manager and adds an AdView banner.
     */
    @Test
    public void consentFormChoiceSetsUpAdsWithTheBanner() {
        start();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNull(activity.adsManager);

        shadowOf(form).clickOnItem(1);
        idle();
        assertTrue(AdManager.adsConsent);
        assertNotNull(activity.adsManager);
        assertTrue(banner() instanceof AdView);

        // the answer is kept for five hours: the next start sets up ads without asking
        start();
        // The latest dialog is still the first form, so the second start showed no new one.
        assertEquals(form, ShadowAlertDialog.getLatestDialog());
        assertTrue(banner() instanceof AdView);
    }

    /** The store hands the app a remove-ads purchase, as Play Billing reports one. */
    void buyRemoveAds() throws Exception {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The same JSON shape that BillingManagerTest uses for an owned remove-ads purchase, sent
        // straight to the activity's billing helper.
        activity.billingHelper.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"com.dralerex.easypics.remove_ads\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true}", "sig")));
        idle();
    }

    /**
     * A banner shown under stored consent goes away once remove-ads is bought, and no ad manager
     * is left for the layout. Even with consent reset, the next start shows no dialog and no
     * banner.
     */
    @Test
    public void removeAdsPurchaseTakesTheBannerAwayAndSkipsTheConsentForm() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        assertTrue(banner() instanceof AdView);

        buyRemoveAds();
        assertFalse(banner() instanceof AdView);
        assertNull(activity.getAdManagerForLayout());

        ConsentManager.getInstance().reset();
        start();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertFalse(banner() instanceof AdView);
    }

    @Test
    public void appOpenAdIsPreloadedThenShownWhenTheAppReturnsAfterTheTimeout() {
        // The status is stored before start so that ads are set up.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        // as MainApplication does; the static one was made for an earlier test's application
        AdsOpenObserver observer = new AdsOpenObserver(RuntimeEnvironment.getApplication());
        start();
        AppOpenManager openAds = activity.adsManager.appOpenManager;

        // an app-open ad was shown just now: coming back within 30 s only preloads the next one
        AdsOpenObserver.lastAdShownTime = SystemClock.elapsedRealtime();
        observer.onStart();
        idle();
        assertTrue(openAds.currentAd.isAvailable());

        // Advancing the clock by 31 seconds passes the 30 second limit, so the next onStart
        // records the current time as lastAdShownTime, meaning an ad was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        observer.onStart();
        assertEquals(SystemClock.elapsedRealtime(), AdsOpenObserver.lastAdShownTime);
    }

    @Test
    public void noAppOpenAdOnceRemoveAdsIsOwned() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        // Installing this provider makes the stop and start below reach the observer as process
        // lifecycle events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class); // Android's part: the process lifecycle
        AdsOpenObserver observer = new AdsOpenObserver(RuntimeEnvironment.getApplication());
        // Zeroing both times leaves nothing else to hold an ad back. lastAdShownTime still being 0
        // at the end therefore points to remove-ads as the reason no ad showed.
        AdsOpenObserver.lastAdShownTime = AdsOpenObserver.adBlockedUntil = 0;
        start();
        activity.adsManager.appOpenManager.loadAd();
        idle();
        buyRemoveAds();

        // The app leaves, 31 seconds pass and it returns. No ad is shown, although the preloaded
        // one is still available.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.start().resume();
        idle();
        assertEquals(0, AdsOpenObserver.lastAdShownTime);
        assertTrue(activity.adsManager.appOpenManager.currentAd.isAvailable());
    }

    /**
     * With DEBUG off, the more button opens no dialog, and with it on the button shows the
     * DebugDialog. That dialog's consent button reopens the form, and a new answer makes the
     * banner a different AdView.
     */
    @Test
    public void debugDialogOpensOnlyInDebugBuildsAndItsConsentFormRebuildsTheBanner() {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        start();
        View banner = banner();
        assertFalse(AdManager.adsConsent);
        activity.onMoreButtonClicked(null);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        BuildFlags.DEBUG = true;
        activity.onMoreButtonClicked(null);
        idle();
        DebugDialog dialog = (DebugDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.requireDialog().isShowing());

        // a new answer in the consent form swaps the banner for a non-personalised one
        dialog.requireDialog().findViewById(R.id.button_consent_show_dialog).performClick();
        idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertTrue(AdManager.adsConsent);
        ViewGroup root = activity.findViewById(R.id.root_main);
        // The old banner must be gone from the root, and the child before the new one must not be
        // an AdView, so the root holds only one banner.
        assertTrue(banner() instanceof AdView && banner() != banner && root.indexOfChild(banner) < 0);
        assertFalse(root.getChildAt(root.getChildCount() - 2) instanceof AdView);
    }
}
