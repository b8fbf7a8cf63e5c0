package app.quiz.core;

import android.media.SoundPool;

/**
 * Marks samples as loaded when the pool reports them ready and plays any sample that was requested
 * before loading finished.
 */
public class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    public final SoundManager manager;

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status)
    {
        // Status 0 means the load succeeded; failed loads stay unmarked, so later play requests
        // for them keep queuing.
        if (status == 0)
        {
            // Mark the sample as loaded.
            manager.loadedStates.put(sampleId, 1);

            // Play the sample now if a play was requested before it finished loading.
            if (manager.isEnabled() && manager.pendingPlays.get(sampleId, 0) == 1)
            {
                // The pending flag is cleared before playing so that the same request cannot play
                // twice.
                manager.pendingPlays.put(sampleId, 0);
                // A deferred play always uses pitch 1.0, even if the original request asked for a
                // different pitch.
                manager.startStream(sampleId, 1.0F);
            }
        }
    }

    public SoundLoadListener(SoundManager manager)
    {
        this.manager = manager;
    }
}
