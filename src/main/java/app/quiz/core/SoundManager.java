/*
 * Plays short sound effects through one shared SoundPool, reached via the lazily created instance.
 * The pool is built, and every resource in soundIds loaded, only when setVolume raises the volume
 * above zero while no pool exists, so soundIds must be filled before that call. playWithPitch maps
 * a resource id to its sample; if the sample is still loading, the request is parked in
 * pendingPlays and SoundLoadListener starts it once loading succeeds.
 */
package app.quiz.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class SoundManager
{
    public static SoundManager instance;

    public SoundPool soundPool;

    // resource id -> sample id
    public SparseIntArray loadedSoundIds = new SparseIntArray();

    // sample id -> 1 once the sample has finished loading
    public SparseIntArray loadedStates = new SparseIntArray();

    /**
     * sample id -> 1 while a play waits for loading; the listener resets it to 0 and plays at
     * pitch 1.0, so a queued request's own pitch is not kept.
     */
    public SparseIntArray pendingPlays = new SparseIntArray();

    // not playing when volume = 0
    public float volume = 0F;

    public int[] soundIds;

    public static SoundManager getInstance()
    {
        if (instance == null)
        {
            instance = new SoundManager();
        }

        return instance;
    }

    // Wrapper
    public static int playSound(int resId)
    {
        return getInstance().playWithPitch(resId, 1f);
    }

    public boolean isEnabled()
    {
        return volume > 0F;
    }

    public int playWithPitch(int resId, float pitch)
    {
        if (!isEnabled() || soundPool == null)
        {
            return 0;
        }

        int soundId = loadedSoundIds.get(resId, -1);
        // -1 means the resource was not in soundIds when the pool was built, so there is nothing
        // to play.
        if (soundId == -1)
        {
            return 0;
        }

        // If unloaded.
        if (loadedStates.get(soundId, 0) == 0)
        {
            // Play later.
            pendingPlays.put(soundId, 1);

            return 0;
        }

        return startStream(soundId, pitch);
    }

    /**
     * Checks the volume again because SoundLoadListener calls this directly; pitch is clamped to
     * 0.5..2, so 3 plays at 2 and 0.2 at 0.5, with priority 1 and no looping.
     */
    public final int startStream(int sampleId, float pitch)
    {
        if(!isEnabled() || soundPool == null)
        {
            return 0;
        }

        // pitch, playback rate. 1 is default.
        return soundPool.play(sampleId, volume, volume, 1, 0, Math.max(0.5F, Math.min(pitch, 2F)));
    }

    // Returns false if the volume is unchanged.
    public boolean setVolume(Context context, float value)
    {
        if(value == volume)
        {
            return false;
        }

        volume = Math.max(0f, Math.min(1f, value));

        // A pool is built only when volume is now above zero and none exists yet; lowering the
        // volume to 0 keeps the existing pool and its loaded samples.
        if(!isEnabled() || soundPool != null)
        {
            return true;
        }
        context = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            AudioAttributes attr =
                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_GAME).build();

            soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attr).build();
        }
        // SoundPool(int maxStreams, int streamType, int srcQuality)
        else
        {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }

        loadedSoundIds.clear();
        loadedStates.clear();
        pendingPlays.clear();
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

        if (soundIds != null)
        {
            for (int soundId : soundIds)
            {
                loadedSoundIds.put(
                        soundId, soundPool.load(context, soundId, 1));
            }
        }

        return true;
    }
}
