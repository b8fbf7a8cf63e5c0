package app.quiz.core;

import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The activity hosting the quiz screens.
 */
public interface QuizHost extends ToolbarHost {

    /**
     * The bar that setLoading shows in place of the line under the toolbar.
     */
    ProgressBar getProgressBar();

    void logEvent(String type, Bundle bundle);
}
