package app.quiz.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dralerex.quiz.fragments.QuizFragment;

public final class ChildCountObserver implements Observer {
    public final QuizFragment fragment;

    public ChildCountObserver(QuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        QuizFragment fragment = this.fragment;
        Integer num = (Integer) obj;
        if (fragment.hintsLayout != null) {
            int childCount = fragment.hintsLayout.getChildCount();
            int i = fragment.lastHints;
            int i2 = childCount - 1;
            int i3 = 0;
            while (i < num.intValue()) {
                View childAt = fragment.hintsLayout.getChildAt(i2 - i);
                if (childAt != null) {
                    childAt.animate().cancel();
                    childAt.setScaleX(1.0f);
                    childAt.setScaleY(1.0f);
                    childAt.setVisibility(0);
                }
                i++;
            }
            int intValue = fragment.lastHints - 1;
            while (intValue >= num.intValue()) {
                View childAt2 = fragment.hintsLayout.getChildAt(i2 - intValue);
                if (childAt2 != null) {
                    childAt2.animate().scaleX(1.3f).scaleY(1.3f).setStartDelay(i3).setDuration(100).withEndAction(new ShrinkViewRunnable(childAt2));
                }
                i3 += 50;
                intValue--;
            }
        }
        // Updated even without a layout so the next change starts from the right count.
        fragment.lastHints = num.intValue();
    }
}
