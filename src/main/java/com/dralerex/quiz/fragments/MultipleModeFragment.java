/*
 * Shows one four-choice question: the question content sits in a frame, and each of four answer
 * buttons holds one entry's media view. questionState, a view model kept across recreation, holds
 * the question, the disabled buttons and the done flag. onCreateView reads it to restore tints and
 * clickability, and markAnswer writes to it. A click goes through markAnswer, which tints and
 * locks the button; onButtonClicked then reports the result to the parent QuizFragment and plays a
 * sound. The unbinder field tells each view-touching method whether a view exists.
 */
package com.dralerex.quiz.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizInfo;
import app.progress.GameState;
import app.progress.Progress;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.DisabledButtonsState;
import app.quiz.core.util.DefaultInterpolator;
import app.quiz.core.util.DeviceUtils;
import app.quiz.core.util.ResourceUtils;

import com.dralerex.easypics.R;

public class MultipleModeFragment extends BaseQuizFragment
{
	private static final int[] answerButtonIds = {
		R.id.answer_button1,
		R.id.answer_button2,
		R.id.answer_button3,
		R.id.answer_button4,
	};

	/**
	 * Maps each answer button id to its position 0 to 3, which markAnswer compares with the
	 * question's correct index; SparseIntArray.get returns 0 for an id not in the map.
	 */
	private static final SparseIntArray answerButtonIndexes = new SparseIntArray();
	static {
		for (int i = 0; i < answerButtonIds.length; i++)
			answerButtonIndexes.put(answerButtonIds[i], i);
	}

	private static final Interpolator interpolator = new DefaultInterpolator();

    Unbinder unbinder;

	@BindView(R.id.question_view) FrameLayout mQuestionView;
	@BindViews({R.id.answer_button1,
			R.id.answer_button2,
			R.id.answer_button3,
			R.id.answer_button4}) ViewGroup[] mButtons;

    @SuppressWarnings("unused")
	@BindDimen(R.dimen.answer_font_size) int mAnswerFontSize;
    @SuppressWarnings("unused")
	@BindDimen(R.dimen.question_font_size) int mQuestionFontSize;
    @SuppressWarnings("unused")
	@BindDimen(R.dimen.smallest_font_size) int mSmallestFontSize;
    @SuppressWarnings("unused")
	@BindDimen(R.dimen.answer_padding) int mAnswerPadding;

	/**
	 * Obtained in onCreate through getOrCreateViewModel, so the disabled buttons and the done flag
	 * survive a rebuilt view.
	 */
	DisabledButtonsState questionState;
	/**
	 * Tint filters built in onCreate: the default one for unanswered buttons, the correct and
	 * wrong ones for marked buttons.
	 */
	ColorFilter defaultColorFilter;
	ColorFilter correctColorFilter;
	ColorFilter wrongColorFilter;

    @SuppressWarnings("unused")
    public MultipleModeFragment() {
		super();
	}

	@Override
	public void onChildState(boolean isEnterState) {
		if (unbinder == null)
			return;
		for (ViewGroup button : mButtons) {
			boolean isDisabled = questionState.isDisabled(button.getId());
			// A button already marked stays unclickable even in the enter state.
			button.setClickable(isDisabled ? false : isEnterState);
		}
	}

	// Shows the target at once instead of animating it
	@SuppressWarnings("WeakerAccess")
	public static class NoQuestionTransition extends Visibility {
		@Override
		public Animator onAppear(final ViewGroup sceneRoot,
                                 final View view,
                                 TransitionValues startValues,
								 TransitionValues endValues) {
			// The view is hidden while the transition runs. The listener shows it again when the
			// transition ends or is cancelled, then removes itself so later runs do not pile up
			// listeners.
			view.setVisibility(View.INVISIBLE);
			addListener(new TransitionListenerAdapter() {
				@Override
				public void onTransitionEnd(Transition transition) {
					view.setVisibility(View.VISIBLE);
					transition.removeListener(this);
				}

				@Override
				public void onTransitionCancel(Transition transition) {
					view.setVisibility(View.VISIBLE);
					transition.removeListener(this);
				}
			});
        	// No animator, so nothing moves or fades during the transition.
        	return null;
		}

		@Override
		public Animator onDisappear(final ViewGroup sceneRoot,
                                    final View view,
                                    TransitionValues startValues,
									TransitionValues endValues) {
			// An animator with no property values leaves the view's appearance unchanged while it
			// runs.
			return ObjectAnimator.ofPropertyValuesHolder(view);
		}
	}

	@Override
	public Transition createEnterTransition(int duration, int startDelay) {
		TransitionSet tg = new TransitionSet();

		// slide in from the end edge
		Slide inner = new Slide(Gravity.END);
		// Targets are given by id, so unlike the exit transition this needs no bound views.
		for (int id : answerButtonIds)
			inner.addTarget(id);
		// Without propagation the four buttons start together instead of being staggered by
		// position.
		inner.setPropagation(null);
		inner.setDuration(duration);
		inner.setInterpolator(interpolator);
		tg.addTransition(inner);
		
		Transition fader;
		{
			GameState state = getQuizMode();
			// The question fades in unless the quiz info's options include NO_QUESTION_ANIMATION;
			// with no game state it fades.
			if (state == null || !((QuizInfo) state.info).options.contains(Question.Flag.NO_QUESTION_ANIMATION))
				fader = new Fade(Fade.IN);
			else
				fader = new NoQuestionTransition();
		}
		fader.addTarget(R.id.question_view);
		// The fade lasts a third of the slide: with a duration of 600 ms the question fades for
		// 200 ms while the buttons slide for 600 ms.
		fader.setDuration(duration / 3);
		tg.addTransition(fader);

		if (startDelay > 0)
			tg.setStartDelay(startDelay);

		setEnterTransition(tg);
		return tg;
	}
	
	@Override
	public Transition createExitTransition(
			int duration, int startDelay, boolean toResultScreen
	) {
		// Returns null when no view is bound, because the targets below are the bound views
		// themselves.
		if (unbinder == null)
			return null;
		
		TransitionSet tg = new TransitionSet();
		
		// slide out to the start edge
		Slide inner = new Slide(Gravity.START);
		for (ViewGroup button : mButtons)
			inner.addTarget(button);
		inner.setPropagation(null);
		inner.setInterpolator(interpolator);
		tg.addTransition(inner);
		
		Transition fader;
		{
			GameState state = getQuizMode();
			// Leaving for a result screen always fades the question, even when its animation is
			// disabled.
			if (toResultScreen || state == null || !((QuizInfo) state.info).options.contains(Question.Flag.NO_QUESTION_ANIMATION))
				fader = new Fade(Fade.OUT);
			else
				fader = new NoQuestionTransition();
		}
		fader.addTarget(mQuestionView);
		tg.addTransition(fader);
		
		// The duration is set on the whole set, so here the fade lasts as long as the slide.
		tg.setDuration(duration);
		if (startDelay > 0)
			tg.setStartDelay(startDelay);
				
		setExitTransition(tg);
		return tg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreateView, which reads the question and the disabled buttons from
		// it.
		questionState =
				getOrCreateViewModel(DisabledButtonsState.class, savedInstanceState);
		Context context = requireContext();
		// MULTIPLY tints the button background by the resolved color while keeping its shape and
		// shading.
		defaultColorFilter = new PorterDuffColorFilter(
				ResourceUtils.resolveColor(
						context,
						R.attr.colorButton,
						R.color.colorLightButton
				),
				PorterDuff.Mode.MULTIPLY
		);
		correctColorFilter = new PorterDuffColorFilter(
				ResourceUtils.resolveColor(
						context,
						R.attr.colorButtonCorrect,
						R.color.colorCorrectAnswer
				),
				PorterDuff.Mode.MULTIPLY
		);
		wrongColorFilter = new PorterDuffColorFilter(
				ResourceUtils.resolveColor(
						context,
						R.attr.colorButtonWrong,
						R.color.colorWrongAnswer
				),
				PorterDuff.Mode.MULTIPLY
		);
	}

	@Override
	public View onCreateView(
            LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {

		Question question = questionState.question;
		// The layout has exactly four buttons. With any other entry count, or no question, no view
		// is returned and unbinder stays null, which the other methods check.
		if (question == null || question.entryCount() != 4) {
			AppLog.error("question == null || question.entryCount() != 4");
			return null;
		}

		String answerField = question.answerField;

		View v = inflater.inflate(R.layout.fragment_multiple_mode, container, false);
        unbinder = ButterKnife.bind(this, v);

		adjustGuideline(v, question);

		{
			View questionContent = createContentView(question, mSmallestFontSize, mQuestionFontSize);
			if (questionContent != null)
				mQuestionView.addView(questionContent);
		}

		// Entry i goes into button i, matching answerButtonIndexes, so a button's position equals
		// the entry's index in the question.
		for (int i = 0; i < mButtons.length; i++) {
			QuizEntry choice = question.getEntry(i);
			// A null entry leaves its button empty and untinted.
			if (choice == null)
				continue;

			View answer = createMediaView(
					choice,
					answerField,
					mAnswerPadding,
					mSmallestFontSize,
					mAnswerFontSize,
					false
			);
			if (answer != null)
				mButtons[i].addView(answer);
			if (questionState.isDisabled(mButtons[i].getId()))
				markAnswer(mButtons[i]);
			else {
				Drawable background = mButtons[i].getBackground();
				if (background != null)
					background.setColorFilter(defaultColorFilter);
			}
		}

		// Once the correct answer has been found, no button takes clicks, even after the view is
		// rebuilt.
		if (questionState.done)
			for (ViewGroup button : mButtons)
				button.setClickable(false);

		return v;
	}

    @Override
    public void onDestroyView()
    {
		// Unbinding happens before the parent teardown, the opposite order to
		// ModeCompleteFragment. No view, and so no binding, exists for a question that could not
		// be shown.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
        super.onDestroyView();
    }

    /**
     * Answers the question as a tap on the correct button would, so the hint bonus, the feedback
     * and the next event follow the same path; it reads mButtons and so needs a bound view.
     */
    @Override
	public void onQuizStarted() {
		Question question = questionState.question;
		if (question == null)
			return;
		int index = question.getCorrectIndex();
		if (index >= 0 && index < mButtons.length)
			onButtonClicked(mButtons[index]);
	}

	@Override
	public void onQuizResumed() {
		if (mButtons != null && questionState != null) {
			Question question = questionState.question;
			if (question == null)
				return;
			// Only the correct button is tinted; the done flag, feedback and sound are left alone.
			// Indexes outside 0 to 3, such as a negative one, are ignored.
			int index = question.getCorrectIndex();
			if (index >= 0 && index < mButtons.length)
				markAnswer(mButtons[index]);
		}
	}

	/**
	 * For entry types 1 and 4 the guideline moves to 33% of the layout, or 20% on a tablet; other
	 * types keep the layout's value. The params are changed in place during onCreateView, before
	 * the first layout.
	 */
	public void adjustGuideline(View v, Question question) {
		QuizEntry entry = question.getEntry();
		if (entry != null) {
			int type = entry.getType(question.answerField);
			if (type == 1 || type == 4) {
				float guidePercent = .33f;
				if (DeviceUtils.isTablet(getActivity()))
					guidePercent = .2f;
				View guideline = v.findViewById(R.id.guideline);
				// The layout must contain a guideline inside a ConstraintLayout, or this line
				// throws.
				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
				layoutParams.guidePercent = guidePercent;
			}
		}
	}

	/**
	 * Example: answer_button3 maps to position 2. If getCorrectIndex returns 2, the button gets
	 * the correct tint and true is returned; otherwise it gets the wrong tint and false is
	 * returned. Either way the button is locked and its id is recorded in questionState.
	 */
	public final boolean markAnswer(View button) {
		button.setClickable(false);
		questionState.disableButton(button.getId());
		int index = answerButtonIndexes.get(button.getId());
		Question question = questionState.question;
		boolean isCorrect = question != null && question.getCorrectIndex() == index;
		ColorFilter cf = isCorrect ? correctColorFilter : wrongColorFilter;
		if (cf != null) {
			Drawable background = button.getBackground();
			if (background != null)
				background.setColorFilter(cf);
		}
		return isCorrect;
	}

	@OnClick({R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4})
	public void onButtonClicked(final View button) {
		boolean isCorrect = markAnswer(button);

		// A correct answer marks the question done and locks all four buttons, so no further
		// answer can be picked.
		if (isCorrect) {
			questionState.done = true;
			for (ViewGroup answerButton : mButtons)
				answerButton.setClickable(false);
			// One hint is added when questionState.isAnswered reports
			// BONUS_HINTS_FOR_CORRECT_ANSWER.
			if (questionState.isAnswered(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER))
				Progress.instance.addHints(1);
		}

		QuizFragment fragment = getQuizFragment();
		if (fragment != null) {
			Rect srcRect = null;
            // Converts the button's bounds to the root view's coordinates so the feedback can
            // start at the button. If the button is not a descendant, the exception is caught and
            // the rect stays in the button's own coordinates.
            if (getView() instanceof ViewGroup) {
                srcRect = new Rect();
                button.getDrawingRect(srcRect);
                try {
					((ViewGroup) getView()).offsetDescendantRectToMyCoords(
							button, srcRect
					);
				} catch (IllegalArgumentException e) {
                	e.printStackTrace();
				}
			}
			fragment.showAnswerFeedback(isCorrect, true, srcRect);
			// A correct answer moves on to the next event; a wrong one costs one hint and the
			// question stays open.
			if (isCorrect)
				fragment.chooseNextEvent(false);
			else
				fragment.viewModel.consumeHints(1);
		}

		// The sound plays even without a parent QuizFragment.
		if (isCorrect)
			SoundManager.playSound(R.raw.win);
		else
			SoundManager.playSound(R.raw.wrong);
	}

}
