/*
 * Keeps the fragment's row of hint icons in step with the hints-left count. Icons for newly gained
 * hints appear at once at full scale. Icons for lost hints pop to 1.3x and then shrink away
 * through ShrinkViewRunnable, staggered 50 ms apart. The fragment's lastHints holds the previous
 * count between changes.
 */
package app.quiz.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class HintIconsObserver implements Observer<Integer> {
    public final QuizFragment fragment;

    public HintIconsObserver(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Integer hintsLeft) {
        if (fragment.hintsLayout != null) {
            int childCount = fragment.hintsLayout.getChildCount();
            int index = fragment.lastHints;
            int lastChild = childCount - 1;
            int startDelay = 0;
            while (index < hintsLeft.intValue()) {
                // Hint index i maps to child childCount-1-i, so with 3 children index 0 is the
                // last child and index 2 the first.
                View hint = fragment.hintsLayout.getChildAt(lastChild - index);
                if (hint != null) {
                    hint.animate().cancel();
                    hint.setScaleX(1.0f);
                    hint.setScaleY(1.0f);
                    hint.setVisibility(View.VISIBLE);
                }
                index++;
            }
            // Walks down from the old count: going from 3 to 1 animates indexes 2 then 1, with
            // start delays of 0 and 50 ms.
            int lostIndex = fragment.lastHints - 1;
            while (lostIndex >= hintsLeft.intValue()) {
                View hint = fragment.hintsLayout.getChildAt(lastChild - lostIndex);
                if (hint != null) {
                    hint.animate().scaleX(1.3f).scaleY(1.3f).setStartDelay(startDelay).setDuration(100).withEndAction(new ShrinkViewRunnable(hint));
                }
                startDelay += 50;
                lostIndex--;
            }
        }
        // Updated even when the layout is null, so the next change compares against the newest
        // count.
        fragment.lastHints = hintsLeft.intValue();
    }
}
