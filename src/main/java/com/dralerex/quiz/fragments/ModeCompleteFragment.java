/*
 * Shows the end-of-mode result screen with the session's progress and offers three actions:
 * continue (or retry when the session needs a reset), return to the main menu, and open a
 * promotional dialog. Views are bound in onCreateView and released in onDestroyView. The unbinder
 * field marks whether a view currently exists, and onChildState checks it before touching the
 * buttons.
 */
package com.dralerex.quiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.quiz.core.SoundManager;
import app.quiz.QuizSession;
import app.progress.Progress;
import app.quiz.core.promo.PromoDialog;
import app.quiz.ui.QuizModeViewModel;
import app.quiz.ui.SlideTransitionFragment;

import com.dralerex.easypics.R;
import com.dralerex.quiz.QuizActivity;

public class ModeCompleteFragment extends SlideTransitionFragment {

	Unbinder unbinder;

	/**
	 * The three action buttons, whose clickability onChildState switches together.
	 */
	@SuppressWarnings({"SpellCheckingInspection", "unused"})
	@BindViews({R.id.button_continue, R.id.button_main_menu, R.id.button_promo})
	View[] mButtons;

	@BindView(R.id.text_continue) TextView mContinueText;
	@BindView(R.id.text_result) TextView mResultText;

    @SuppressWarnings("unused")
    public ModeCompleteFragment() {
		super();
	}
	
	@Override
	public void onChildState(boolean isEnterState) {
		if (unbinder == null)
			return;
		// Buttons take clicks only in the enter state, so taps during a transition out are
		// ignored.
		for (View button : mButtons)
			button.setClickable(isEnterState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mode_complete, container, false);
		unbinder = ButterKnife.bind(this, v);

		// Without a session the layout's default texts remain.
		QuizSession state = modeState;
		if (state != null) {
			mResultText.setText(
					getResources().getString(R.string.Result__d, state.progress)
			);
			// A session that needs a reset relabels the continue button, and onContinue then
			// restarts the mode before asking for the next question.
			if (state.needsReset())
				mContinueText.setText(getResources().getString(R.string.Try_Again));
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		unbinder = null;
	}

	@OnClick(R.id.button_continue)
	public void onContinue() {
		QuizFragment quizFragment = getQuizFragment();
		QuizSession quizMode = modeState;
		if (quizFragment != null && quizMode != null) {
			// Restart order: checkStart on the mode, reset of the view model, then the timer is
			// bound again to the quiz fragment's timer view.
			if (quizMode.needsReset()) {
				QuizModeViewModel viewModel = quizFragment.viewModel;
				if (viewModel != null) {
					viewModel.quizMode.checkStart();
					viewModel.reset();
					viewModel.bindTimer(quizFragment.timerView);
				}
			}
			quizFragment.requestNextQuestion();
			// Runs only when both a quiz fragment and a session exist.
			Progress.instance.save(false);
		}
		SoundManager.playSound(R.raw.fly);
	}

	@OnClick(R.id.button_main_menu)
	public void onMainMenu() {
		if (getActivity() instanceof QuizActivity)
			((QuizActivity) getActivity()).navigateTo("main-menu-transaction");
		SoundManager.playSound(R.raw.button);
	}

	@OnClick(R.id.button_promo)
	public void onPromo() {
		DialogFragment dialog = new PromoDialog();
		// A fragment that is not added has no parent manager, so nothing is shown; the tag check
		// stops a second tap from stacking another dialog.
		FragmentManager fm =
				isAdded() ? getParentFragmentManager() : null;
		if (fm != null)
			if (fm.findFragmentByTag("dialog") == null)
				dialog.show(fm, "dialog");
		SoundManager.playSound(R.raw.button);
	}
		
}
