package app.quiz.ui;

import android.os.Bundle;

/**
 * Reads the implementer's state back from the given Bundle.
 */
public interface StateSavable {
    void restoreState(Bundle savedState);
}
