/*
 * Runs a four-entry matching question: answer images sit in an answer box and are dragged onto
 * four question boxes, and a view model holds the matches as an int array whose changes re-render
 * the screen. onCreate builds the tint filters and per-box gesture detectors and loads the entry
 * drawables; onCreateView binds the views, wires the drag and touch listeners and starts
 * observing; onDestroyView and onDestroy release them in turn. Touching an answer image, or
 * long-pressing or scrolling a placed image, starts a platform drag that carries a DragPayload.
 * The drag listeners tint targets, hide the source once the pointer moves, and on a drop write the
 * new match to the view model. The check button first grades the matches and colors the boxes,
 * then on the next press hands control back to the quiz fragment.
 */
package com.dralerex.quiz.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dralerex.easypics.R;
import com.dralerex.quiz.views.ScalableTextView;

import app.quiz.core.AppLog;
import app.quiz.core.SoundManager;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.SequenceQuestion;
import app.progress.Progress;
import app.quiz.ui.BaseQuizFragment;
import app.quiz.ui.CheckButtonObserver;
import app.quiz.ui.MatchModeState;
import app.quiz.core.util.RandomUtil;
import app.quiz.core.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Question in which the user drags the answers onto the matching questions.
 */
public class MatchModeFragment extends BaseQuizFragment implements Observer<int[]> {
    /**
     * Holds the question, the matches array (index is the question box, value is the answer placed
     * there) and the done and complete state; onChanged treats a value outside 0..3 as an empty
     * box.
     */
    public MatchModeState viewModel;

    @BindView(R.id.button_check)
    public Button checkButton;
    /**
     * The four drop targets; each is tagged with its index in onCreateView so a drop can be mapped
     * back to a box.
     */
    @BindViews({R.id.questionBox1, R.id.questionBox2, R.id.questionBox3, R.id.questionBox4})
    public View[] questionBoxes;
    /**
     * Show the answer placed on each box; they are tagged too and route touches through the
     * gesture detectors.
     */
    @BindViews({R.id.questionImage1, R.id.questionImage2, R.id.questionImage3, R.id.questionImage4})
    public ImageView[] questionViews;
    @BindView(R.id.answer_box)
    public View answerBox;
    /**
     * Draggable answer images, tagged 0..3; onChanged hides the ones whose answer already sits on
     * a box.
     */
    @BindViews({R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4})
    public ImageView[] answerViews;
    @BindViews({R.id.questionText1, R.id.questionText2, R.id.questionText3, R.id.questionText4})
    public ScalableTextView[] questionTextViews;
    /**
     * After grading, a wrong box shows here the prompt text of the answer entry that was placed on
     * it.
     */
    @BindViews({R.id.info1, R.id.info2, R.id.info3, R.id.info4})
    public TextView[] infoViews;

    public ColorFilter matchBackgroundFilter; // default background of the drop targets
    public ColorFilter correctFilter; // for setting colors for correct/incorrect answers
    public ColorFilter wrongFilter;
    public ColorFilter dropHighlightFilter; // for showing elements are drop targets
    public ColorFilter currentDropFilter; // for showing the filter is the current drop target
    /**
     * Gets a drag listener as well, but applyColorFilter never tints it and it refuses drops.
     */
    public View rootView;

    /**
     * One detector per question image, each bound to a TapGestureListener that knows its box
     * index; the length 4 matches the bound view arrays.
     */
    public final GestureDetector[] gestureDetectors = new GestureDetector[4];
    /**
     * Indexed by entry index and loaded in onCreate only for entries of type 1 or 4, so other
     * slots stay null; they outlive view recreation and are cleared in onDestroy.
     */
    public final Drawable[] questionDrawables = new Drawable[4];
    /**
     * Non-null only between a successful onCreateView and onDestroyView; most callbacks test it to
     * know the views are bound.
     */
    public Unbinder unbinder;
    /**
     * Inset in pixels taken off each side of the box when sizing the drag shadow.
     */
    public int dragThumbPadding;

    // Blocks input after continuing or while the quiz is inactive
    public boolean inputLocked = false;

    public MatchModeFragment() {
    }

    /**
     * Setup view model and colors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because the drawables below read the question through this model.
        viewModel = getOrCreateViewModel(MatchModeState.class, savedInstanceState);
        Context context = requireContext();

        // Each filter takes a theme attribute and a color resource and tints by MULTIPLY, so the
        // background's own shading stays visible under the color.
        matchBackgroundFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColor(context, R.attr.colorMatchQuestionBackground, R.color.colorLightBackground),
                PorterDuff.Mode.MULTIPLY);
        correctFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColor(context, R.attr.colorButtonCorrect, R.color.colorCorrectAnswer),
                PorterDuff.Mode.MULTIPLY);
        wrongFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColor(context, R.attr.colorButtonWrong, R.color.colorWrongAnswer),
                PorterDuff.Mode.MULTIPLY);
        dropHighlightFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColor(context, R.attr.colorDragDropHighlight, R.color.colorHighlightDrop),
                PorterDuff.Mode.MULTIPLY);
        currentDropFilter = new PorterDuffColorFilter(
                ResourceUtils.resolveColor(context, R.attr.colorDragDropHighlightCurrent, R.color.colorHighlightCurrentDrop),
                PorterDuff.Mode.MULTIPLY);

        dragThumbPadding = context.getResources().getDimensionPixelSize(R.dimen.padding8);

        // Create gesture detectors
        for(int i=0; i < gestureDetectors.length; i++) {
            // Detector i reports taps, long presses and scrolls on question image i.
            gestureDetectors[i] = new GestureDetector(context, new TapGestureListener(i));
        }

        // Get question drawables
        SequenceQuestion question = getQuestionState();
        // Drawables load only for a four-entry sequence question; otherwise every slot stays null
        // and onCreateView returns no view.
        if (question != null && question.entryCount() == 4) {
            String direction = question.answerField;
            for (int i=0; i < 4; ++i) {
                QuizEntry entry = question.getEntry(i);
                if (entry != null) {
                    int type = entry.getType(direction);
                    // Types 1 and 4 are the only answer types this mode draws; any other type
                    // leaves its slot null.
                    if (type == 1 || type == 4) {
                        questionDrawables[i] = AppCompatResources.getDrawable(context, entry.getResourceId(direction));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SequenceQuestion question = getQuestionState();
        // Same four-entry guard as onCreate; returning null leaves unbinder null, so every
        // callback that tests it does nothing.
        if (question == null || question.entryCount() != 4) {
            AppLog.error("question == null || question.entryCount() != 4");
            return null;
        }

        String direction = question.answerField;
        String promptDirection = question.questionField;

        // Check answer type
        QuizEntry entry = question.getEntry(0);
        // The type of entry 0 decides the type check and scale type for all four entries.
        if (entry == null)
            return null;
        int answerType = entry.getType(direction);
        if (answerType != 1 && answerType != 4) {
            AppLog.error("incorrect answer type");
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_match_mode, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Type 1 images are scaled to fill the box; type 4 images are only shrunk when larger and
        // never enlarged.
        ImageView.ScaleType scaleType = (answerType == 1) ?
                ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE;

        Context context = requireContext();
        // One listener instance serves all four images and tells them apart by tag.
        View.OnTouchListener questionTouchListener = new QuestionTouchListener();
        final int count = questionTextViews.length;

        for (int i=0; i < count; ++i) {
            questionBoxes[i].setTag(i);
            questionBoxes[i].setOnDragListener(new HoverDragListener());
            applyColorFilter(questionBoxes[i], matchBackgroundFilter);
            questionViews[i].setTag(i);
            questionViews[i].setScaleType(scaleType);
            questionViews[i].setOnTouchListener(questionTouchListener);
            QuizEntry qEntry;
            // order maps box position to entry index, so box i shows the prompt of entry order[i].
            if (i >= 0 && i < question.order.length) {
                qEntry = question.getEntry(question.order[i]);
            } else {
                qEntry = null;
            }
            if (qEntry != null) {
                questionTextViews[i].setText(qEntry.getText(context, promptDirection, null));
            }
        }

        // The answer box takes drops of placed items to unplace them; the root view listens so
        // hovering elsewhere still hides the source, and since it refuses drops, letting go there
        // ends as a failed drag.
        answerBox.setOnDragListener(new HoverDragListener());
        rootView.setOnDragListener(new HoverDragListener());

        bindAnswerViews(question, scaleType);
        // Observers follow the view lifecycle, so they stop at onDestroyView and each new view
        // receives the latest matches once started.
        viewModel.matchesLiveData.observe(getViewLifecycleOwner(), this);
        viewModel.completeLiveData.observe(getViewLifecycleOwner(), new CheckButtonObserver(this));
        checkButton.setVisibility(viewModel.isComplete() ? View.VISIBLE : View.INVISIBLE);
        // After the view is recreated for a graded question, restore the result colors and the
        // Continue label.
        if (viewModel.done) {
            refreshAnswerStates();
            checkButton.setText(R.string.Continue);
        }
        return rootView;
    }

    /**
     * Remove listeners, drawables and view references when the layout is cleared.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skipped when onCreateView returned null and nothing was bound.
        if (unbinder != null) {
            // questionDrawables.length (4) serves as the count for all four bound view arrays.
            for (int i=0; i < questionDrawables.length; i++) {
                answerViews[i].setOnTouchListener(null);
                questionViews[i].setOnTouchListener(null);
                questionBoxes[i].setOnDragListener(null);
                questionViews[i].setImageDrawable(null);
                answerViews[i].setImageDrawable(null);
            }
            answerBox.setOnDragListener(null);
            rootView.setOnDragListener(null);
            rootView = null;

            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only here, not in onDestroyView, so drawables survive view recreation; a drag
        // shadow still alive afterwards draws just its grey fill.
        Arrays.fill(questionDrawables, null);
    }

    @Override
    public void onQuizStarted() {
        if (unbinder != null && viewModel != null) {
            // Picks a random answer and a random target whose range starts at -1, the value used
            // elsewhere for the answer box, and applies it as an opening move.
            int answerIndex = RandomUtil.nextInt(0, 3);
            int questionIndex = RandomUtil.nextInt(-1, 3);
            viewModel.setMatch(answerIndex, questionIndex);
        }
    }

    @OnClick(R.id.button_check)
    public void onCheck() {
        if (unbinder == null || viewModel == null || inputLocked)
            return;

        // Second press after grading: the lock stops repeated taps from advancing twice before
        // moving on.
        if (viewModel.done) {
            // continue
            inputLocked = true;
            QuizFragment f = getQuizFragment();
            if (f != null)
                f.chooseNextEvent(true);

            SoundManager.playSound(R.raw.fly);
            return;
        }

        // Grading happens only once the view model reports every answer placed; otherwise the
        // press does nothing.
        if (viewModel.isComplete()) {
            // check answers
            final int count = questionViews.length;
            int correctMatches = 0;
            // Set first so all drag and touch handlers stop accepting moves.
            viewModel.done = true;

            for(int i=0; i < viewModel.matches.length; i++) {
                if (viewModel.isCorrectMatch(i))
                    correctMatches++;
            }

            // Each correct box earns one hint when the question carries the bonus flag; for
            // example 3 of 4 correct adds 3 hints.
            if (correctMatches > 0 && viewModel.isAnswered(Question.Flag.BONUS_HINTS_FOR_CORRECT_ANSWER)) {
                Progress.instance.addHints(correctMatches);
            }

            QuizFragment f = getQuizFragment();
            // Counts as a full success only when all four boxes are right, with the count taken
            // from questionViews.length.
            if (f != null)
                f.showAnswerFeedback(correctMatches == count, false, null);

            refreshAnswerStates();
            checkButton.setText(R.string.Continue);
            checkButton.setVisibility(View.VISIBLE);
            if (correctMatches == count)
                SoundManager.playSound(R.raw.win);
            else
                SoundManager.playSound(R.raw.wrong);
        }
    }

    @Override
    public void onChanged(int[] matches) {
        if (unbinder == null || viewModel == null || matches == null)
            return;

        // Has a bit set for each answer currently on a box; for example matches {2, -1, 0, 3} set
        // bits 2, 0 and 3, giving 13, so only answer image 1 stays visible in the answer box.
        int matchMask = 0;
        for (int i=0; i < matches.length; ++i) {
            // Values outside 0..3, such as -1, mean the box is empty, so its image is hidden.
            if (matches[i] >= 0 && matches[i] < questionDrawables.length) {
                questionViews[i].setImageDrawable(questionDrawables[matches[i]]);
                questionViews[i].setVisibility(View.VISIBLE);
                matchMask |= 1 << matches[i];
            } else {
                questionViews[i].setVisibility(View.INVISIBLE);
            }
        }

        for (int i=0; i < answerViews.length; ++i) {
            if ( (matchMask & (1<<i)) == 0)
                answerViews[i].setVisibility(View.VISIBLE);
            else
                answerViews[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onChildState(boolean active) {
        if (unbinder == null)
            return;

        // An inactive fragment takes no input and its button ignores clicks; turning active clears
        // the lock again.
        inputLocked = !active;
        checkButton.setClickable(active);
    }

    /**
     * Drags answer answerIndex from box questionIndex, or from the answer box when questionIndex
     * is negative, and returns whether the platform started the drag; the source must be visible,
     * so an image already hidden by a drag cannot be dragged again.
     */
    public static boolean startItemDrag(final MatchModeFragment fragment, int answerIndex, int questionIndex) {
        if (answerIndex < 0 || answerIndex >= fragment.questionDrawables.length || questionIndex >= fragment.questionViews.length) {
            return false;
        }
        View src = questionIndex >= 0 ? fragment.questionViews[questionIndex] : fragment.answerViews[answerIndex];
        if (src == null || src.getVisibility() != View.VISIBLE) {
            return false;
        }

        // On Android 10 and lower the source is hidden at once and the payload starts with dropped
        // set, so hideDraggedView skips it; on newer versions the source stays visible until the
        // pointer moves.
        boolean forceHidePreDrag = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
        DragPayload payload = new DragPayload(answerIndex, questionIndex, forceHidePreDrag);
        // The shadow is sized from box 0 whatever the source, and draws the dragged answer's
        // drawable.
        View.DragShadowBuilder shadow = new DragThumbShadowBuilder(fragment.questionBoxes[0], fragment.dragThumbPadding, fragment.questionDrawables[answerIndex]);
        // The payload travels as local state, which every drag listener checks before acting.
        boolean success = ViewCompat.startDragAndDrop(src, null, shadow, payload, 0);

        if (success && forceHidePreDrag) {
            src.setVisibility(View.INVISIBLE);
            fragment.checkButton.setVisibility(View.INVISIBLE);
        }
        return success;
    }

    public final SequenceQuestion getQuestionState() {
        // Any other question type yields null, which onCreate and onCreateView treat as unusable.
        if (viewModel != null && viewModel.question instanceof SequenceQuestion)
            return (SequenceQuestion) viewModel.question;
        return null;
    }

    /**
     * Answer image i shows drawable i; an entry that is null gets neither an image nor a touch
     * listener, so it cannot be dragged.
     */
    public final void bindAnswerViews(Question question, ImageView.ScaleType scaleType) {
        View.OnTouchListener listener = new AnswerTouchListener();
        for(int i=0; i < answerViews.length; i++) {
            answerViews[i].setScaleType(scaleType);
            answerViews[i].setTag(i);
            if (question.getEntry(i) != null) {
                answerViews[i].setImageDrawable(questionDrawables[i]);
                answerViews[i].setOnTouchListener(listener);
            }
        }
    }

    /**
     * For layered backgrounds only layer 0 is tinted, leaving the upper layers in their own
     * colors; the root view is never tinted.
     */
    public final void applyColorFilter(View v, ColorFilter filter) {
        if (v != null && v != rootView) {
            Drawable background = v.getBackground();
            if (background instanceof LayerDrawable) {
                ((LayerDrawable) background).getDrawable(0).setColorFilter(filter);
            } else if (background != null) {
                background.setColorFilter(filter);
            }
        }
    }

    public final void refreshAnswerStates() {
        // Show whether answers are correct or wrong
        SequenceQuestion question = getQuestionState();
        if (unbinder == null || viewModel == null || question == null)
            return;

        Context context = requireContext();
        String promptDirection = question.questionField;
        for (int i=0; i < question.entryCount(); i++) {
            if (viewModel.isCorrectMatch(i)) {
                applyColorFilter(questionBoxes[i], correctFilter);
            } else {
                applyColorFilter(questionBoxes[i], wrongFilter);
                // Shows the prompt text of the answer that was placed on the wrong box.
                QuizEntry entry = question.getEntry(viewModel.getMatch(i));
                if (entry != null) {
                    infoViews[i].setText(entry.getText(context, promptDirection, null));
                    infoViews[i].setVisibility(View.VISIBLE);
                }
            }

            // Makes placed images visible again, since one may still be hidden from an earlier
            // drag.
            if (viewModel.getMatch(i) >= 0 && questionViews[i].getVisibility() != View.VISIBLE) {
                questionViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Describes the drag in progress: which answer moves and from which box, with -1 for the
     * answer box; dropped means the source view has already been hidden, not that a drop took
     * place.
     */
    public static class DragPayload {
        public final int answerIndex, questionIndex;
        public boolean dropped;

        public DragPayload(int answerIndex, int questionIndex, boolean dropped) {
            this.answerIndex = answerIndex;
            this.questionIndex = questionIndex;
            this.dropped = dropped;
        }
    }

    /**
     * Only ACTION_DOWN starts a drag, so a press on an answer image begins dragging at once; the
     * tag gives the answer index.
     */
    public class AnswerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked || event.getActionMasked() != MotionEvent.ACTION_DOWN)
                return false;

            Object tag = v.getTag();
            return (tag instanceof Integer
                    && startItemDrag(MatchModeFragment.this, (int) tag, -1));
        }
    }

    /**
     * Adds hiding of the source view once the drag has moved; lastX and lastY keep the start
     * position separately for each listener.
     */
    public class HoverDragListener extends BaseDragListener {
        public float lastX, lastY;

        /**
         * Hides the source and the check button once per drag; the payload flag keeps later calls
         * from repeating it.
         */
        public final void hideDraggedView(final DragEvent event) {
            Object localState = event.getLocalState();
            if (!(localState instanceof DragPayload))
                return;
            DragPayload payload = (DragPayload) localState;

            if (!payload.dropped) {
                if (payload.questionIndex >= 0) {
                    questionViews[payload.questionIndex].setVisibility(View.INVISIBLE);
                } else if (payload.answerIndex >= 0) {
                    answerViews[payload.answerIndex].setVisibility(View.INVISIBLE);
                }
                checkButton.setVisibility(View.INVISIBLE);
                payload.dropped = true;
            }
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked)
                return false;

            // The source is hidden only when the pointer leaves a view or moves from its start
            // point, so a drag that never moves leaves it visible.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    hideDraggedView(event);
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    if (event.getX() != lastX || event.getY() != lastY) {
                        // Moved to a different location since the drag started
                        hideDraggedView(event);
                    }
                    break;
            }
            // Always falls through to the base listener, which does the tinting and drop handling
            // and decides the return value.
            return super.onDrag(v, event);
        }
    }

    /**
     * Tints views as drop targets and writes the match on a drop; returning true for STARTED is
     * what makes a view receive the later events of that drag.
     */
    public class BaseDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked)
                return false;

            if (!(event.getLocalState() instanceof DragPayload)) {
                AppLog.error("onDrag(): unknown local state");
                return false;
            }

            switch(event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    applyColorFilter(v, currentDropFilter);
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    applyColorFilter(v, matchBackgroundFilter);
                    // A failed drop, whether refused or outside any target, republishes the
                    // unchanged matches; every listener that accepted STARTED receives ENDED, so
                    // this may run several times per drag.
                    if (!event.getResult()) {
                        viewModel.publish(true);
                    }
                    return true;

                case DragEvent.ACTION_DRAG_STARTED:
                    // Returning false here means the answer box gets no further events for this
                    // drag, including the drop.
                    if (v == answerBox && ((DragPayload) event.getLocalState()).questionIndex < 0) {
                        // items dragged from the answer box can't be dropped back on it
                        return false;
                    }
                    applyColorFilter(v, dropHighlightFilter);
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving a target goes back to the highlight tint, not the default
                    // background, while the drag lasts.
                    applyColorFilter(v, dropHighlightFilter);
                    return true;

                case DragEvent.ACTION_DROP:
                    // The root refuses drops, so releasing outside every box ends the drag as
                    // failed.
                    if (v == rootView)
                        return false;
                    if (v != answerBox && !(v.getTag() instanceof Integer))
                        return false;
                    DragPayload payload = (DragPayload) event.getLocalState();
                    // A drop on the answer box stores -1, taking the answer off its box.
                    int questionIndex = (v == answerBox) ? -1 : ((Integer) v.getTag());
                    viewModel.setMatch(payload.answerIndex, questionIndex);

                    SoundManager.playSound(R.raw.right);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    return true;
            }
            return false;
        }
    }

    /**
     * Forwards touches on placed images to that box's detector, whose onDown result decides
     * whether the view keeps getting the gesture.
     */
    public class QuestionTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked)
                return false;

            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int index = (int) tag;
                if (index >= 0 && index < gestureDetectors.length) {
                    return gestureDetectors[index].onTouchEvent(event);
                }
            }
            return false;
        }
    }

    /**
     * Drag shadow that draws the dragged drawable, scaled down to fit the view.
     */
    public static class DragThumbShadowBuilder extends View.DragShadowBuilder {
        public final int padding;
        /**
         * Computed in onProvideShadowMetrics and read in onDrawShadow, which the platform calls
         * afterwards.
         */
        public float scale;
        public final WeakReference<Drawable> drawableRef;

        public DragThumbShadowBuilder(View v, int padding, Drawable drawable) {
            super(v);
            this.drawableRef = new WeakReference<>(drawable);
            this.padding = padding;
            this.scale = 1.0f;
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // The drawable is held only weakly. Once onDestroy clears the drawables, the shadow draws
            // just the grey fill.
            Drawable drawable = drawableRef.get();
            canvas.drawColor(Color.LTGRAY);
            if (drawable != null) {
                if (scale != 1.f) {
                    // Restoring to the saved count keeps the scale from leaking into later drawing
                    // on the canvas.
                    int savedCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.scale(scale, scale);
                    drawable.draw(canvas);
                    canvas.restoreToCount(savedCount);
                } else {
                    drawable.draw(canvas);
                }
            }
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            View view = getView();
            Drawable drawable = drawableRef.get();
            if (view == null || drawable == null) {
                AppLog.error("Asked for drag thumb metrics but no view or no drawable");
                return;
            }

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Example: a 200x200 box with padding 8 leaves 184x184; a 400x200 drawable gets scale
            // min(0.46, 0.92) = 0.46 and a shadow of 184x92.
            int viewWidth = Math.max(0, view.getWidth() - padding * 2);
            int viewHeight = Math.max(0, view.getHeight() - padding * 2);

            // A drawable of zero size, or one that already fits, keeps scale 1 and its own size.
            if (width != 0 && height != 0 && (width > viewWidth || height > viewHeight)) {
                scale = Math.min(viewWidth / (float) width, viewHeight / (float) height);
                width = Math.min(viewWidth, (int) (width * scale));
                height = Math.min(viewHeight, (int) (height * scale));
            } else {
                scale = 1.0f;
            }
            shadowSize.set(width, height);
            // Placing the touch point at the center keeps the shadow centered under the finger.
            shadowTouchPoint.set(width / 2, height / 2);
        }
    }

    /**
     * Gestures on a placed image: a tap sends the answer back to the answer box, and a long press
     * or a scroll starts dragging it.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final int index;

        public TapGestureListener(int index) {
            this.index = index;
        }

        /**
         * Drags the answer on this box; startItemDrag rejects a negative answer index, so an empty
         * box starts nothing, and the result is always false.
         */
        public final boolean startDragOnTap() {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked)
                return false;

            int answerIndex = viewModel.getMatch(index);

            startItemDrag(MatchModeFragment.this, answerIndex, index);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (unbinder == null || viewModel == null || viewModel.done || inputLocked)
                return false;

            // Remove from list
            int answerIndex = viewModel.getMatch(index);
            // An empty box ignores the tap but still consumes it.
            if (answerIndex >= 0) {
                viewModel.setMatch(answerIndex, -1);
                SoundManager.playSound(R.raw.right);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            startDragOnTap();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true only for a filled box lets the detector receive the rest of the
            // gesture; an empty box gets none.
            return viewModel != null && viewModel.getMatch(index) >= 0;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns false; once a drag starts, the platform routes further events to the drag
            // listeners.
            startDragOnTap();
            return false;
        }
    }
}
