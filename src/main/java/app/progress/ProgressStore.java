/*
 * Loads the app's progress JSON once at construction and exposes it as the shared data object that
 * Progress and ModeFactory read and change. It prefers the "data" string in the "progress_data"
 * preferences, accepted only at version 3. Otherwise it falls back to importing the older
 * data2.dat file and records in oldDataImported whether that import produced data.
 */
package app.progress;

import android.content.Context;
import android.content.SharedPreferences;

import app.quiz.core.AppLog;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressStore
{
    public final JSONObject data;
    /**
     * Has to be assigned before getInstance, Progress or an uncached ModeFactory.getMode uses it.
     */
    public static ProgressStore instance;

    public boolean oldDataImported;

    public final SharedPreferences prefs;

    public ProgressStore(Context context)
    {
        this.prefs = context
                .getApplicationContext()
                .getSharedPreferences("progress_data", Context.MODE_PRIVATE);
        JSONObject data = null;
        if (this.prefs != null)
        {
            oldDataImported = this.prefs.getBoolean("old_data_imported", false);
            String savedJsonText = this.prefs.getString("data", null);
            if (savedJsonText != null)
            {
                try
                {
                    JSONObject json = new JSONObject(savedJsonText);
                    // getInt throws when "version" is missing, which the catch handles like
                    // unreadable text. A version other than 3 is ignored; both cases fall through
                    // to the old file.
                    int version = json.getInt("version");
                    if (version == 3)
                    {
                        data = json;
                    }
                }
                catch (JSONException e)
                {
                    AppLog.error("Cannot load saved data: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        if (data == null)
        {
            AppLog.info("Trying to load old data");
            File file = new File(context.getFilesDir(), "data2.dat");
            if (file.isFile())
            {
                try (FileInputStream stream = context.openFileInput("data2.dat"))
                {
                    data = AppLog.readJson(stream);
                    // Set only when the old file was read; a read failure keeps the flag loaded
                    // from preferences.
                    oldDataImported = data != null;
                }
                catch (Exception e)
                {
                    AppLog.error("Cannot load old data: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            else
            {
                AppLog.info("Old data does not exist");
            }
        }
        this.data = data != null ? data : new JSONObject(); // never null
    }

    public static ProgressStore getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("instance == null");
        }
        return instance;
    }
}
