package app.quiz.core.util;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The interpolator of the answer-button slides: the platform's default ease in and out.
 */
public class DefaultInterpolator extends AccelerateDecelerateInterpolator {
}
