package app.quiz.core;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.QuizActivity;

import java.util.List;

/**
 * Reacts to purchase list updates delivered through onChanged and unlocks content when a qualifying
 * product is present.
 */
public final class QuizObserver implements Observer
{
    public final QuizActivity activity;

    /**
     * The incoming object is cast to a List, so the caller must always deliver a list or the cast
     * throws.
     */
    @Override
    public final void onChanged(Object obj)
    {
        QuizActivity quizActivity = activity;

        List activePurchases = (List) obj;

        // Skipped when no billing helper exists yet or while purchase updates are paused, so
        // updates that arrive then are dropped rather than queued.
        if (quizActivity.billingHelper != null && !QuizActivity.purchaseUpdatesPaused)
        {
            if (quizActivity.billingHelper.hasProductWithFlag(1))
            {
                quizActivity.onProductPurchased();
            }
        }

    }

    public QuizObserver(QuizActivity quizActivity)
    {
        this.activity = quizActivity;
    }
}
