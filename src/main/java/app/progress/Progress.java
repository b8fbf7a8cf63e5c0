/*
 * Keeps the player's hint count in a LiveData. On save, it writes that count and the state of
 * every cached mode into the shared ProgressStore JSON, then stores the JSON in preferences. The
 * singleton is created on first use of the class and reads ProgressStore then, so
 * ProgressStore.instance has to be set first. LiveData.setValue must run on the main thread, so
 * construction and addHints belong there.
 */
package app.progress;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import app.quiz.core.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class Progress
{
    public static final int MAX_HINTS = 99999997;
    public static final Progress instance = new Progress();

    public final MutableLiveData<Integer> hintsLive = new MutableLiveData<>();
    public long lastSaveTime;
    public int unsavedChanges;

    public Progress()
    {
        JSONObject data = ProgressStore.getInstance().data;
        // A missing "hints" value starts at 30; stored values are clamped to 0 through MAX_HINTS.
        hintsLive.setValue(Math.max(0, Math.min(data.optInt("hints", 30), MAX_HINTS)));
        this.lastSaveTime = SystemClock.elapsedRealtime();
        this.unsavedChanges = 0;
    }

    public void addHints(int hints)
    {
        // The sum is clamped: 99999990 hints plus 20 stores 99999997, and 5 hints plus -10 stores
        // 0.
        int h = Math.max(0, Math.min(MAX_HINTS, getHints() + hints));
        hintsLive.setValue(h);
    }

    public final int getHints()
    {
        Integer h = hintsLive.getValue();
        return h == null ? 0 : h;
    }

    public boolean hasHints(int requiredcount)
    {
        return getHints() >= requiredcount;
    }

    public void save(boolean force)
    {
        // Without force, saving is skipped only when no changes are pending and at most 600000 ms
        // (10 minutes) have passed since the last save.
        if (!force &&
                unsavedChanges <= 0 &&
                SystemClock.elapsedRealtime() <= lastSaveTime + 10 * 60 * 1000L)
        {
            return;
        }

        ProgressStore store = ProgressStore.getInstance();
        JSONObject data = store.data;
        try
        {
            data.put("hints", getHints());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        {
            JSONObject modesData = data.optJSONObject("modes");
            if (modesData == null)
            {
                modesData = new JSONObject();
                try
                {
                    data.put("modes", modesData);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    modesData = null;
                }
            }
            if (modesData != null)
            {
                // Each cached mode is written to a fresh object that replaces its previous entry,
                // under the same id getMode uses to restore it.
                for (String modeId : ModeFactory.modeCache.keySet())
                {
                    GameState<?> mode = ModeFactory.modeCache.get(modeId);
                    if (mode == null) continue;
                    try
                    {
                        JSONObject json = new JSONObject();
                        mode.save(json);
                        modesData.put(modeId, json);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (store.prefs == null)
        {
            AppLog.error("saveData(): preferences == null");
        }
        else
        {
            try
            {
                // Version 3 is the only version ProgressStore accepts when it reads the data back.
                data.put("version", 3);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            try
            {
                // The whole JSON goes in as one string under "data", and apply() writes it to disk
                // asynchronously.
                store.prefs.edit()
                        .putString("data", data.toString())
                        .putBoolean("old_data_imported", store.oldDataImported)
                        .apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLog.error("saveData(): error");
            }
        }

        // The counters reset even when preferences were missing and nothing was stored.
        this.unsavedChanges = 0;
        this.lastSaveTime = SystemClock.elapsedRealtime();
    }
}
