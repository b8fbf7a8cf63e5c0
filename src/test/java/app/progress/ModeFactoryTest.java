/*
 * Drives quiz sessions built by ModeFactory against a fresh ProgressStore and checks question
 * building, progress counting, answer rotation and saved state. Each test gets its session through
 * session(), which calls checkStart before use, and setUp drops the cached sessions so no test
 * sees another's. A question counts toward progress only when it is marked finished before
 * advanceQuestion. The last test saves, then clears both the cache and the store, and reads the
 * session back from what was saved.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.picture.data.AnimalItems;
import app.picture.data.BuildingItems;
import app.picture.data.FoodItems;
import app.picture.data.HouseholdItems;
import app.picture.data.NatureItems;
import app.picture.data.ToolItems;
import app.quiz.ChoiceQuestion;
import app.quiz.Question;
import app.quiz.QuizEntry;
import app.quiz.QuizInfo;
import app.quiz.QuizSession;
import app.quiz.SequenceQuestion;
import app.quiz.core.util.RandomUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModeFactoryTest {

    @Before
    public void setUp() {
        // A new store over the test application, and an empty modeCache, make the next
        // getQuizSession build a new session instead of returning one left from an earlier test.
        ProgressStore.instance = new ProgressStore(RuntimeEnvironment.getApplication());
        ModeFactory.modeCache.clear();
    }

    /**
     * getQuizSession alone is not used, because the tests need the session after checkStart.
     */
    private static QuizSession session(String name) {
        QuizSession session = ModeFactory.getQuizSession(name);
        session.checkStart();
        return session;
    }

    @Test
    public void eachQuestionTypeGetsItsEntriesFromItsBank() {
        // Each row holds a mode name, the question class that mode must produce, and the item bank
        // class its QuizInfo must use.
        Object[][] modes = {
                {"AnimalsMultiple", Question.class, AnimalItems.class},
                {"NatureEasy", ChoiceQuestion.class, NatureItems.class},
                {"FoodHard", ChoiceQuestion.class, FoodItems.class},
                {"ToolsFlashcards", Question.class, ToolItems.class},
                {"HouseSequential", SequenceQuestion.class, HouseholdItems.class},
                {"ArchMatch", SequenceQuestion.class, BuildingItems.class},
        };
        for (Object[] mode : modes) {
            QuizSession session = session((String) mode[0]);
            QuizInfo info = session.info;
            Question q = session.getCurrentQuestion();
            // The mode name is the message, so a failure shows which row broke.
            assertSame(mode[0] + "", mode[1], q.getClass());
            assertSame(mode[2], info.database.getClass());
            assertEquals(info.questionType, q.type);
            // The question holds exactly info.choices entries, all taken from the bank, with no
            // entry appearing twice, which the HashSet size check shows.
            assertEquals(mode[0] + "", info.choices, q.entryCount());
            assertTrue(info.database.entries.containsAll(q.entries));
            assertEquals(q.entryCount(), new HashSet<>(q.entries).size());
        }
    }

    @Test
    public void rightAnswersMoveProgressToTheGoal() {
        QuizSession session = session("AnimalsMultiple");
        // A new session starts with three lives, which is also its maximum.
        assertEquals(3, session.lives);
        assertEquals(session.getMaxLives(), session.lives);
        // an unanswered (wrong) question is replaced without counting
        session.getCurrentQuestion();
        session.advanceQuestion();
        assertEquals(0, session.progress);
        // Each finished question raises progress by exactly one. The goal is not reached until the
        // count equals getTargetProgress, and it is reached right after the last one.
        for (int i = 0; i < session.getTargetProgress(); i++) {
            assertFalse(session.isGoalReached());
            session.getCurrentQuestion().finished = true;
            session.advanceQuestion();
            assertEquals(i + 1, session.progress);
        }
        assertTrue(session.isGoalReached());
    }

    @Test
    public void recentAnswersAreNotAskedAgainWithinAPass() {
        QuizSession session = session("AnimalsMultiple");
        Set<Integer> answers = new HashSet<>();
        // Asks as many questions as the bank has entries. The assert expects that many distinct
        // answer ids, so no answer repeats before the whole bank has been used.
        for (int i = 0; i < session.info.database.entryCount(); i++) {
            answers.add(session.getCurrentQuestion().getEntry().id);
            session.advanceQuestion();
        }
        assertEquals(session.info.database.entryCount(), answers.size());
    }

    @Test
    public void fillUpForTooFewFreshEntriesAddsNoEntryTwice() {
        QuizSession session = session("AnimalsMultiple");
        // A fixed seed makes the random choices repeat from run to run.
        RandomUtil.random.setSeed(7);
        for (QuizEntry answer : session.info.database.entries) {
            // The bank's whole entry list goes into avoidSet before each question, so
            // createQuestion has to fill its four entries from entries that are not fresh. It must
            // still return four distinct entries, with the requested answer as the question's
            // entry.
            session.avoidSet.add(session.info.database.entries);
            Question q = session.createQuestion(4, answer, null);
            assertEquals(4, new HashSet<>(q.entries).size());
            assertSame(answer, q.getEntry());
        }
    }

    @Test
    public void savedStateComesBackAfterTheCacheIsCleared() {
        QuizSession session = session("FoodEasy");
        session.getCurrentQuestion().finished = true;
        session.advanceQuestion();
        Question q = session.getCurrentQuestion();
        // Progress 1 and the current question are written out before the cache and store are
        // replaced.
        Progress.instance.save(true);

        ModeFactory.modeCache.clear();
        ProgressStore.instance = new ProgressStore(RuntimeEnvironment.getApplication());
        // The session read back must be a new object that still has progress 1 and a current
        // question with the same id, entry id and class as before saving.
        QuizSession loaded = ModeFactory.getQuizSession("FoodEasy");
        assertNotEquals(session, loaded);
        assertEquals(1, loaded.progress);
        assertEquals(q.id, loaded.currentQuestion.id);
        assertEquals(q.getEntry().id, loaded.currentQuestion.getEntry().id);
        assertEquals(q.getClass(), loaded.currentQuestion.getClass());
    }
}
