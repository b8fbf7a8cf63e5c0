/*
 * Robolectric tests that drive the quiz screen of MainActivity the way a user would. Each test
 * calls open or openTimed, which activates a menu item for a mode, then taps views of the child
 * fragment that QuizFragment shows and advances the main looper so posted transitions and timers
 * run. The fields controller and quiz are shared by every helper, so open must run before session,
 * child, answerRight or answerWrong. freshProgress resets the static progress store, the mode
 * cache, the random seed and the hint count first. That makes hint, life and progress numbers
 * repeat from test to test.
 */
package com.dralerex.quiz.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View.MeasureSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import com.dralerex.easypics.MainActivity;
import com.dralerex.easypics.R;
import com.dralerex.quiz.menu.MenuFragment;
import com.dralerex.quiz.views.ScalableTextView;
import com.dralerex.quiz.views.StarProgress;
import com.dralerex.quiz.views.UniformLayout;

import app.menu.QuizMenuItem;
import app.progress.ModeFactory;
import app.progress.Progress;
import app.progress.ProgressStore;
import app.quiz.SequenceQuestion;
import app.quiz.QuizSession;
import app.quiz.WeightedQuizSession;
import app.quiz.core.BuildFlags;
import app.quiz.core.util.RandomUtil;
import app.quiz.ui.LettersModeState;

/** The quiz screen jobs: opened as its menu row opens it, then played by tapping its views. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {
    /**
     * Set by open and replaced when a test rebuilds the activity, so helpers always reach the
     * current activity.
     */
    ActivityController<MainActivity> controller;
    QuizFragment quiz;

    /**
     * Runs before each test so that no progress, cached mode or random state carries over from an
     * earlier test.
     */
    @Before
    public void freshProgress() {
        ProgressStore.instance = new ProgressStore(RuntimeEnvironment.getApplication());
        ModeFactory.modeCache.clear();
        // A fixed seed makes question and tile order the same on every run, which the exact
        // indices and counts below rely on.
        RandomUtil.random.setSeed(7);
        // Brings hints to exactly 100 whatever was stored, e.g. 90 stored adds 10; every hint
        // figure asserted later counts from this 100.
        Progress.instance.addHints(100 - Progress.instance.getHints());
    }

    /**
     * Builds the activity, takes the menu fragment in the container and activates the mode's menu
     * item, which must report success. It then waits a second for the fragment transaction and
     * returns the QuizFragment that replaced the menu.
     */
    QuizFragment open(String mode) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MenuFragment menu = (MenuFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(new QuizMenuItem(ModeFactory.getQuizSession(mode)).activate(menu));
        idle(1000);
        return quiz = (QuizFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span,
     * animations and countdown ticks included.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    QuizSession session() {
        return quiz.viewModel.quizMode;
    }

    /** A timed mode, on a device that has been up for a while, in a window shown to the user. */
    QuizFragment openTimed(String mode) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        open(mode);
        showWindow();
        return quiz;
    }

    /** Robolectric leaves the window's visibility GONE, and the countdown only ticks in a visible window. */
    void showWindow() {
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
    }

    /**
     * T is taken from the assignment at the call site, so a different fragment than the test
     * expects fails there with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    <T> T child() {
        return (T) quiz.getChildFragment();
    }

    /** Taps the right answer of the shown multiple-choice question and waits for the next screen. */
    void answerRight() {
        MultipleModeFragment mp = child();
        mp.mButtons[mp.questionState.question.getCorrectIndex()].performClick();
        idle(2000);
    }

    /**
     * Taps buttons 1 to times places after the right one, modulo the four buttons, so each tap
     * hits a different wrong answer. With the right answer at 2 and times 3, buttons 3, 0 and 1
     * are tapped, which is enough to use up three lives.
     */
    void answerWrong(int times) {
        MultipleModeFragment mp = child();
        for (int i = 1; i <= times; i++) {
            mp.mButtons[(mp.questionState.question.getCorrectIndex() + i) % 4].performClick();
            idle(100);
        }
        idle(2000);
    }

    /**
     * Converts an absolute elapsedRealtime target into the span still to go from now, so timed
     * tests can count from a fixed start.
     */
    static void idleUntil(long time) {
        idle(time - SystemClock.elapsedRealtime());
    }

    static String text(CharSequence s) {
        return String.valueOf(s);
    }

    /**
     * Reads a TextView's text, and otherwise casts to ScalableTextView, so any other view type
     * throws.
     */
    static String text(View v) {
        return String.valueOf(v instanceof TextView ? ((TextView) v).getText() : ((ScalableTextView) v).getText());
    }

    @Test
    public void multipleChoiceWrongCostsALifeRightAdvances() {
        open("AnimalsMultiple");
        MultipleModeFragment mp = child();
        int right = mp.questionState.question.getCorrectIndex();
        mp.mButtons[(right + 1) % 4].performClick();
        idle(1000);
        assertEquals(2, session().lives);
        assertSame(quiz.heartBorderDrawable, ((ImageView) quiz.heartsLayout.getChildAt(2)).getDrawable());
        assertFalse(mp.mButtons[(right + 1) % 4].isClickable());
        assertSame(mp, child());

        answerRight();
        assertEquals(101, Progress.instance.getHints());
        // the toolbar's counter shows the number in the room between its icons
        assertEquals("101", text(quiz.hintsLabel));
        // The measured text must be wider than zero yet fit inside the label's width minus its
        // left and right padding.
        assertTrue(quiz.hintsLabel.textWidth > 0 && quiz.hintsLabel.textWidth <= quiz.hintsLabel.getWidth() - quiz.hintsLabel.getPaddingLeft() - quiz.hintsLabel.getPaddingRight());
        assertEquals(1, session().progress);
        assertNotSame(mp, child());
        assertEquals(2, (int) quiz.viewModel.questionNumberData.getValue());
    }

    // presses a tile whose letter is not the first letter of the answer; returns its index
    private static int pressWrongFirstLetter(LettersModeFragment lm) {
        LettersModeState vm = lm.viewModel;
        String first = vm.letterPlaces.get(0).getValue().character;
        int wrong = 0;
        while (vm.letterTiles.get(wrong).getValue().character.equals(first)) wrong++;
        lm.letterButtons.get(wrong).performClick();
        return wrong;
    }

    @Test
    public void lettersOpenHintThenSolve() {
        open("AnimalsEasy");
        LettersModeFragment lm = child();
        LettersModeState vm = lm.viewModel;
        String first = vm.letterPlaces.get(0).getValue().character;
        int wrong = pressWrongFirstLetter(lm);
        assertEquals("", text(lm.letterPlaceViews.get(0)));

        lm.mOpenHint.performClick();
        idle(100);
        assertEquals(90, Progress.instance.getHints());
        assertEquals(first, text(lm.letterPlaceViews.get(0)));

        for (int p = 1; p < vm.letterPlaces.size(); p++)
            lm.letterButtons.get(vm.findTile(vm.letterPlaces.get(p).getValue().character).index).performClick();
        idle(1000);
        assertTrue(vm.done);
        assertEquals(View.VISIBLE, lm.mContinueButton.getVisibility());
        assertEquals(3, session().lives);
        lm.mContinueButton.performClick();
        idle(2000);
        assertEquals(1, session().progress);
        assertNotSame(lm, child());
    }

    @Test
    public void lettersInTurkishSpellTheTurkishNameWithTurkishTiles() {
        // commit writes the language setting synchronously, before open builds the activity that
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0).edit()
                .putString("language", "tr").putBoolean("language-changed", true).commit();
        LettersModeState vm = ((LettersModeFragment) open("AnimalsEasy").getChildFragment()).viewModel;
        String letters = quiz.getString(R.string.letters), places = "";
        for (int p = 0; p < vm.letterPlaces.size(); p++)
            places += vm.letterPlaces.get(p).getValue().character;
        assertEquals("FİL", places); // Fil, with the dotted capital
        // Every tile letter must come from the localized letters string.
        for (int t = 0; t < vm.letterTiles.size(); t++)
            assertTrue(letters.contains(vm.letterTiles.get(t).getValue().character));
    }

    @Test
    public void hardLettersAcceptWrongLettersAndOpenHintRemovesThem() {
        open("AnimalsHard");
        LettersModeFragment lm = child();
        LettersModeState vm = lm.viewModel;
        int wrong = pressWrongFirstLetter(lm);
        assertEquals(vm.letterTiles.get(wrong).getValue().character, text(lm.letterPlaceViews.get(0)));

        lm.mOpenHint.performClick();
        idle(100);
        assertEquals(90, Progress.instance.getHints());
        assertEquals("", text(lm.letterPlaceViews.get(0)));
        assertFalse(vm.letterTiles.get(wrong).getValue().used);
    }

    @Test
    public void answerButtonRevealsLettersPlacedInReverse() {
        open("AnimalsHard");
        LettersModeFragment lm = child();
        LettersModeState vm = lm.viewModel;
        int n = vm.letterPlaces.size();
        for (int p = n - 1; p >= 0; p--)
            lm.letterButtons.get(vm.findTile(vm.letterPlaces.get(p).getValue().character).index).performClick();
        BuildFlags.DEBUG = true;
        controller.get().onAnswerButtonClicked(null);
        BuildFlags.DEBUG = false;
        idle(100);
        assertTrue(vm.done);
        for (int p = 0; p < n; p++)
            assertEquals(vm.letterPlaces.get(p).getValue().character, text(lm.letterPlaceViews.get(p)));
    }

    /** Drags answer image {@code answer} onto question box {@code box}, as the window delivers a drag. */
    static void drop(MatchModeFragment mm, int answer, int box) {
        // Only the answer index is varied; the other two arguments stay fixed for every drop.
        MatchModeFragment.DragPayload payload = new MatchModeFragment.DragPayload(answer, -1, false);
        Rect r = new Rect();
        // Takes the box's drawing rect and moves it into rootView coordinates, so the event's x
        // and y land on the box's centre.
        mm.questionBoxes[box].getDrawingRect(r);
        ((ViewGroup) mm.rootView).offsetDescendantRectToMyCoords(mm.questionBoxes[box], r);
        // Started, drop and ended are sent in that order, and only the ended event reports a
        // result of true.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            mm.rootView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(r.centerX())
                    .setY(r.centerY()).setLocalState(payload).setResult(action == DragEvent.ACTION_DRAG_ENDED).build());
    }

    @Test
    public void matchGivesAHintPerRightPairAndALifeForAMistake() {
        open("AnimalsMatch");
        MatchModeFragment mm = child();
        SequenceQuestion q = mm.getQuestionState();
        drop(mm, q.order[1], 0);
        drop(mm, q.order[0], 1);
        assertEquals(View.INVISIBLE, mm.checkButton.getVisibility());
        drop(mm, q.order[2], 2);
        drop(mm, q.order[3], 3);
        idle(100);
        assertEquals(View.VISIBLE, mm.checkButton.getVisibility());
        mm.checkButton.performClick();
        idle(100);
        assertEquals(102, Progress.instance.getHints());
        assertEquals(2, session().lives);
        assertEquals(mm.getString(R.string.Continue), mm.checkButton.getText().toString());
        mm.checkButton.performClick();
        idle(2000);
        assertEquals(0, session().progress);

        mm = child();
        q = mm.getQuestionState();
        for (int i = 0; i < 4; i++) drop(mm, q.order[i], i);
        idle(100);
        mm.checkButton.performClick();
        idle(100);
        assertEquals(106, Progress.instance.getHints());
        mm.checkButton.performClick();
        idle(2000);
        assertEquals(1, session().progress);
    }

    @Test
    public void flashcardsShowThenRate() {
        open("AnimalsFlashcards");
        WeightedQuizSession s = (WeightedQuizSession) session();
        int[] ids = new int[3];
        for (int k = 0; k < 3; k++) {
            FlashcardsModeFragment fm = child();
            ids[k] = fm.state.question.getEntry(0).id;
            // The third card is answered with Next without tapping Show first.
            if (k < 2) {
                assertEquals(View.INVISIBLE, fm.getView().findViewById(R.id.question_text).getVisibility());
                fm.mButtonShow.performClick();
                idle(1000);
                assertEquals(View.VISIBLE, fm.getView().findViewById(R.id.question_text).getVisibility());
                assertEquals(View.VISIBLE, fm.mButtonYes.getVisibility());
            }
            (k == 0 ? fm.mButtonYes : k == 1 ? fm.mButtonNo : fm.mButtonNext).performClick();
            idle(2000);
            assertEquals(k + 1, s.progress);
        }
        assertEquals(0, s.ratings.get(ids[0]));
        assertEquals(20, s.ratings.get(ids[1]));
        assertEquals(5, s.ratings.get(ids[2]));
    }

    @Test
    public void sixChoiceAsksEachEntryInTurn() {
        open("AnimalsSequential");
        SixModeFragment six = child();
        SequenceQuestion q = (SequenceQuestion) six.questionState.question;
        six.mButtons[(q.currentEntryIndex() + 1) % 6].performClick();
        idle(100);
        assertEquals(2, session().lives);
        for (int k = 0; k < 6; k++) {
            String name = text(q.getEntry().getText(six.requireContext(), q.questionField, null));
            assertEquals(name, text(six.mQuestionView.getChildAt(0)));
            ViewGroup button = six.mButtons[q.currentEntryIndex()];
            button.performClick();
            idle(500);
            assertEquals(View.INVISIBLE, button.getVisibility());
        }
        assertEquals(101, Progress.instance.getHints());
        idle(2000);
        assertEquals(1, session().progress);
        assertNotSame(six, child());
    }

    @Test
    public void timedModeEndsInGameOverAndAMistakeCostsFiveSeconds() {
        openTimed("AnimalsTime");
        assertNull(quiz.heartsLayout);
        long t0 = SystemClock.elapsedRealtime();
        answerWrong(1);
        idleUntil(t0 + 53000);
        assertTrue(child() instanceof MultipleModeFragment);
        idleUntil(t0 + 57000);
        GameOverFragment go = child();
        assertTrue(text(go.mContinueButton).startsWith("+20 " + go.getString(R.string.seconds)));
        assertEquals("0", text(quiz.timerView));
    }

    @Test
    public void gameOverContinueAfterRewardedAdOrTryAgain() {
        open("AnimalsMultiple");
        answerRight();
        answerWrong(3);
        GameOverFragment go = child();
        assertEquals(go.getString(R.string.Result__d, 1), text(go.mResultText));
        assertFalse(go.mContinueButton.isEnabled());
        go.mVideoAdButton.performClick();
        idle(1000);
        assertTrue(go.mVideoAdButton.isEnabled());
        go.mVideoAdButton.performClick();
        idle(100);
        assertEquals(401, Progress.instance.getHints());
        assertEquals(View.GONE, go.mVideoAdButton.getVisibility());
        go.mContinueButton.performClick();
        idle(3000);
        assertEquals(101, Progress.instance.getHints());
        assertEquals(3, session().lives);
        assertEquals(1, session().progress);
        assertTrue(child() instanceof MultipleModeFragment);

        answerWrong(3);
        ((GameOverFragment) child()).mTryAgainButton.performClick();
        idle(3000);
        assertEquals(0, session().progress);
        assertEquals(3, session().lives);
        assertTrue(child() instanceof MultipleModeFragment);
    }

    @Test
    public void lostModeStartsOverWhenOpenedAgain() {
        open("AnimalsMultiple");
        answerRight();
        answerWrong(3);
        ((GameOverFragment) child()).mMainMenuButton.performClick();
        idle(1000);
        MenuFragment menu = (MenuFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(new QuizMenuItem(ModeFactory.getQuizSession("AnimalsMultiple")).activate(menu));
        idle(1000);
        quiz = (QuizFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(child() instanceof MultipleModeFragment);
        assertEquals(0, session().progress);
        assertEquals(3, session().lives);
    }

    @Test
    public void modeCompleteStarsTheModeAndGoesBackToTheMainMenu() {
        open("AnimalsMultiple");
        for (int i = 0; i < 12; i++) answerRight();
        ModeCompleteFragment mc = child();
        assertEquals(mc.getString(R.string.Result__d, 12), text(mc.mResultText));
        assertTrue(session().isGoalReached());
        mc.mButtons[1].performClick();
        idle(1000);
        MenuFragment menu = (MenuFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(menu.menuGroup.isMainMenu());
        StarProgress animals = menu.mItemList.getChildAt(0).findViewById(R.id.group_star_progress);
        assertEquals(1, animals.progress);
        assertEquals(9, animals.maxProgress);
        // the star's fill stands out from the window's background
        TypedValue background = new TypedValue();
        menu.requireContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // A contrast ratio above 1.3 against the theme's colorBackground keeps the filled star
        // visible.
        assertTrue(ColorUtils.calculateContrast(animals.getFillColor(), background.data) > 1.3);
    }

    static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewsKeepLineBreaksPaddingAndANewStarColour() {
        Context context = RuntimeEnvironment.getApplication();
        ScalableTextView label = new ScalableTextView(context);
        label.setText("Red \nfox");
        label.measure(exactly(400), exactly(400));
        // An explicit newline must split the text into two lines even though 400 px leaves room
        // for both words on one line.
        assertEquals(2, label.lines.size());

        UniformLayout row = new UniformLayout(context, new UniformLayout.LayoutOptions());
        row.setPadding(20, 0, 20, 0);
        View icon = new View(context);
        icon.setMinimumWidth(200);
        icon.setMinimumHeight(50);
        row.addView(icon);
        row.measure(exactly(200), exactly(100));
        // 200 px less 20 px of padding on each side leaves 160 px, which the single child gets
        // although its minimum width is 200.
        assertEquals(160, icon.getMeasuredWidth());

        StarProgress star = new StarProgress(context, null);
        star.setProgress(star.maxProgress);
        star.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The first draw is done before the colour changes, so the second draw must pick up the
        // new fill colour, here read back at a pixel inside the star.
        star.draw(new Canvas(bitmap));
        star.setFillColor(Color.RED);
        star.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 55));
    }

    @Test
    public void recreationKeepsQuestionMarkedAnswersAndTimer() {
        openTimed("AnimalsTime");
        MultipleModeFragment mp = child();
        int wrong = (mp.questionState.question.getCorrectIndex() + 1) % 4;
        int id = mp.questionState.question.id;
        long t0 = SystemClock.elapsedRealtime();
        answerWrong(1);
        for (int way = 0; way < 2; way++) {
            idle(8000);
            if (way == 0) {
                controller.recreate();
            } else {
                // destroyed by the system: nothing is retained but the saved state
                Bundle saved = new Bundle();
                controller.pause().stop().saveInstanceState(saved).destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
            }
            showWindow();
            idle(100);
            quiz = (QuizFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            mp = child();
            assertEquals(id, mp.questionState.question.id);
            assertFalse(mp.mButtons[wrong].isClickable());
            assertTrue(mp.mButtons[(wrong + 1) % 4].isClickable());
        }
        idleUntil(t0 + 53000);
        assertTrue(child() instanceof MultipleModeFragment);
        idleUntil(t0 + 57000);
        assertTrue(child() instanceof GameOverFragment);
    }
}
