package app.quiz.core.events;

import app.progress.ModeGroup;

/**
 * Posted after progress was reset; group is the group that was reset, or null for all modes.
 */
public class ProgressResetEvent {

    /**
     * Null when every mode was reset, including when the named group was not found.
     */
    public final ModeGroup group;

    public ProgressResetEvent(ModeGroup group) {
        this.group = group;
    }
}
