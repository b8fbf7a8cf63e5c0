package app.ui.click;

import android.view.View;

/**
 * Click listener with debounce logic.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so one click anywhere blocks clicks on every debounced view until the posted reset
     * runs.
     */
    public static boolean clickAllowed = true;

    @Override
    public final void onClick(View v) {
        if (clickAllowed) {
            // Cleared before posting so repeat taps queued in this frame are dropped.
            clickAllowed = false;
            v.post(ResetClickFlagTask.INSTANCE);
            onDebouncedClick(v);
        }
    }

    abstract public void onDebouncedClick(View v);


}
