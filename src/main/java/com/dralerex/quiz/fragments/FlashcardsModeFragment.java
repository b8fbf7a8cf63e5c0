/*
 * Drives one card, built from the first entry of the question held in the AnswerShownState view
 * model, through two steps. Before the answer is revealed, the next and show buttons are active;
 * afterwards, the no, yes and wiki buttons are. Because state.answerShown and state.done live in
 * the view model, onCreateView replays a revealed answer and disabled controls after the view is
 * recreated. Clicks arrive through the generated binding. answer() records a result on the
 * QuizSession at most once, then asks the parent QuizFragment to show feedback and move on.
 */
package com.dralerex.quiz.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;

import app.config.AppConfig;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.quiz.WikiTitles;
import app.progress.GameState;
import app.quiz.ui.AnswerShownState;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.QuizModeViewModel;
import app.quiz.core.util.Links;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Flashcard quiz mode: shows a card, reveals the answer on request and lets the player rate it.
 */
public class FlashcardsModeFragment extends BaseQuizFragment {
	/**
	 * The interpolators hold no per-use state, so all instances share them: decelerate for the
	 * enter slide, accelerate for the exit slide.
	 */
	public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();

	/**
	 * Set in onCreate before any view exists; its answerShown and done flags decide which controls
	 * are live.
	 */
	public AnswerShownState state;
	/**
	 * A null value means no view is bound, which onChildState and createExitTransition check
	 * before touching view fields.
	 */
	public Unbinder unbinder;

	/**
	 * Holds the answer views that showAnswer makes visible; it is cleared with the view so it
	 * never holds stale views.
	 */
	public final List<View> cardViews = new ArrayList<>(4);

	@BindView(R.id.button_next)
	public Button mButtonNext;
	@BindView(R.id.button_show)
	public Button mButtonShow;
	@BindView(R.id.button_no)
	public View mButtonNo;
	@BindView(R.id.button_yes)
	public View mButtonYes;
	@BindView(R.id.button_wiki)
	public View mButtonWiki;
	@BindView(R.id.card_view)
	public CardView mCardView;
	@BindView(R.id.tmp_view)
	public View mTmpView;

	@Override
	public void onChildState(boolean enabled) {
		if (unbinder == null) {
			return;
		}
		// The two button groups are never clickable together, e.g. answerShown true and enabled
		// true leaves only no, yes and wiki clickable.
		if (state.answerShown) {
			mButtonNext.setClickable(false);
			mButtonShow.setClickable(false);
			mButtonNo.setClickable(enabled);
			mButtonYes.setClickable(enabled);
			mButtonWiki.setClickable(enabled);
		} else {
			mButtonNext.setClickable(enabled);
			mButtonShow.setClickable(enabled);
			mButtonNo.setClickable(false);
			mButtonYes.setClickable(false);
			mButtonWiki.setClickable(false);
		}
	}

	@Override
	public Transition createEnterTransition(int duration, int startDelay) {
		final Transition slide = new Slide(Gravity.END);
		// The target is given by id, so the transition can be built before the card view exists.
		slide.addTarget(R.id.card_view);
		// With no propagation, every target starts at the same moment instead of being staggered
		// by position.
		slide.setPropagation(null);
		slide.setDuration(200);
		slide.setInterpolator(decelerateInterpolator);
		TransitionSet set = new TransitionSet();
		set.addTransition(slide);
		// The delay is applied only when it is positive.
		if (startDelay > 0) {
			set.setStartDelay(startDelay);
		}
		// The built set is also this fragment's enter transition, so callers and the fragment share the
		// same transition.
		setEnterTransition(set);
		return set;
	}

	@Override
	public Transition createExitTransition(int duration, int startDelay, boolean toResultScreen) {
		// There are no views to target without a binding, because exit targets the bound view
		// objects themselves.
		if (unbinder == null) {
			return null;
		}
		final Transition slide = new Slide(Gravity.START);
		slide.addTarget(mCardView);
		slide.addTarget(mTmpView);
		slide.setPropagation(null);
		slide.setDuration(200);
		slide.setInterpolator(accelerateInterpolator);
		if (startDelay > 0) {
			slide.setStartDelay(startDelay);
		}
		setExitTransition(slide);
		return slide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.state = getOrCreateViewModel(AnswerShownState.class, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_flashcards_mode, container, false);
		unbinder = ButterKnife.bind(this, v);

		final Question question = state.question;
		// Only the question's first entry is shown on the card.
		final QuizEntry entry = question != null ? question.getEntry(0) : null;
		if (entry == null || mCardView == null) {
			AppLog.warn("question == null || entry == null");
			// The card stays empty and the controls are disabled.
			applyChildState(false);
		} else {
			// attachToRoot is true, so the card layout becomes a child of mCardView and the
			// findViewById calls below search it.
			inflater.inflate(getCardLayout(), mCardView, true);
			String answerKey = question.answerField;
			String questionKey = question.questionField;
			ImageView imageView = mCardView.findViewById(R.id.question_image);
			ScalableTextView textView = mCardView.findViewById(R.id.question_text);
			int kind = entry.getType(questionKey);
			// Type 1 loads the image with the layout's own scale type, and type 4 switches to
			// CENTER_INSIDE first; any other type loads no image.
			if (kind != 1) {
				if (kind == 4) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					loadImageInto(entry.getResourceId(questionKey), imageView, true);
				}
			} else {
				loadImageInto(entry.getResourceId(questionKey), imageView, true);
			}
			// The card text comes from the answer field, not the question field.
			setCardText(textView, entry, answerKey);
			// The answer text stays hidden until the answer is shown.
			if (textView != null) {
				cardViews.add(textView);
				textView.setVisibility(View.INVISIBLE);
			}
		}

		if (state.answerShown) {
			// This replays a revealed answer without animation, for example after a configuration
			// change.
			showAnswer(false);
		} else {
			QuizFragment quizFragment = getQuizFragment();
			if (quizFragment != null) {
				quizFragment.setWikiMenuEnabled(false);
			}
		}

		// This is applied after showAnswer, so it overrides the wiki button that showAnswer makes
		// clickable.
		if (state.done) {
			// Already answered: keep the controls disabled.
			applyChildState(false);
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		// Pending button animations are cancelled while the fields are still bound; the end
		// listener in showAnswer also null-checks them.
		cardViews.clear();
		mButtonNo.animate().cancel();
		mButtonYes.animate().cancel();
		mButtonNext.animate().cancel();
		mButtonShow.animate().cancel();
		unbinder.unbind();
		unbinder = null;
		// Base teardown runs last, after this fragment has released its bindings.
		super.onDestroyView();
	}

	@OnClick(R.id.button_next)
	public void onNextClick() {
		answer(-5);
		SoundManager.playSound(R.raw.fly);
	}

	@OnClick(R.id.button_show)
	public void onShowClick() {
		// A second tap does nothing once the answer is shown.
		if (state.answerShown) {
			return;
		}
		showAnswer(true);
		SoundManager.playSound(R.raw.right);
	}

	@OnClick(R.id.button_no)
	public void onNoClick() {
		answer(10);
		SoundManager.playSound(R.raw.fly);
	}

	@OnClick(R.id.button_yes)
	public void onYesClick() {
		answer(-10);
		SoundManager.playSound(R.raw.fly);
	}

	@OnClick(R.id.button_wiki)
	public void onWikiClick() {
		final QuizEntry entry = state.getCard(0);
		// When no title is found, nothing opens, but the button sound still plays.
		final String wikiTitle = AppConfig.getWikiTitles().getWikiTitle(requireContext(), entry);
		if (wikiTitle != null) {
			Links.openWikipedia(requireActivity(), wikiTitle);
		}
		SoundManager.playSound(R.raw.button);
	}

	/**
	 * The result goes unchanged to QuizSession.onAnswered: next passes -5, no passes 10 and yes
	 * passes -10.
	 */
	public final void answer(int result) {
		// The done flag makes the first answer final, so a later tap on another button returns
		// here.
		if (state.done) {
			return;
		}
		state.done = true;
		applyChildState(false);
		QuizFragment quizFragment = getQuizFragment();
		if (quizFragment != null) {
			QuizModeViewModel model = quizFragment.viewModel;
			// The result is recorded only while the view model's question is unfinished, but
			// feedback and the next event are requested either way.
			if (!model.isQuestionFinished()) {
				QuizSession session = model.quizMode;
				Question current = session.currentQuestion;
				if (current != null) {
					session.onAnswered(current, result);
				}
			}
			quizFragment.showAnswerFeedback(true, false, null);
			quizFragment.chooseNextEvent(true);
		}
	}

	public final void showAnswer(boolean animate) {
		// The flag is set first, so any onChildState call from here on treats the answer group as
		// active.
		state.answerShown = true;

		Question question = state.question;
		QuizEntry card = question != null ? question.getEntry(0) : null;
		if (card != null) {
			// The hook runs only when the question has a first entry; it is empty in this class.
			onAnswerRevealed();
		}
		mButtonShow.setClickable(false);
		mButtonNext.setClickable(false);

		// Animating needs the buttons' parent view for its width.
		if (animate && mButtonShow.getParent() instanceof View) {
			// With a parent 1080 px wide, next slides to -1080 (off the left edge), while yes and
			// no start at +1080 and slide to 0.
			final float dx = ((View) mButtonShow.getParent()).getWidth();
			// Yes and no stay unclickable while sliding, and the end listener turns them
			// clickable.
			mButtonNo.setClickable(false);
			mButtonYes.setClickable(false);
			mButtonYes.setVisibility(View.VISIBLE);
			mButtonNo.setVisibility(View.VISIBLE);

			mButtonShow.setVisibility(View.INVISIBLE);
			mButtonNext.animate().translationX(-dx);
			mButtonYes.setTranslationX(dx);
			mButtonYes.animate().translationX(0);
			mButtonNo.setTranslationX(dx);
			mButtonNo.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The fields can already be null here if the view was unbound before the
					// animation ended.
					if (mButtonShow != null) {
						mButtonShow.setVisibility(View.INVISIBLE);
					}
					if (mButtonNext != null) {
						mButtonNext.setVisibility(View.INVISIBLE);
					}
					if (mButtonNo != null) {
						mButtonNo.setClickable(true);
					}
					if (mButtonYes != null) {
						mButtonYes.setClickable(true);
					}
				}
			});
		} else {
			mButtonShow.setVisibility(View.INVISIBLE);
			mButtonNext.setVisibility(View.INVISIBLE);
			mButtonYes.setVisibility(View.VISIBLE);
			mButtonNo.setVisibility(View.VISIBLE);
		}

		// This reveals the answer text that onCreateView hid.
		for (View cardView : cardViews) {
			if (cardView != null) {
				cardView.setVisibility(View.VISIBLE);
			}
		}

		// The wiki button appears only when the first card has a wiki link.
		if (WikiTitles.hasWikiLink(state.getCard(0))) {
			GameState game = getQuizMode();
			if (game != null) {
				Objects.requireNonNull((QuizInfo) game.info);
			}
			mButtonWiki.setVisibility(View.VISIBLE);
			// Raising it above its siblings keeps overlapping views from covering it.
			mButtonWiki.bringToFront();
			mButtonWiki.setClickable(true);
			mButtonWiki.setEnabled(true);
		}
	}

	/**
	 * Subclasses can supply a different card layout; it must still contain question_image and
	 * question_text.
	 */
	public int getCardLayout() {
		return R.layout.card_layout;
	}

	public void onAnswerRevealed() {
	}
}
