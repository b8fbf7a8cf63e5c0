/*
 * Lists the offered languages, indexes them by key and by menu id, and tracks the one in use. The
 * default entry takes the device's language as it is when the manager is built, so a later device
 * change reaches it only through a new manager. getLocale turns the current language, or the
 * default when none is set, into a Locale.
 */
package app.quiz.core;

import android.content.Context;
import android.util.SparseArray;

import com.dralerex.easypics.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The languages the app offers and the one in use.
 */
public class LanguageManager
{
    public static class Language
    {
        public final String key;
        public final String name;
        public final String regionLabel;
        public final String languageCode;
        public final String countryCode;
        /**
         * The menu item id used to find this language in languagesByMenuId.
         */
        public final int menuId;
        public final int iconResId;

        public Language(String key, String name, String regionLabel, String languageCode, String countryCode, int menuId, int iconResId)
        {
            this.key = key;
            this.name = name;
            this.regionLabel = regionLabel;
            this.languageCode = languageCode;
            this.countryCode = countryCode;
            this.menuId = menuId;
            this.iconResId = iconResId;
        }
    }

    // the default follows the device's language
    public final Language defaultLanguage = new Language("default", "Default", null,
            Locale.getDefault().getLanguage(), null, R.id.lang_default, R.drawable.icon_lang_default);
    /**
     * The default comes first, followed by the fixed languages "en" and "tr".
     */
    public final Language[] languages = {
            defaultLanguage,
            new Language("en", "English", null, "en", null, R.id.lang_en, R.drawable.icon_lang_en),
            new Language("tr", "Türkçe", null, "tr", null, R.id.lang_tr, R.drawable.icon_lang_tr),
    };
    public final HashMap<String, Language> languagesByKey = new HashMap<>();
    public final SparseArray<Language> languagesByMenuId = new SparseArray<>();
    /**
     * Null until loadLanguage runs; getLocale falls back to the default in that case.
     */
    public Language currentLanguage;

    public LanguageManager()
    {
        // A later language with the same key or menu id would replace an earlier one in these
        // maps.
        for (Language language : languages) {
            languagesByKey.put(language.key, language);
            languagesByMenuId.put(language.menuId, language);
        }
    }

    /** The manager's own choice when the user has picked none: the device's language. */
    public void loadLanguage(Context context)
    {
        // Any language chosen earlier is replaced by the default.
        currentLanguage = defaultLanguage;
    }

    public Locale getLocale()
    {
        Language language = currentLanguage != null ? currentLanguage : defaultLanguage;
        // Example: English has no country code, so it gives new Locale("en"); a country code would
        // add the region.
        return language.countryCode == null ? new Locale(language.languageCode)
                : new Locale(language.languageCode, language.countryCode);
    }
}
