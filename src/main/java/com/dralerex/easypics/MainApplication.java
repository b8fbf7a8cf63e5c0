/*
 * Sets up app-wide state when the application starts, before any activity runs. It installs a mode
 * registry into AppConfig and creates the progress store, product catalog, consent manager,
 * ads-open observer and dynamic delivery singletons, each only if not already set. It then copies
 * settings from a legacy preferences file once and makes sure a sound volume is stored. Finally it
 * applies the saved theme as the default night mode.
 */
package com.dralerex.easypics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.config.AppConfig;

import com.dralerex.quiz.ads.AdsOpenObserver;

import app.modes.ModeInfoFactory;
import app.progress.ModeRegistry;
import app.quiz.core.AppSettings;
import app.quiz.core.QuizApplication;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.consent.ConsentManager;
import app.quiz.delivery.DynamicDelivery;
import app.progress.ProgressStore;

import java.util.Objects;

public class MainApplication extends QuizApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Set before getModeRegistry() so it returns this registry instead of making its own.
        AppConfig.modeRegistry = new ModeInfoFactory();
        ModeRegistry modeRegistry = AppConfig.getModeRegistry();

        // Every singleton below follows this pattern: it is created only while its static instance
        // is still null, so an instance set earlier is kept.
        if (ProgressStore.instance == null) {
            ProgressStore.instance = new ProgressStore(this);
        }

        // The array is sized for exactly the four products filled at indices 0 to 3. The three
        // hint packs share type 3 and sortOrder 2 and differ only in id, icon and limit (1000,
        // 5000, 10000).
        Product[] products = new Product[4];
        Product.ProductDefinition removeAds = new Product.ProductDefinition("com.dralerex.easypics.remove_ads", R.string.remove_ads, R.drawable.icon_gift);
        removeAds.type = 1;
        removeAds.sortOrder = 1;
        removeAds.limit = 0;
        products[0] = new Product(removeAds);
        Product.ProductDefinition hintsBronze = new Product.ProductDefinition("com.dralerex.easypics.hints_bronze", R.string.hints, R.drawable.icon_hints_bronze);
        hintsBronze.type = 3;
        hintsBronze.sortOrder = 2;
        hintsBronze.limit = 1000;
        products[1] = new Product(hintsBronze);
        Product.ProductDefinition hintsSilver = new Product.ProductDefinition("com.dralerex.easypics.hints_silver", R.string.hints, R.drawable.icon_hints_silver);
        hintsSilver.type = 3;
        hintsSilver.sortOrder = 2;
        hintsSilver.limit = 5000;
        products[2] = new Product(hintsSilver);
        Product.ProductDefinition hintsGold = new Product.ProductDefinition("com.dralerex.easypics.hints_gold", R.string.hints, R.drawable.icon_hints_gold);
        hintsGold.type = 3;
        hintsGold.sortOrder = 2;
        hintsGold.limit = 10000;
        products[3] = new Product(hintsGold);
        // The products array is built on every call, but it only reaches a new catalog when none
        // exists yet.
        if (ProductCatalog.instance == null) {
            ProductCatalog.instance = new ProductCatalog(this, products);
        }

        if (ConsentManager.instance == null) {
            ConsentManager.instance = new ConsentManager(this);
        }

        // Throws NullPointerException if getModeRegistry() returned null, so startup fails here
        // rather than later.
        Objects.requireNonNull(modeRegistry);
        if (AdsOpenObserver.instance == null) {
            AdsOpenObserver.instance = new AdsOpenObserver(this);
        }

        if (DynamicDelivery.instance == null) {
            DynamicDelivery.instance = new DynamicDelivery();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // The import runs once, because the same edit that copies the values also sets
            // "old-imported" to true.
            if (!sharedPreferences.getBoolean("old-imported", false)) {
                SharedPreferences sharedPreferencesOld = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                if (sharedPreferencesOld != null) {
                    // The legacy int wins if present; otherwise the current boolean "sound"
                    // (default true) becomes 1 or 0. Example: a legacy value of 0 gives sound
                    // false, so sound_volume is 0; no legacy value and no "sound" gives 10.
                    boolean sound = sharedPreferencesOld.getInt("sound", sharedPreferences.getBoolean("sound", true) ? 1 : 0) != 0;
                    // Each copied value prefers the legacy file, then the current file, then a
                    // default, such as 10 for "interstitial-counter".
                    sharedPreferences.edit()
                            .putInt("sound_volume", sound ? 10 : 0)
                            .putString("language", sharedPreferencesOld.getString("language", sharedPreferences.getString("language", "")))
                            .putBoolean("language-changed", sharedPreferencesOld.getBoolean("language-changed", sharedPreferences.getBoolean("language-changed", false)))
                            .putInt("interstitial-counter", sharedPreferencesOld.getInt("interstitial-counter", sharedPreferences.getInt("interstitial-counter", 10)))
                            .putBoolean("old-imported", true)
                            .apply();
                }
            }

            // After this block sound_volume always exists in app_settings, derived from "sound"
            // even if the import did not run.
            if (!sharedPreferences.contains("sound_volume")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("sound_volume", sharedPreferences.getBoolean("sound", true) ? 10 : 0);
                editor.apply();
            }
        }

        // night mode: 1 = off, 2 = on
        String theme = AppSettings.getTheme(this, "default");
        // Any other value, including "default", leaves the default night mode unchanged.
        switch (theme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }
}
