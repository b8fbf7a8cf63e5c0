/*
 * Per-mode view model that mirrors a quiz session into LiveData for progress, question number,
 * lives and hints. It also tracks the timer start, the shown question and whether the goal was
 * already met when play began. The factory looks the session up by mode name, builds the model and
 * applies any saved bundle through restoreState. The query methods read the session's current
 * question and its goal and reset settings, and reset re-reads the session after a restart.
 */
package app.quiz.ui;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.quiz.Question;
import app.quiz.QuizSession;
import app.progress.ModeFactory;
import app.quiz.core.util.RandomUtil;
import app.quiz.widgets.CountdownTimerView;

public class QuizModeViewModel extends ViewModel implements StateSavable {
    public final transient QuizSession quizMode;
    public final MutableLiveData<Integer> progressData;
    public final MutableLiveData<Integer> questionNumberData;
    public final MutableLiveData<Integer> livesData;
    public final MutableLiveData<Integer> hintsData;

    /**
     * True when the goal was already reached at creation or reset; canAdvance and isAwaitingFinish
     * then treat the goal as not newly earned.
     */
    public boolean completedAtStart;
    public boolean timeFlag;
    /**
     * Timer base handed to the countdown view. A value of 0 means not started, in which case
     * bindTimer shows a stopped timer based at the current elapsedRealtime.
     */
    public long startTime;
    public int shownQuestionId;

    /**
     * Questions left before an ad, seeded in the constructor from questionsPerAd plus a random
     * shift.
     */
    public transient int questionsUntilAd;

    public QuizModeViewModel(QuizSession quizMode) {
        progressData = new MutableLiveData<>();
        questionNumberData = new MutableLiveData<>();
        livesData = new MutableLiveData<>();
        hintsData = new MutableLiveData<>();

        this.quizMode = quizMode;

        completedAtStart = quizMode.isGoalReached();
        shownQuestionId = -1;
        startTime = 0;

        progressData.setValue(quizMode.progress);
        // The displayed question number is one ahead of progress, so progress 0 shows question 1.
        questionNumberData.setValue(quizMode.progress + 1);
        livesData.setValue(quizMode.lives);
        hintsData.setValue(getHints());
        resetAdCountdown(false);
    }

    @Override
    public void restoreState(Bundle state) {
        completedAtStart = state.getBoolean("initial-completion-status", completedAtStart);
        timeFlag = state.getBoolean("time-flag", false);
        startTime = state.getLong("start-time");
        shownQuestionId = state.getInt("shown-question-id", -1);


        int index = state.getInt("progress-index", -1);
        // Only a positive saved index replaces the question number; a missing key yields -1, and 0
        // is ignored too, keeping the value derived from progress.
        if (index > 0) {
            questionNumberData.setValue(index);
        }
    }

    /**
     * @return bool
     * true: if succeeded
     * false: if failed
     */
    public boolean consumeHints(int hints) {
        Question question = quizMode.getCurrentQuestion();
        if (question == null || question.finished) return false;

        // Success is decided before subtracting. Asking for 3 with 2 left returns true and leaves
        // 0, while asking with 0 left returns false.
        boolean result = question.hintsLeft > 0 && hints > 0;
        question.hintsLeft -= hints;
        if (question.hintsLeft < 0) question.hintsLeft = 0;
        hintsData.setValue(question.hintsLeft);
        return result;
    }

    public int getHints() {
        Question question = quizMode.getCurrentQuestion();
        return question != null ? question.hintsLeft : 0;
    }

    public boolean isQuestionFinished() {
        Question question = quizMode.getCurrentQuestion();
        // A missing current question counts as finished.
        return question == null || question.finished;
    }

    public boolean isTimeUp() {
        // In reset-enabled modes, time-up is the stored timeFlag. Otherwise it means lives ran out
        // in a mode that has a lives limit, for example a maximum of 3 with 0 left.
        if (quizMode.isResetEnabled()) {
            return timeFlag;
        }
        return quizMode.getMaxLives() > 0 && quizMode.lives <= 0;
    }

    public boolean canAdvance(boolean progressEnabled) {
        // With progress disabled, a mode without a goal or with reset enabled never advances. In
        // every other case, advancing needs the goal to be reached during this run, not before it.
        if (!progressEnabled && (!quizMode.hasGoal() || quizMode.isResetEnabled())) {
            return false;
        }
        return !completedAtStart && quizMode.isGoalReached();
    }

    public boolean isAwaitingFinish() {
        // Still awaiting finish while a goal exists that was unmet at start and is either still
        // unmet or belongs to a reset-enabled mode.
        return quizMode.hasGoal() && !completedAtStart && (!quizMode.isGoalReached() || quizMode.isResetEnabled());
    }

    public void reset() {
        timeFlag = false;
        completedAtStart = quizMode.isGoalReached();
        shownQuestionId = -1;
        startTime = 0;

        progressData.setValue(quizMode.progress);
        livesData.setValue(quizMode.lives);
        hintsData.setValue(getHints());
        resetAdCountdown(true);
    }

    public final void resetAdCountdown(boolean force) {
        // A forced reset only raises the count to at least 2; otherwise it is questionsPerAd
        // shifted by a random value from RandomUtil.nextInt(-2, 2).
        if (force) {
            if (questionsUntilAd < 2) questionsUntilAd = 2;

        } else {
            int questionsPerAd = quizMode.info.questionsPerAd;
            // With questionsPerAd 10 and a random shift of -2, the countdown becomes 8.
            questionsUntilAd = questionsPerAd + RandomUtil.nextInt(-2, 2);
        }
    }

    public void bindTimer(CountdownTimerView timerView) {
        if (timerView == null) return;

        int limit;
        // A positive timeSpent from the session is used as the duration in place of
        // info.timeLimit.
        if (quizMode.timeSpent > 0) {
            limit = quizMode.timeSpent;
        } else {
            limit = quizMode.info.timeLimit;
        }

        timerView.duration = limit;
        timerView.offset = 100;
        // A saved start time resumes a running timer from that base; otherwise the timer is based
        // at the current time and stopped.
        if (startTime > 0) {
            timerView.setBase(startTime);
            timerView.started = true;
            timerView.updateTicking();
        } else {
            timerView.setBase(SystemClock.elapsedRealtime());
            timerView.stop();
        }
    }

    public static class QuizModeViewModelFactory implements ViewModelProvider.Factory {
        public final String modeName;
        public final Bundle state;

        public QuizModeViewModelFactory(String modeName, Bundle state) {
            this.modeName = modeName;
            this.state = state;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public ViewModel create(Class modelClass) {
            QuizSession quizMode = ModeFactory.getQuizSession(modeName);
            QuizModeViewModel result = new QuizModeViewModel(quizMode);
            if (state != null)
                result.restoreState(state);
            return result;
        }
    }
}
