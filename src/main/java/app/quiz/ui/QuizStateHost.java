package app.quiz.ui;

/**
 * Read-only view of a quiz's answer state, passed to QuizStateChecks.
 */
public interface QuizStateHost {
    boolean isAnswerShown();

    boolean isLocked();

    int getInfoCount();

    String getAnswerString();
}
