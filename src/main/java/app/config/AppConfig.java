package app.config;

import app.billing.BillingManager;
import app.menu.MenuManager;
import app.modes.ModeInfoFactory;
import app.progress.ModeModule;
import app.progress.ModeRegistry;
import app.quiz.WikiTitles;
import app.quiz.core.LanguageManager;

/**
 * The app-wide objects.
 */
public final class AppConfig
{
    // the modes' registry; set by the application, else the default one is made
    public static ModeRegistry modeRegistry;
    // modules installed besides the app; null when there are none
    public static ModeModule[] modules;
    /**
     * Made on first getLanguageManager() unless set before.
     */
    public static LanguageManager languageManager;
    public static WikiTitles wikiTitles;
    // the menu holder, made by the first MenuFragment
    public static MenuManager menuManager;
    // the purchase listener given to the billing manager, made by the first activity
    public static BillingManager.PurchaseListener purchaseListener;

    /**
     * The application's registry wins if it is set before the first call; otherwise a
     * ModeInfoFactory is kept from then on.
     */
    public static ModeRegistry getModeRegistry()
    {
        if (modeRegistry == null) {
            modeRegistry = new ModeInfoFactory();
        }
        return modeRegistry;
    }

    public static LanguageManager getLanguageManager()
    {
        if (languageManager == null) {
            languageManager = new LanguageManager();
        }
        return languageManager;
    }

    /**
     * Made on first call unless set before.
     */
    public static WikiTitles getWikiTitles()
    {
        if (wikiTitles == null) {
            wikiTitles = new WikiTitles();
        }
        return wikiTitles;
    }

    /**
     * May return null; callers must handle having no modules.
     */
    public static ModeModule[] getModules()
    {
        return modules;
    }
}
