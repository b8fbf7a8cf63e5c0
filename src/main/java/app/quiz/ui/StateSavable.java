package app.quiz.ui;

import android.os.Bundle;

/**
 * Writes the implementer's state into the given Bundle.
 */
public interface StateSavable {
    void saveState(Bundle outState);
}
