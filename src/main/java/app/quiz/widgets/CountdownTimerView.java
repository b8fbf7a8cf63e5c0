/*
 * Shows a countdown on a text view: the remaining time is derived from a start instant (base) on
 * SystemClock.elapsedRealtime plus duration and offset, and on expiry the quiz fragment behind the
 * listener is told time is up. A runnable reposted every tickInterval milliseconds drives the
 * ticks, but only while updateTicking finds the view started, shown and in a visible window.
 * Visibility callbacks, stop and setStarted all route through updateTicking. Each tick refreshes
 * the text, then runs checkFinished, which flags the fragment's view model, schedules an event,
 * plays a sound and stops. The base survives saved instance state in a Bundle.
 */
package app.quiz.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.AppConfig;

import com.dralerex.easypics.R;
import com.dralerex.quiz.fragments.QuizFragment;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.ui.QuizFragmentListener;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A view that displays a countdown timer with a formatting string. This widget will automatically
 * count down to 0 at which point it will apply the QuizFragmentListener behavior
 */
@RemoteViews.RemoteView
public class CountdownTimerView extends AppCompatTextView {
    /**
     * Only nullness matters for expiry; checkFinished casts it to QuizFragmentListener, so any
     * other implementation fails there.
     */
    public Listener listener;

    /**
     * Milliseconds between ticks, used for the first post in updateTicking and for every repost.
     */
    public long tickInterval = 1000;
    /**
     * Milliseconds since base, refreshed by updateText and compared by checkFinished against
     * duration + offset.
     */
    public long elapsed;
    /**
     * Extra milliseconds before expiry; the shown value never exceeds duration because remaining
     * is clamped to it.
     */
    public long offset;
    public long duration;

    public boolean started;

    public String format;
    public Formatter formatter;
    /**
     * Single reused argument slot, so formatting a tick allocates no new array.
     */
    public Object[] formatArgs = new Object[1];
    public Locale formatLocale;
    public StringBuilder formatBuilder;
    /**
     * Whether the tick chain is running; updateTicking only acts when the wanted state differs
     * from this.
     */
    public boolean ticking;
    /**
     * Text last set, so setText is skipped while the shown value is unchanged.
     */
    public String lastText;

    public long base;
    public boolean windowVisible;


    public CountdownTimerView(Context context) {
        super(context, null, 0);
        base = SystemClock.elapsedRealtime();
        updateText();
    }

    public final Runnable tickRunnable = new Runnable() {
        public void run() {
            // Ends the chain once ticking is off, including when stop inside checkFinished just
            // ran before the repost below.
            if (ticking) {
                updateText();
                checkFinished();

                postDelayed(tickRunnable, tickInterval);
            }
        }
    };

    /**
     * Makes the timer stop counting
     */
    public void stop() {
        started = false;
        updateTicking();
    }

    public final void checkFinished() {
        // Expiry point is duration + offset after base; with duration 30000 and offset 2000 it
        // fires 32000 ms after base.
        if (listener != null && elapsed >= duration + offset) {
            QuizFragment fragment = ((QuizFragmentListener) listener).fragment;
            // The isTimeUp guard keeps flags, event and sound from repeating; stop still runs
            // either way.
            if (!fragment.viewModel.isTimeUp()) {
                fragment.viewModel.timeFlag = true;
                fragment.viewModel.quizMode.timedOut = true;
                if (fragment.viewModel.canAdvance(true)) {
                    // Event 4 when the view model reports it can advance, otherwise event 2.
                    fragment.scheduleEvent(4, 0);
                } else {
                    fragment.scheduleEvent(2, 0);
                }
                SoundManager.playSound(R.raw.timer);
            }
            stop();
        }
    }

    /**
     * @return The base time as specified via {@link #setBase}.
     */
    public long getBase() {
        return base;
    }

    /**
     * @return The format string as specified via {@link #setFormat}.
     */
    public String getFormat() {
        return format;
    }

    /**
     * Returns the currently set listener
     */
    public Listener getListener() {
        return listener;
    }

    public final void updateText() {
        elapsed = SystemClock.elapsedRealtime() - base;
        // A base later than now is treated as already expired, making remaining 0.
        if (elapsed < 0) {
            elapsed = offset + duration;
        }
        long remaining = offset + duration - elapsed;
        // Remaining is clamped to 0..duration; e.g. duration 30000, offset 0, elapsed 12500 gives
        // 17500, so 17.5 seconds.
        float seconds = (remaining < 0 ? 0 : (remaining > duration ? duration : remaining)) / 1000.0F;

        try {
            Locale locale = AppConfig.getLanguageManager().getLocale();
            String text;
            if (format != null && locale != null) {
                // Recreated on first use or locale change; it writes into formatBuilder, which
                // setFormat creates.
                if (formatter == null || !locale.equals(formatLocale)) {
                    formatLocale = locale;
                    formatter = new Formatter(formatBuilder, locale);
                }

                // Cleared so each tick's output replaces the previous text instead of appending.
                formatBuilder.setLength(0);
                formatArgs[0] = seconds;
                try {
                    formatter.format(format, formatArgs);
                } catch (IllegalFormatException ex) {
                    Log.w("CountdownTimer", "Illegal format string: " + format);
                } finally {
                    formatBuilder.toString();
                }
                text = formatBuilder.toString();
            } else {
                // Without a format or locale, seconds are truncated, so 17.5 shows as 17.
                text = String.valueOf((long) seconds);
            }

            if (lastText == null || !(lastText.equals(text))) {
                setText(text);
                lastText = text;
            }
        } catch (Exception ex) {
            // Any exception is logged and the previous text stays on screen.
            AppLog.error("updateText(): " + ex.toString());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing this makes updateTicking remove the pending tick.
        windowVisible = false;
        updateTicking();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key keeps the current base; keys must match onSaveInstanceState.
            base = bundle.getLong("start-time", base);
            state = bundle.getParcelable("super-state");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Save basic instance data.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super-state", super.onSaveInstanceState());
        bundle.putLong("start-time", base);
        return bundle;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTicking();
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateTicking();
    }

    /**
     * Sets the start time that the countdown is measured from.
     *
     * @param base Use the {@link SystemClock#elapsedRealtime} time base.
     */
    public void setBase(long base) {
        // Refreshes and may run expiry handling at once, even while not ticking.
        this.base = base;
        updateText();
        checkFinished();
    }

    /**
     * Sets the format string used for display when counting down.
     */
    public void setFormat(String format) {
        this.format = format;
        // Created once, sized to twice the first format's length; later formats reuse it.
        if (format != null && formatBuilder == null) {
            formatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Sets a listener to be notified when the countdown reaches zero.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateTicking();
    }

    /**
     * Puts the widget in a ticking mode only when it is started, shown and its window is visible
     */
    public final void updateTicking() {
        // isShown also reflects ancestor visibility, while windowVisible comes from the window
        // callbacks.
        boolean running = windowVisible && started && isShown();
        if (running != ticking) {
            if (running) {
                // Updates immediately so the text is current before the first delayed tick.
                updateText();
                checkFinished();
                postDelayed(tickRunnable, tickInterval);
            } else {
                removeCallbacks(tickRunnable);
            }
            ticking = running;
        }
    }

    /**
     * Marker interface with no methods.
     */
    public interface Listener {}
}
