package app.quiz.core;

import android.app.Application;

/**
 * Base application of the quiz apps; the app's own application class does its setup in onCreate.
 */
public class QuizApplication extends Application {
}
