/*
 * Base view model for a single question screen. Its factory creates it through reflection, so each
 * subclass needs only a public constructor taking a Question. The factory resolves the session by
 * mode name and looks up the question by id, falling back to the current question with a warning.
 * It then restores saved state into the new model. saveState and restoreState share one bundle
 * key, so the fragment's saved bundle round-trips the done flag.
 */
package app.quiz.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

import app.quiz.core.AppLog;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizSession;
import app.progress.ModeFactory;

/**
 * Holds the question of one quiz screen; the done flag and the subclasses' state survive state saving.
 */
public class QuizViewModel extends ViewModel implements StateSavable {
    /**
     * Null when the mode name resolves to no session.
     */
    public final transient Question question;
    public boolean done;

    public QuizViewModel(Question question) {
        this.question = question;
    }

    @Override
    public void restoreState(Bundle state) {
        done = state.getBoolean("done-flag");
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("done-flag", done);
    }

    public QuizEntry getCard(int index) {
        return question != null ? question.getEntry(index) : null;
    }

    /**
     * False when there is no question; otherwise true only if the question's options contain the
     * given flag.
     */
    public boolean isAnswered(Question.Flag answer) {
        return question != null && question.options.contains(answer);
    }

    public static class QuizViewModelFactory implements ViewModelProvider.Factory {
        public final String modeName;
        public final int questionId;
        public final Bundle state;

        public QuizViewModelFactory(String modeName, int questionId, Bundle state) {
            this.modeName = modeName;
            this.questionId = questionId;
            this.state = state;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            QuizSession quizMode = ModeFactory.getQuizSession(modeName);
            Question question = null;
            if (quizMode != null) {
                question = quizMode.findQuestionById(questionId);
                // An id the session does not know falls back to the current question, so the
                // screen still has content.
                if (question == null) {
                    AppLog.warn("Cannot find question by id: %d", questionId);
                    question = quizMode.getCurrentQuestion();
                }
            }

            T viewModel;
            try {
                // Needs a public constructor taking exactly a Question. A class without one makes
                // getConstructor throw, and that is rethrown as a RuntimeException naming the
                // class.
                Constructor<T> constructor = modelClass.getConstructor(Question.class);
                viewModel = constructor.newInstance(question);
                if (state != null && viewModel instanceof StateSavable) {
                    ((StateSavable) viewModel).restoreState(state);
                }
            } catch (Exception e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            return viewModel;
        }
    }
}
