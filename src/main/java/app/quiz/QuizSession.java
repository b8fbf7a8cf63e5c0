/*
 * Base state for one quiz run: progress, best progress, lives, time spent and the current and
 * previous question. It saves this state to JSON and restores it, then clamps restored values back
 * into their ranges. Subclasses choose each question in pickQuestion; WeightedQuizSession does so
 * through createQuestion. createQuestion picks the question and answer fields, selects entries,
 * moves the current question into previous and records the entries in avoidSet. advanceQuestion
 * credits a finished current question to progress before asking for the next one.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.progress.GameState;
import app.quiz.core.AppLog;
import app.quiz.core.util.RandomUtil;

public abstract class QuizSession extends GameState<QuizInfo> {

    /**
     * These scratch lists are shared by every instance and are refilled on each createQuestion
     * call.
     */
    public static final List<String> questionFieldPool = new ArrayList<>();
    public static final List<String> answerFieldPool = new ArrayList<>();

    /**
     * questionCounter is not saved; load derives it from the ids of the loaded questions, so every
     * new question gets a larger id.
     */
    public transient int questionCounter;

    // current question-answers
    public Question currentQuestion;

    // previous question-answers
    public Question previousQuestion;

    // number of questions answered so far
    public int progress;
    public int bestProgress; // never negative

    // feature: lives
    // note: lives never exceeds the maximum
    public int lives;

    // time used so far
    public int timeSpent;

    // set when the timer ran out
    public boolean timedOut;

    // if set, the session is reset when it is started again
    public boolean resetOnStart;

    // entries recently used in questions
    public final AvoidSet avoidSet;

    // ------

    public QuizSession(QuizInfo info)
    {
        super(info);
        // avoidSet must exist before resetProgress runs, because resetProgress calls the
        // overridable onReset hook while a subclass's own fields are still unassigned.
        avoidSet = new AvoidSet(info.recentCount);
        resetProgress();
    }

    // ------

    public static String pickRandom(List<String> list)
    {
        Random r = RandomUtil.random;
        // Returns an empty string, never null, for a null list, an empty list or a null element,
        // so callers test the result with isEmpty.
        String s = (list != null && list.size() != 0 ? list.get(r.nextInt(list.size())) : null);
        return s == null ? "" : s;
    }

    public void checkStart()
    {
        // Timed sessions reset on every start, as does any session with resetOnStart set.
        // Otherwise a question that was finished before the session was left is credited to
        // progress and replaced.
        if (needsReset()) {
            resetOnStart = false;
            resetProgress();
        }
        if (currentQuestion != null && currentQuestion.finished) {
            advanceQuestion();
        }
    }

    @Override
    public void restartSession()
    {
        resetProgress();
        // Unlike resetProgress, a restart also drops the best progress.
        bestProgress = 0;
    }

    // ------

    @Override
    public void load(JSONObject json)
    {
        resetOnStart = json.optBoolean("reset-on-start", false);

        bestProgress = json.optInt("best-progress", 0);
        progress = json.optInt("progress", 0);

        // A missing lives value means a full set; every loaded number is range-checked further
        // down.
        lives = json.optInt("lives", getMaxLives());
        timeSpent = json.optInt("time", 0);

        // load avoidSet
        avoidSet.clear();
        JSONArray avoidIds = json.optJSONArray("avoid-set");
        if (avoidIds != null) {
            try {
                // convert IDs to entries using the question bank
                QuestionBank db = getQuestionBank();
                avoidSet.clear();
                avoidSet.add(db.entriesFromIds(avoidIds));
                avoidSet.update();
            } catch (JSONException ex) {
                ex.printStackTrace();
                avoidSet.clear();
            }
        }

        // load current and previous questions
        currentQuestion = loadQuestion(json.optJSONObject("question"));
        previousQuestion = loadQuestion(json.optJSONObject("prev-question"));

        // new questions must get IDs larger than those of the loaded questions
        questionCounter = 0;
        if (currentQuestion != null) {
            questionCounter = currentQuestion.id + 1;
        }
        if (previousQuestion != null) {
            questionCounter = Math.max(questionCounter, previousQuestion.id + 1);
        }
        // check for inconsistent question IDs
        if (currentQuestion != null && previousQuestion != null && currentQuestion.id == previousQuestion.id) {
            // When both questions share one id, findQuestionById would only ever return the
            // current one, so the previous one is discarded.
            previousQuestion = null;
        }

        // check for invalid or inconsistent values
        lives = Math.max(0, Math.min(lives, getMaxLives()));
        if (bestProgress < 0) {
            bestProgress = 0;
        } else if (bestProgress > 9997997) {
            AppLog.warn("'%s': The best progress is too large: best = %d", info.name, bestProgress);
            bestProgress = 9997997;
        }

        if (progress < 0) {
            progress = 0;
        }
        if (progress > bestProgress) {
            AppLog.warn("'%s': Inconsistent progress: best = %d, progress = %d", info.name, bestProgress, progress);
            progress = bestProgress;
        }

        // Example: with a timeLimit of 60, a stored time of 130 is replaced by 0, while 120 is
        // kept.
        if (timeSpent > info.timeLimit * 2) {
            AppLog.warn("Total time is too large: %d", timeSpent);
            timeSpent = 0;
        }
    }

    @Override
    public void save(JSONObject json) throws JSONException
    {
        json.put("reset-on-start", resetOnStart);
        json.put("best-progress", bestProgress);
        json.put("progress", progress);
        json.put("lives", lives);
        // "time" is left out when zero; load then defaults it to 0.
        if (timeSpent > 0) {
            json.put("time", timeSpent);
        }

        // A failure while writing one optional part is printed and skipped, so the remaining keys
        // are still saved.
        if (!avoidSet.ids.isEmpty()) {
            try {
                json.put("avoid-set", AppLog.toJsonArray(avoidSet.ids));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (currentQuestion != null) {
            try {
                json.put("question", currentQuestion.toJson(new JSONObject()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (previousQuestion != null) {
            try {
                json.put("prev-question", previousQuestion.toJson(new JSONObject()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getMaxLives()
    {
        return info.maxLives;
    }

    public QuestionBank getQuestionBank()
    {
        return info.database;
    }

    public List<String> getQuestionFields()
    {
        return info.alternateTerms;
    }

    public List<String> getAnswerFields()
    {
        return info.primaryTerms;
    }

    public boolean isGoalReached()
    {
        if (!hasGoal()) {
            return false;
        }
        // A finished current question counts as done even though advanceQuestion has not yet added
        // it to progress. Example: a target of 10 and a progress of 9 with a finished current
        // question reach the goal.
        int currentProgress = progress + (isCurrentFlagged() ? 1 : 0);
        return Math.max(bestProgress, currentProgress) >= getTargetProgress();
    }

    public int getTargetProgress()
    {
        return info.questionCount;
    }

    public Question getCurrentQuestion()
    {
        // The first question is created on demand: advanceQuestion sees no current question and
        // asks pickQuestion for an initial one.
        return currentQuestion == null ? advanceQuestion() : currentQuestion;
    }

    public int getRetryLimit()
    {
        return info.choices;
    }

    public int getQuestionType()
    {
        return info.questionType;
    }

    public boolean needsReset()
    {
        return resetOnStart || isResetEnabled();
    }

    public boolean isResetEnabled()
    {
        // This makes every timed session start over whenever checkStart runs.
        return info.timed;
    }

    public boolean hasGoal()
    {
        return getTargetProgress() > 0;
    }

    public boolean isCurrentFlagged()
    {
        return currentQuestion != null && currentQuestion.finished;
    }

    public Question findQuestionById(int id)
    {
        if (currentQuestion != null && currentQuestion.id == id) {
            return currentQuestion;
        }
        if (previousQuestion != null && previousQuestion.id == id) {
            return previousQuestion;
        }
        return null;
    }

    public final Question createQuestion(int entryCount, QuizEntry answerEntryOverride, List<QuizEntry> extraEntries)
    {
        if (entryCount <= 0) {
            return null;
        }

        List<String> questionFields = getQuestionFields();
        List<String> answerFields = getAnswerFields();

        // pick a random field for each role: answer and question
        // pick them so that they are most likely to be different
        questionFieldPool.clear();
        // When an override entry is given, only fields for which that entry has a nonzero
        // matchCount are candidates.
        answerFieldPool.clear();
        if (answerEntryOverride != null) {
            for (String field: questionFields) {
                if (answerEntryOverride.matchCount(field) != 0) {
                    questionFieldPool.add(field);
                }
            }
            for (String field: answerFields) {
                if (answerEntryOverride.matchCount(field) != 0) {
                    answerFieldPool.add(field);
                }
            }
        }
        else {
            questionFieldPool.addAll(questionFields);
            answerFieldPool.addAll(answerFields);
        }
        String[] pickedFields;
        // The field drawn from the smaller pool is removed from the larger pool before the second
        // draw, so the two fields differ whenever the larger pool has another option. Example: if
        // both field lists are just "a", the question pool ends up empty and pickRandom returns
        // "". The fallback below then sets both fields to "a".
        if (questionFieldPool.size() >= answerFieldPool.size()) {
            String picked = pickRandom(answerFieldPool);
            questionFieldPool.remove(picked);
            pickedFields = new String[] { pickRandom(questionFieldPool), picked };
        }
        else {
            String picked = pickRandom(questionFieldPool);
            answerFieldPool.remove(picked);
            pickedFields = new String[] { picked, pickRandom(answerFieldPool) };
        }
        String questionField = pickedFields[0];
        String answerField = pickedFields[1];

        // check: failure
        if (answerField.isEmpty()) {
            AppLog.warn("cannot select answer field");
            // On an empty pick, the first configured field is used, even if it equals the other
            // field or the override entry has no match for it. If no field is configured at all,
            // no question is made.
            if (getAnswerFields().isEmpty()) {
                return null;
            }
            // use any of them
            answerField = getAnswerFields().get(0);
        }
        // warning: get around possible failure
        if (questionField.isEmpty()) {
            AppLog.warn("cannot select question field");
            if (getQuestionFields().isEmpty()) {
                return null;
            }
            // use any of them
            questionField = getQuestionFields().get(0);
        }

        // load entries
        ArrayList<QuizEntry> dataSelected = new ArrayList<>();
        if (answerEntryOverride != null) {
            // The override entry always comes first and any extra entries follow; neither is
            // checked against avoidSet or for ambiguity.
            dataSelected.add(answerEntryOverride);
        }
        if (extraEntries != null) {
            dataSelected.addAll(extraEntries);
        }
        QuestionBank db = getQuestionBank();

        // shuffle while picking entries that are not in the avoidSet
        // and cannot be confused with the entries already selected
        QuizEntry[] entryArray = db.entryArray;
        // This is a partial Fisher–Yates shuffle of the bank's shared entryArray. Each step swaps
        // a random slot from 0 to i into slot i and tests the entry there, stopping once
        // entryCount entries are held. The array keeps this new order for later calls.
        for (int i = entryArray.length - 1; i >= 0 && dataSelected.size() < entryCount; --i) {
            int j = RandomUtil.nextInt(0, i);
            QuizEntry e = entryArray[j];
            entryArray[j] = entryArray[i];
            entryArray[i] = e;
            // A candidate is rejected when it is in avoidSet, or when it would be ambiguous next
            // to the already chosen entries in either the answer field or the question field.
            if (!avoidSet.entries.contains(e)
                    && !db.isAmbiguous(e, dataSelected, answerField)
                    && !db.isAmbiguous(e, dataSelected, questionField)) {
                dataSelected.add(e);
            }
        }

        // if not enough unique entries are available, fill it up
        if (dataSelected.size() < entryCount) {
            AppLog.warn("not enough data entries");
            // The fill-up ignores both avoidSet and ambiguity, taking the first unused entries in
            // entryArray's current order.
            for (QuizEntry e: db.entryArray) {
                if (dataSelected.contains(e)) {
                    continue;
                }
                dataSelected.add(e);
                if (dataSelected.size() >= entryCount) {
                    break;
                }
            }
        }

        // Too many entries also fail here. For example, an entryCount of 1 with an override and
        // one extra entry gives 2.
        if (dataSelected.size() != entryCount) {
            AppLog.warn("Cannot select data entries for a new question");
            return null;
        }

        // Without an override, the correct index simply names one of the shuffled entries. With an
        // override, the swap below moves the override to that index.
        int correctIndex = RandomUtil.nextInt(0, entryCount - 1);

        // swap the first entry and the answer entry
        if (answerEntryOverride != null && correctIndex > 0) {
            Collections.swap(dataSelected, 0, correctIndex);
        }

        int id = questionCounter++;
        Question q;
        // Types 3 and 4 build a ChoiceQuestion, types 6 and 7 a SequenceQuestion, and any other
        // type a plain Question.
        switch ((getQuestionType() - 1)) {
        case 2: // fall-through
        case 3:
            q = new ChoiceQuestion(id, getQuestionType(), dataSelected, answerField, questionField, correctIndex);
            break;
        case 5: // fall-through
        case 6:
            q = new SequenceQuestion(id, getQuestionType(), dataSelected, answerField, questionField, correctIndex);
            break;
        default:
            q = new Question(id, getQuestionType(), dataSelected, answerField, questionField, correctIndex);
            break;
        }
        q.hintsLeft = info.repeats;
        q.options.addAll(EnumSet.copyOf(info.options));

        // current -> prev
        previousQuestion = currentQuestion;
        // the new question becomes the current one
        currentQuestion = q;

        // All selected entries, the override included, join avoidSet, so later selections pass
        // them over.
        avoidSet.add(dataSelected);
        avoidSet.update();

        return q;
    }

    public final Question loadQuestion(JSONObject json)
    {
        if (json == null) {
            return null;
        }
        QuestionBank db = getQuestionBank();
        Question q = null;
        // A class of 0, 1 or 2 selects Question, ChoiceQuestion or SequenceQuestion. Without a
        // known class, type decides: 2 and 3 give a ChoiceQuestion, 5 and 6 a SequenceQuestion, 1
        // and 4 a plain Question, and any other type drops the saved question.
        int kind = 0;

        // invalid values of class are treated as if the field does not appear
        switch (json.optInt("class", -1))
        {
        case 0:
            kind = 1;
            break;
        case 1:
            kind = 2;
            break;
        case 2:
            kind = 3;
            break;
        }

        // 0: the field does not exist
        // 1...3: the class of a question
        if (kind == 0) {
            // no class field: derive the class from the 'type' field
            int type = json.optInt("type", 0);
            switch (type)
            {
            case 2: // fall-through
            case 3:
                kind = 2;
                break;
            case 5: // fall-through
            case 6:
                kind = 3;
                break;
            case 1: // fall-through
            case 4:
                kind = 1;
                break;
            default:
                return null;
            }
        }

        try {
            switch ((kind - 1))
            {
            case 0:
                q = new Question(db, json);
                break;
            case 1:
                q = new ChoiceQuestion(db, json);
                break;
            case 2:
                q = new SequenceQuestion(db, json);
                break;
            default:
                return null;
            }
        } catch (JSONException e) {
            // A constructor that cannot read its fields yields no question at all rather than a
            // partial one.
            e.printStackTrace();
            AppLog.warn("Bad saved question: %s", json.toString());
            q = null;
        }

        if (q == null) {
            return null;
        }

        // use current session's options
        q.options.addAll(EnumSet.copyOf(info.options));

        // validate is given the session info; a question it rejects is dropped with a warning, as
        // if none had been saved.
        if (!q.validate(info)) {
            AppLog.warn("Bad question: %s", json.toString());
            return null;
        }

        return q; // success
    }

    public Question advanceQuestion()
    {
        boolean initialState;
        if (currentQuestion != null) {
            // Only the finished flag decides whether the question counts. bestProgress follows
            // progress upward but never falls here.
            progress += isCurrentFlagged() ? 1 : 0;
            initialState = false;

            if (progress > bestProgress) {
                bestProgress = progress;
            }
        }
        else {
            initialState = true;
        }

        // pick questions
        return pickQuestion(initialState);
    }

    public void resetProgress()
    {
        // onReset runs before any field is cleared. clearCurrent moves the current question into
        // previousQuestion, which the next line empties, so both end up null while bestProgress is
        // kept.
        onReset();
        clearCurrent(null);
        previousQuestion = null;
        progress = 0;
        lives = getMaxLives();
        timeSpent = 0;
        resetOnStart = false;
    }

    public final void clearCurrent(Question question)
    {
        previousQuestion = currentQuestion;
        currentQuestion = null;
    }

    /**
     * initialState is true only when there was no current question, as on a session's first
     * request.
     */
    public abstract Question pickQuestion(boolean initialState);

    public void onAnswered(Question question, int result)
    {
    }

    public void onReset()
    {
    }
}
