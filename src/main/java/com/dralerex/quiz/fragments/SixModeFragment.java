package com.dralerex.quiz.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.Question;
import app.quiz.SequenceQuestion;
import app.progress.Progress;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.HideViewOnEndListener;
import app.quiz.ui.QuizViewModel;

import com.dralerex.easypics.R;

/**
 * Question screen with six answer buttons: the entries of a sequence question are asked one after
 * another, a right pick hides its button, and the question ends when all six are found.
 */
public class SixModeFragment extends BaseQuizFragment
{
	/**
	 * A button's place in this array is the entry index it stands for; it must match the order of
	 * mButtons.
	 */
	private static final int[] answerButtonIds = {
		R.id.answer_button1,
		R.id.answer_button2,
		R.id.answer_button3,
		R.id.answer_button4,
		R.id.answer_button5,
		R.id.answer_button6,
	};

    Unbinder unbinder;

	@BindView(R.id.question_view) FrameLayout mQuestionView;
	@BindViews({R.id.answer_button1,
			R.id.answer_button2,
			R.id.answer_button3,
			R.id.answer_button4,
			R.id.answer_button5,
			R.id.answer_button6}) ViewGroup[] mButtons;

	@BindDimen(R.dimen.answer_font_size) int mAnswerFontSize;
	@BindDimen(R.dimen.question_font_size) int mQuestionFontSize;
	@BindDimen(R.dimen.smallest_font_size) int mSmallestFontSize;
	@BindDimen(R.dimen.answer_padding) int mAnswerPadding;

	QuizViewModel questionState;

    @SuppressWarnings("unused")
    public SixModeFragment() {
		super();
	}

	@Override
	public void onChildState(boolean isEnterState) {
		// Once answered, no button takes clicks whatever the transition state.
		if (unbinder == null)
			return;
		for (ViewGroup button : mButtons)
			button.setClickable(isEnterState && !questionState.done);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The state has to exist before onCreateView reads its question.
		questionState = getOrCreateViewModel(QuizViewModel.class, savedInstanceState);
	}

	@Override
	public View onCreateView(
            LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		Question question = questionState.question;
		// Only a sequence of six entries can fill the six buttons; anything else yields no view.
		if (!(question instanceof SequenceQuestion) || question.entryCount() != answerButtonIds.length) {
			AppLog.error("question is not a sequence of %d", answerButtonIds.length);
			// With no view, unbinder stays null, so onChildState and onDestroyView do nothing.
			return null;
		}
		SequenceQuestion sequence = (SequenceQuestion) question;

		View v = inflater.inflate(R.layout.fragment_six_mode, container, false);
        unbinder = ButterKnife.bind(this, v);

		for (int i = 0; i < mButtons.length; i++) {
			// Entry i goes into button i; a null media view leaves that button empty but still in
			// play.
			View answer = createMediaView(
					question.getEntry(i),
					question.answerField,
					mAnswerPadding,
					mSmallestFontSize,
					mAnswerFontSize,
					false
			);
			if (answer != null)
				mButtons[i].addView(answer);
			// Entries found before recreation keep their buttons hidden.
			if (!sequence.canUseEntry(i))
				mButtons[i].setVisibility(View.INVISIBLE);
		}
		// Runs after binding, since it fills mQuestionView.
		showPrompt();

		return v;
	}

    @Override
    public void onDestroyView()
    {
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
        super.onDestroyView();
    }

	/**
	 * Shows the entry the sequence asks for now; nothing once the sequence is used up.
	 */
	public final void showPrompt() {
		// Cleared first, so the old prompt goes even when no new one is shown.
		mQuestionView.removeAllViews();
		SequenceQuestion sequence = (SequenceQuestion) questionState.question;
		// A negative index means every entry has been found.
		if (sequence.currentEntryIndex() < 0)
			return;
		View prompt = createContentView(sequence, mSmallestFontSize, mQuestionFontSize);
		if (prompt != null)
			mQuestionView.addView(prompt);
	}

	@OnClick({R.id.answer_button1, R.id.answer_button2, R.id.answer_button3,
			R.id.answer_button4, R.id.answer_button5, R.id.answer_button6})
	public void onButtonClicked(final View button) {
		SequenceQuestion sequence = (SequenceQuestion) questionState.question;
		int index = -1;
		for (int i = 0; i < answerButtonIds.length; i++)
			if (answerButtonIds[i] == button.getId())
				index = i;
		// A tap is right only on the button of the entry asked for now.
		boolean isCorrect = index == sequence.currentEntryIndex();
		boolean isLast = false;

		if (isCorrect) {
			// The found button fades out, and the next entry of the sequence is asked.
			button.setClickable(false);
			// Clicks are turned off before the fade, so a quick second tap cannot count the same
			// entry again.
			button.animate().alpha(0f).setDuration(300).setListener(new HideViewOnEndListener(this, button));
			sequence.position++;
			// The sequence is finished once it has no current entry left.
			isLast = sequence.currentEntryIndex() < 0;
			if (isLast) {
				// done keeps onChildState from turning the buttons back on.
				questionState.done = true;
				for (ViewGroup answerButton : mButtons)
					answerButton.setClickable(false);
				// A finished sequence grants one hint only when the question has that option.
				if (questionState.isAnswered(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER))
					Progress.instance.addHints(1);
			}
			showPrompt();
		}

		QuizFragment fragment = getQuizFragment();
		if (fragment != null) {
			// The button's bounds in the root view's coordinates, or null when the root is not a
			// view group.
			Rect srcRect = null;
			if (getView() instanceof ViewGroup) {
				srcRect = new Rect();
				button.getDrawingRect(srcRect);
				((ViewGroup) getView()).offsetDescendantRectToMyCoords(button, srcRect);
			}
			// Only a wrong pick and the last right pick count as answers; the ones between just
			// move the sequence on.
			if (!isCorrect || isLast)
				fragment.showAnswerFeedback(isCorrect, true, srcRect);
			// The last right pick moves the quiz on; a wrong pick costs one hint.
			if (isLast)
				fragment.chooseNextEvent(false);
			else if (!isCorrect)
				fragment.viewModel.consumeHints(1);
		}

		// Exactly one sound per tap: win, right or wrong.
		if (isLast)
			SoundManager.playSound(R.raw.win);
		else if (isCorrect)
			SoundManager.playSound(R.raw.right);
		else
			SoundManager.playSound(R.raw.wrong);
	}
}
