package app.quiz.ui;

/**
 * A screen in the activity's container: its title, its screen name, and whether it keeps the
 * toolbar's custom view and the loading bar.
 */
public interface QuizStateHost {
    boolean keepsLoading();

    boolean keepsCustomView();

    int getTitleRes();

    String getScreenName();
}
