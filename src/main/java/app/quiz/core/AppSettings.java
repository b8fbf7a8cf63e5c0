package app.quiz.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the preferences file "app_settings".
 */
public final class AppSettings
{
    private static SharedPreferences getPreferences(Context context)
    {
        // One private file shared by all the settings below.
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The sound volume level, 0 to 10. */
    public static int getVolumeLevel(Context context)
    {
        // Stored values outside 0..10 are clamped; with nothing stored the level is 10.
        return Math.max(0, Math.min(10, getPreferences(context).getInt("sound_volume", 10)));
    }

    /** The sound volume, 0 to 1; def when none is stored. */
    public static float getSoundVolume(Context context, float def)
    {
        // def applies only when no volume is stored; a stored level of 7 gives 0.7.
        return getPreferences(context).contains("sound_volume") ? getVolumeLevel(context) / 10f : def;
    }

    public static boolean isSoundEnabled(Context context, boolean def)
    {
        return getSoundVolume(context, def ? 1f : 0f) > 0f;
    }

    /** Mutes the sound, or turns it up to full when muted. */
    public static void toggleSound(Context context)
    {
        // Nothing stored counts as enabled, so the first toggle writes 0. Any level above 0 mutes;
        // 0 goes back to 10.
        getPreferences(context).edit().putInt("sound_volume", isSoundEnabled(context, true) ? 0 : 10).apply();
    }

    /** "light", "dark", or def when none is stored. */
    public static String getTheme(Context context, String def)
    {
        return getPreferences(context).getString("theme", def);
    }
}
