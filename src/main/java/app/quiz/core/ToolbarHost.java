package app.quiz.core;

import android.view.View;

/**
 * An activity with a toolbar that screens can put one custom view into, and a loading line under it.
 */
public interface ToolbarHost {

    /**
     * Replaces the toolbar's custom view; null only removes the current one.
     */
    void setCustomView(View view, int gravity);

    /**
     * Shows the progress bar in place of the line under the toolbar, or the line again.
     */
    void setLoading(boolean state);
}
