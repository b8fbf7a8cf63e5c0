/*
 * Runs one letter-assembly quiz question: the player fills letter places with letter tiles, and
 * both are held as LiveData lists in a LettersModeState view model. onCreate either reuses those
 * lists or rebuilds them from the question, depending on whether the stored language id and answer
 * key still match. onCreateView then builds labels, letter places and spaces from the question's
 * layout parts and pairs each view with its view-model entry by index. The open and info hint
 * buttons spend points from Progress.instance, and showCompletedState swaps the letters and hints
 * for the continue and wiki buttons. onChildState and the click handlers read the done flag to
 * decide which controls respond.
 */
package com.dralerex.quiz.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.MutableLiveData;

import androidx.transition.Transition;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.Label;
import com.dralerex.quiz.views.LetterPlacesLayout;

import app.config.AppConfig;

import app.quiz.core.SoundManager;
import app.quiz.ChoiceQuestion;
import app.quiz.QuizEntry;
import app.quiz.WikiTitles;
import app.progress.GameState;
import app.progress.Progress;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.HintButtonObserver;
import app.quiz.ui.LetterButtonObserver;
import app.quiz.ui.LetterClickListener;
import app.quiz.ui.LetterRemoveClickListener;
import app.quiz.ui.LetterViewObserver;
import app.quiz.ui.LettersModeState;
import app.quiz.core.util.DeviceUtils;
import app.quiz.core.util.Links;
import app.quiz.core.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class LettersModeFragment extends BaseQuizFragment {

    @BindView(R.id.question_view)
    public FrameLayout mQuestionView;
    @BindView(R.id.continue_button)
    public Button mContinueButton;
    @BindView(R.id.open_hint)
    public Button mOpenHint;
    @BindView(R.id.info_hint)
    public Button mInfoHint;
    @BindView(R.id.button_wiki)
    public Button mButtonWiki;
    @BindView(R.id.letters)
    public ViewGroup mLetters;

    @BindColor(R.color.colorGold)
    public int mColorGold;
    @BindColor(R.color.colorLetterHard)
    public int mColorLetterUnconfirmed;

    @BindDimen(R.dimen.smallest_font_size)
    public int mSmallestFontSize;
    @BindDimen(R.dimen.question_font_size)
    public int mQuestionFontSize;

    @BindDimen(R.dimen.letter_place_width)
    public int mLetterPlaceWidth;
    @BindDimen(R.dimen.letter_place_height)
    public int mLetterPlaceHeight;
    @BindDimen(R.dimen.letter_place_space)
    public int mLetterPlaceSpace;

    @BindDimen(R.dimen.letter_place_min_text_size)
    public int mLetterPlaceMinTextSize;
    @BindDimen(R.dimen.letter_place_max_text_size)
    public int mLetterPlaceMaxTextSize;

    /**
     * Holds the question, letter tiles, letter places, done flag and info counter that every
     * lifecycle step and click handler reads and updates.
     */
    public LettersModeState viewModel;

    public ColorStateList letterPlaceTint;
    public ColorStateList wrongButtonTint;
    public ColorStateList letterButtonTint;

    public int labelTextColor;

    /**
     * Set in onCreate from the "hard-flag" argument.
     */
    public boolean hardMode;

    /**
     * Stays null unless the mode and prompt checks in onCreate pass and getTypeface returns a
     * value; while null, labels, places and buttons keep their default typeface.
     */
    public Typeface typeface;
    /**
     * Button i is paired with letterTiles entry i. The list stays null when the question opens
     * already done or skipped, and after onDestroyView, so readers check it for null.
     */
    public List<Button> letterButtons;
    /**
     * View i is paired with letterPlaces entry i, because both lists follow the LETTER_PLACE parts
     * in the same order.
     */
    public List<TextView> letterPlaceViews;

    public View questionContentView;
    /**
     * Null once the view is destroyed; onChildState uses that to skip work when no bound views
     * exist.
     */
    public Unbinder unbinder;

    /**
     * Info index i is shown in infoViewIds[i % 2], so index 2 reuses info_view1.
     */
    public static final int[] infoViewIds = {R.id.info_view1, R.id.info_view2};

    public LettersModeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = getOrCreateViewModel(LettersModeState.class, savedInstanceState);

        int titleRes = R.string.letters;
        Set<String> letterSet = null;

        // The title resource, letter set and typeface come from the overridable hooks only when a
        // quiz mode exists and the question has a prompt; otherwise they stay R.string.letters and
        // null.
        GameState currentMode = getQuizMode();
        if (currentMode != null) {
            ChoiceQuestion q = (ChoiceQuestion) viewModel.question;
            if ((q != null ? q.getPrompt() : null) != null) {
                titleRes = resolveTitleRes(R.string.letters);
                letterSet = getLetterSet();
                typeface = getTypeface();
            }
        }

        Context context = requireContext();

        LettersModeState vm = viewModel;
        ChoiceQuestion question = (ChoiceQuestion) vm.question;
        if (question != null) {
            String key = question.getKey(context);
            String langId = context.getString(R.string.lang_id);
            // Tiles and places are kept only when both the stored language id and the answer key
            // match the current ones, so placed letters survive recreation; any mismatch clears
            // them and records the new key and language.
            if (vm.langId != null && vm.langId.equals(langId)
                    && vm.answerString != null && vm.answerString.equals(key)) {
                question.prepare(context, titleRes, letterSet);
            } else {
                // Language or question changed: rebuild the pieces and drop the old states.
                question.letterPool.clear();
                question.layoutParts.clear();
                question.prepare(context, titleRes, letterSet);
                vm.letterTiles.clear();
                vm.letterPlaces.clear();
                vm.answerString = key;
                vm.langId = langId;
            }
            // Tiles are built only when the list is empty, so kept tiles are not duplicated. Tile
            // i takes the i-th pool letter, for example pool [A, B, C] gives tiles 0, 1 and 2.
            if (vm.letterTiles.size() == 0) {
                String[] letters = question.letterPool.toArray(new String[0]);
                for (int i = 0; i < letters.length; i++) {
                    MutableLiveData<LettersModeState.LetterTile> liveTile = new MutableLiveData<>();
                    liveTile.setValue(new LettersModeState.LetterTile(i, letters[i]));
                    vm.letterTiles.add(liveTile);
                }
            }
            // Place indices count only LETTER_PLACE parts. For example, parts [LABEL, PLACE,
            // SPACE, PLACE] give places 0 and 1, which match the order in which onCreateView
            // creates letterPlaceViews.
            if (vm.letterPlaces.size() == 0) {
                int placeIndex = 0;
                for (Pair<ChoiceQuestion.PieceType, String> part : question.layoutParts) {
                    if (part.first == ChoiceQuestion.PieceType.LETTER_PLACE) {
                        MutableLiveData<LettersModeState.LetterPlacement> livePlace = new MutableLiveData<>();
                        livePlace.setValue(new LettersModeState.LetterPlacement(placeIndex, part.second));
                        vm.letterPlaces.add(livePlace);
                        placeIndex++;
                    }
                }
            }
        }

        // requireArguments throws when the fragment has no arguments; a missing key reads as
        // false.
        hardMode = requireArguments().getBoolean("hard-flag");

        letterPlaceTint = AppCompatResources.getColorStateList(context, R.color.letter_place_tint);
        wrongButtonTint = AppCompatResources.getColorStateList(context, R.color.quiz_button_tint_wrong);
        letterButtonTint = AppCompatResources.getColorStateList(context, R.color.letter_button_tint);

        labelTextColor = ResourceUtils.resolveColor(context, R.attr.colorLetterLabel,
                R.color.colorLightPrimaryDark);
    }

    /**
     * Hook that returns the given id unchanged; onCreate uses its result as the title resource
     * passed to question.prepare.
     */
    public int resolveTitleRes(int id) {
        return id;
    }

    /**
     * Hook for the letter set passed to question.prepare; it is null here.
     */
    public Set<String> getLetterSet() {
        return null;
    }

    /**
     * Hook whose result becomes the shared typeface field; it is null here.
     */
    public Typeface getTypeface() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_letters_mode, container, false);
        // Binding must run before any @BindView field or dimension is used below.
        unbinder = ButterKnife.bind(this, mainView);

        ChoiceQuestion q = (ChoiceQuestion) viewModel.question;
        // With no question, the bare layout is returned with no observers or listeners attached.
        if (q == null) {
            return mainView;
        }

        questionContentView = createContentView(q, mSmallestFontSize, mQuestionFontSize);
        if (questionContentView != null) {
            mQuestionView.addView(questionContentView);
        }

        // A done or skipped question opens straight in its finished layout. The continue button is
        // clickable only when the question was not skipped.
        if (viewModel.done || q.skipped) {
            mLetters.setVisibility(View.GONE);
            mOpenHint.setVisibility(View.GONE);
            mInfoHint.setVisibility(View.GONE);

            mContinueButton.setVisibility(View.VISIBLE);
            mContinueButton.setClickable(!q.skipped);

            if (WikiTitles.hasWikiLink(viewModel.getCard(0))) {
                mButtonWiki.setVisibility(View.VISIBLE);
                mButtonWiki.setClickable(true);
            } else {
                mButtonWiki.setVisibility(View.GONE);
            }

            // Setting done here makes later calls treat a skipped question as finished as well.
            viewModel.revealAnswer();
            viewModel.done = true;
        } else {
            setupLetterButtons();

            // The displayed costs of 10 and 5 match the hasHints and addHints amounts in
            // onOpenHintClick and onInfoHintClick, so a change to one must be mirrored in the
            // other.
            String openHintTitle = getString(R.string.OPEN);
            Objects.requireNonNull(AppConfig.getModeRegistry());
            openHintTitle += "\n10$";
            int textSize = (int) mOpenHint.getTextSize();
            mOpenHint.setText(ResourceUtils.createImageSpan(requireContext(), openHintTitle,
                    R.drawable.icon_hint_copy, textSize, textSize, false));

            // The info button appears when some info was already bought or index 0 has info. It
            // stays enabled only while hasAnyInfo is true.
            boolean hasInfo = viewModel.infoCounter > 0 || viewModel.hasInfo(0);
            if (hasInfo) {
                String infoTitle = getString(R.string.Info);
                Objects.requireNonNull(AppConfig.getModeRegistry());
                infoTitle += "\n5$";
                textSize = (int) mInfoHint.getTextSize();
                mInfoHint.setText(ResourceUtils.createImageSpan(requireContext(), infoTitle,
                        R.drawable.icon_hint_copy, textSize, textSize, false));
                mInfoHint.setEnabled(viewModel.hasAnyInfo());
                mInfoHint.setVisibility(View.VISIBLE);
            }
        }

        // Re-shows every info already bought, so recreating the view does not hide paid hints.
        int infoCount = viewModel.infoCounter;
        for (int i = 0; i < infoCount; i++) {
            TextView infoView = mainView.findViewById(infoViewIds[i % infoViewIds.length]);
            if (infoView != null) {
                infoView.setText(viewModel.getInfoText(requireContext(), i));
                infoView.setVisibility(View.VISIBLE);
            }
        }

        if (viewModel.question != null) {
            letterPlaceViews = new ArrayList<>();
            LetterPlacesLayout lpl = mainView.findViewById(R.id.letter_places);

            // Consecutive LABEL parts are merged into one Label, with "-" drawn as an em dash. For
            // example, "New", "-", "York" followed by a place yield the label "New—York" and then
            // the place.
            StringBuilder labelBuffer = new StringBuilder(10);

            for (Pair<ChoiceQuestion.PieceType, String> part : ((ChoiceQuestion) viewModel.question).layoutParts) {
                if (part.first == ChoiceQuestion.PieceType.LABEL) {
                    labelBuffer.append(part.second.equals("-") ? "—" : part.second);
                    continue;
                }
                // Any non-label part first flushes the pending label, so labels keep their
                // position among places and spaces.
                flushPendingLabel(lpl, labelBuffer);

                // A letter place gets a text view; line breaks and spaces get a Space.
                switch (part.first) {
                    case LETTER_PLACE:
                        TextView letterPlace = new AppCompatTextView(requireContext(), null);
                        letterPlace.setBackgroundResource(R.drawable.letter_place);
                        // The text starts at the maximum size, then shrinks uniformly in 2 px
                        // steps down to the minimum so that one letter fits.
                        letterPlace.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLetterPlaceMaxTextSize);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                letterPlace,
                                mLetterPlaceMinTextSize, mLetterPlaceMaxTextSize, 2,
                                TypedValue.COMPLEX_UNIT_PX);
                        ViewCompat.setBackgroundTintList(letterPlace, letterPlaceTint);
                        ViewCompat.setBackgroundTintMode(letterPlace, PorterDuff.Mode.SRC_ATOP);
                        letterPlace.setMaxLines(1);
                        letterPlace.setGravity(Gravity.CENTER);
                        if (typeface != null) {
                            letterPlace.setTypeface(typeface);
                        }
                        // A finished question shows its letters in gold right away.
                        if (viewModel.done) {
                            letterPlace.setTextColor(mColorGold);
                        }
                        letterPlaceViews.add(letterPlace);
                        lpl.addView(letterPlace, new LetterPlacesLayout.PlaceLayoutParams(
                                mLetterPlaceWidth, mLetterPlaceHeight, 0));
                        break;
                    case LINE_BREAK:
                        LetterPlacesLayout.PlaceLayoutParams lparams = new LetterPlacesLayout.PlaceLayoutParams(0, 0, 3);
                        lpl.addView(new Space(requireContext()), lparams);
                        break;
                    case SPACE:
                        lparams = new LetterPlacesLayout.PlaceLayoutParams(mLetterPlaceSpace, 0, 2);
                        lpl.addView(new Space(requireContext()), lparams);
                        break;
                    case WIDE_SPACE:
                        lparams = new LetterPlacesLayout.PlaceLayoutParams(mLetterPlaceSpace, 0, 5);
                        lpl.addView(new Space(requireContext()), lparams);
                        break;
                }
            }
            // Flush the final label.
            flushPendingLabel(lpl, labelBuffer);

            // Observe text view states.
            for (int i = 0; i < viewModel.letterPlaces.size(); i++) {
                viewModel.letterPlaces.get(i).observe(getViewLifecycleOwner(), new LetterViewObserver(this));
                letterPlaceViews.get(i).setOnClickListener(new LetterRemoveClickListener(this, i));
            }
        }

        // Hint-count changes from Progress.instance reach HintButtonObserver only while this view
        // exists.
        Progress.instance.hintsLive.observe(getViewLifecycleOwner(), new HintButtonObserver(this));

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views and clears their click listeners. Nulling unbinder
        // afterward lets onChildState tell that the view is gone.
        unbinder.unbind();
        unbinder = null;
        letterButtons = null;
        letterPlaceViews = null;
    }

    /**
     * Emits the buffered text as a single Label with the same font size bounds and typeface as the
     * letter places, then empties the buffer; with an empty buffer it does nothing.
     */
    public final void flushPendingLabel(LetterPlacesLayout lpl, StringBuilder labelBuffer) {
        if (labelBuffer.length() > 0) {
            String text = labelBuffer.toString();
            Label label = new Label(requireContext());
            label.setMinFontSize(mLetterPlaceMinTextSize);
            label.setMaxFontSize(mLetterPlaceMaxTextSize);
            label.setTextColor(labelTextColor);
            if (typeface != null) {
                label.setTypeface(typeface);
            }
            label.setText(text);
            label.setPadding(0, 0, 0, 0);
            label.setGravity(Gravity.START);
            lpl.addView(label);

            labelBuffer.setLength(0);
        }
    }

    /**
     * hasChildFocus gates clickability. When done, only continue and wiki follow it. Otherwise the
     * hint buttons follow it, and letter buttons follow it only for unused tiles, while buttons
     * for used tiles keep their current clickability.
     */
    @Override
    public void onChildState(boolean hasChildFocus) {
        if (unbinder == null) {
            return;
        }
        if (viewModel.done) {
            mContinueButton.setClickable(hasChildFocus);
            mButtonWiki.setClickable(hasChildFocus);
            mOpenHint.setClickable(false);
            mInfoHint.setClickable(false);
            if (letterButtons != null) {
                for (Button button : letterButtons) {
                    button.setClickable(false); // always false
                }
            }
        } else {
            mContinueButton.setClickable(false);
            mButtonWiki.setClickable(false);
            mOpenHint.setClickable(hasChildFocus);
            mInfoHint.setClickable(hasChildFocus);
            if (letterButtons != null) {
                for (int i = 0; i < letterButtons.size(); i++) {
                    Button b = letterButtons.get(i);
                    if (b != null) {
                        // Only letters that are not used yet become clickable.
                        if (i >= 0 && i < viewModel.letterTiles.size()
                                && !viewModel.letterTiles.get(i).getValue().used) {
                            b.setClickable(hasChildFocus);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty hook; showCompletedState calls it when a question and its content view exist.
     */
    public void onPlacesComplete() {
    }

    /**
     * Does nothing unless done is set. Otherwise it reports the answer, locks the letters and
     * hints, colours the places gold, and slides the continue and wiki buttons in while the
     * letters and hints slide out.
     */
    public final void showCompletedState() {
        if (viewModel.done) {
            QuizFragment quizFragment = getQuizFragment();
            if (quizFragment != null) {
                quizFragment.showAnswerFeedback(true, false, null);
            }
            if (letterButtons != null) {
                for (Button btn : letterButtons) {
                    btn.setClickable(false);
                }
            }
            for (TextView view : letterPlaceViews) {
                view.setClickable(false);
                view.setTextColor(mColorGold);
            }
            mOpenHint.setClickable(false);
            mInfoHint.setClickable(false);
            if (viewModel.question != null && questionContentView != null) {
                onPlacesComplete();
            }

            Animation animContinue = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right);
            Animation animLetters = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
            Animation animHint = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
            mContinueButton.setVisibility(View.VISIBLE);
            mContinueButton.startAnimation(animContinue);
            mContinueButton.setClickable(true);
            // setFillAfter keeps the slid-out views at the animation's end position, even though
            // their visibility is not changed.
            animLetters.setFillAfter(true);
            mLetters.startAnimation(animLetters);
            animHint.setFillAfter(true);
            mOpenHint.startAnimation(animHint);
            if (mInfoHint != null && mInfoHint.getVisibility() == View.VISIBLE) {
                // A fresh Animation is loaded so the info button gets its own instance instead of
                // sharing the one started on the open hint button.
                animHint = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
                animHint.setFillAfter(true);
                mInfoHint.startAnimation(animHint);
            }
            if (WikiTitles.hasWikiLink(viewModel.getCard(0))) {
                Animation animWiki = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right);
                mButtonWiki.setVisibility(View.VISIBLE);
                mButtonWiki.startAnimation(animWiki);
                mButtonWiki.setClickable(true);
            }
            SoundManager.playSound(R.raw.win);
        }
    }

    /**
     * Collects the Button descendants of mLetters into a list. Button i gets a click listener for
     * index i, so the order DeviceUtils.collectViews returns must match the tile order. One
     * observer is then attached per tile.
     */
    public final void setupLetterButtons() {
        letterButtons = new ArrayList<>();
        DeviceUtils.collectViews(letterButtons, mLetters, true, Button.class);

        for (int i = 0; i < letterButtons.size(); i++) {
            Button btn = letterButtons.get(i);

            btn.setOnClickListener(new LetterClickListener(this, i));
            if (typeface != null) {
                btn.setTypeface(typeface);
            }
        }

        // Observe letter button states.
        for (int i = 0; i < viewModel.letterTiles.size(); i++) {
            viewModel.letterTiles.get(i).observe(getViewLifecycleOwner(), new LetterButtonObserver(this));
        }
    }

    /**
     * When already done, the quiz advances. Otherwise the answer is revealed, and
     * showCompletedState acts only if done is set at that point.
     */
    @Override
    public void onQuizStarted() {
        if (viewModel != null) {
            if (viewModel.done) {
                onContinueClick();
            } else {
                viewModel.revealAnswer();
                showCompletedState();
            }
        }
    }

    @OnClick(R.id.continue_button)
    public void onContinueClick() {
        // Disabled first, so a repeated tap cannot advance the quiz twice.
        mContinueButton.setClickable(false);

        QuizFragment fragment = getQuizFragment();
        if (fragment != null) {
            fragment.showAnswerFeedback(true, true, null);
            fragment.chooseNextEvent(false);
        }
        SoundManager.playSound(R.raw.fly);
    }

    @OnClick(R.id.open_hint)
    public void onOpenHintClick() {
        Objects.requireNonNull(AppConfig.getModeRegistry());
        // Returns silently, with no charge and no sound, when the question is done or hasHints(10)
        // is false.
        if (viewModel.done || !Progress.instance.hasHints(10)) {
            return;
        }
        LettersModeState vm = viewModel;
        boolean success = false;
        boolean progressMade = true;
        boolean confirmedAny = false;

        // Each unconfirmed place is handled: a correct letter is confirmed, and setValue
        // re-publishes it so observers redraw; anything else is passed to removeLetter. For
        // example, if the word holds one correct letter and one wrong letter that removeLetter
        // takes out, the first is confirmed, success becomes true, and no new letter is placed on
        // this tap.
        for (MutableLiveData<LettersModeState.LetterPlacement> liveLetter : vm.letterPlaces) {
            final LettersModeState.LetterPlacement letterPlace = liveLetter.getValue();
            if (letterPlace.confirmed) {
                continue;
            }
            if (letterPlace.isCorrect()) {
                letterPlace.confirmed = true;
                liveLetter.setValue(letterPlace);
                confirmedAny = true;
                continue;
            }
            boolean removed = vm.removeLetter(letterPlace.index);
            if (removed) {
                success = true;
            }
        }

        // Only when nothing was removed does the hint try to fill one free place with a tile
        // carrying its character.
        if (!success) {
            // Nothing was removed: try to place one correct letter instead.
            final LettersModeState.LetterPlacement letterPlace = vm.findFreePlace();
            if (letterPlace != null) {
                LettersModeState.LetterTile tile = vm.findTile(letterPlace.character);
                if (tile == null || vm.placeLetter(tile, letterPlace, true) == null) {
                    // A failed placement still counts as progress if any letter was confirmed
                    // above.
                    progressMade = confirmedAny;
                }
            } else {
                progressMade = confirmedAny;
            }
        }

        // Hints are charged only when progress was made; showCompletedState then finishes the
        // question if it is now done.
        if (progressMade) {
            Progress.instance.addHints(-10);

            showCompletedState();
        }
        SoundManager.playSound(R.raw.hint);
    }

    @OnClick(R.id.info_hint)
    public void onInfoHintClick() {
        Objects.requireNonNull(AppConfig.getModeRegistry());
        LettersModeState vm = viewModel;
        // The counter advances only when the info is shown and charged, so an early return
        // leaves that info index for the next tap.
        int infoIndex = vm.infoCounter;
        CharSequence info = vm.getInfoText(requireContext(), vm.infoCounter);

        // No charge is made when the question is done or no info remains at the current index.
        if (viewModel.done || info == null) {
            return;
        }
        Progress progress = Progress.instance;
        if (!progress.hasHints(5)) {
            return;
        }
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // The target view is chosen as in onCreateView, so index 2 again reuses the first info
        // view.
        TextView infoView = rootView.findViewById(infoViewIds[infoIndex % infoViewIds.length]);
        if (infoView == null) {
            return;
        }

        progress.addHints(-5);
        vm.infoCounter++;
        infoView.setText(info);
        infoView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils
                .loadAnimation(requireContext(), R.anim.slide_only_in_left_rel);
        infoView.startAnimation(anim);

        // Disables the button once hasAnyInfo reports nothing left.
        if (!viewModel.hasAnyInfo() && mInfoHint != null) {
            mInfoHint.setEnabled(false);
        }

        SoundManager.playSound(R.raw.hint);
    }


    @OnClick(R.id.button_wiki)
    public void onWikiClick() {
        // The title can be null, in which case no page opens but the button sound still plays.
        QuizEntry baseCard = viewModel.getCard(0);
        String title = AppConfig.getWikiTitles().getWikiTitle(requireContext(), baseCard);
        if (title != null) {
            Links.openWikipedia(requireActivity(), title);
        }
        SoundManager.playSound(R.raw.button);
    }

    /**
     * Returns null, so this fragment supplies no enter transition.
     */
    @Override
    public Transition createEnterTransition(final int duration, final int startDelay) {
        return null;
    }

    /**
     * Returns null, so this fragment supplies no exit transition either.
     */
    @Override
    public Transition createExitTransition(final int duration, final int startDelay, final boolean toResultScreen) {
        return null;
    }
}
