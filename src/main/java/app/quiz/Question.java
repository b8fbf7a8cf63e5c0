/*
 * Holds one question and converts it to and from JSON. toJson writes the type as type - 1 and the
 * entries as their ids; the JSON constructor reverses this by adding 1 and resolving the ids
 * through QuestionBank.entriesFromIds, so type 3 is saved as 2. validate checks a question against
 * its quiz, and getEntry() reaches the current entry through currentEntryIndex.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question: its entries, the fields used for the answer and the question, and the index of the
 * correct entry.
 */
public class Question {

    /** Options of a question, copied from its quiz. */
    public enum Flag {
        SHOW_HINTS, BONUS_HINTS_FOR_CORRECT_ANSWER, SHOW_EXTRA_HINTS, SHOW_TITLE, SHOW_INFO, NO_QUESTION_ANIMATION
    }

    public final int id;
    // question type, 1 to 7
    public final int type;
    public final List<QuizEntry> entries;
    public final String answerField;
    public final String questionField;
    public final int correctIndex;
    public final EnumSet<Flag> options = EnumSet.noneOf(Flag.class);

    // hints still to win with this question
    public int hintsLeft;

    // answered: counts toward progress when the session advances
    public boolean finished;

    public Question(int id, int type, List<QuizEntry> entries, String answerField, String questionField, int correctIndex)
    {
        this.id = id;
        this.type = type;
        // The list is copied, so later changes to the caller's list do not change this question.
        this.entries = new ArrayList<>(entries);
        this.answerField = answerField;
        this.questionField = questionField;
        this.correctIndex = correctIndex;
    }

    public Question(QuestionBank db, JSONObject json) throws JSONException
    {
        id = json.getInt("id");
        // the type is saved as its ordinal
        type = json.getInt("type") + 1;
        entries = db.entriesFromIds(json.getJSONArray("entries"));
        answerField = json.getString("answer-field");
        questionField = json.getString("question-field");
        correctIndex = json.getInt("correct");
        // Saves without "hints" or "finished" load as 0 and false.
        hintsLeft = json.optInt("hints", 0);
        finished = json.optBoolean("finished", false);
    }

    public JSONObject toJson(JSONObject json) throws JSONException
    {
        // Subclasses overwrite this tag after calling here, as ChoiceQuestion does with 1.
        json.put("class", 0);
        json.put("id", id);
        json.put("type", type - 1);
        JSONArray a = new JSONArray();
        for (QuizEntry e : entries) {
            a.put(e.id);
        }
        json.put("entries", a);
        json.put("answer-field", answerField);
        json.put("question-field", questionField);
        json.put("correct", correctIndex);
        json.put("hints", hintsLeft);
        json.put("finished", finished);
        return json;
    }

    /**
     * Fails for a saved question whose quiz now uses another type or whose correct index is
     * outside its entries, e.g. index 4 with 4 entries.
     */
    public boolean validate(QuizInfo info)
    {
        return type == info.questionType && correctIndex >= 0 && correctIndex < entryCount();
    }

    /**
     * getEntry() goes through this method, so an override changes which entry getEntry() returns.
     */
    public int currentEntryIndex()
    {
        return correctIndex;
    }

    public int getCorrectIndex()
    {
        return correctIndex;
    }

    public int entryCount()
    {
        return entries.size();
    }

    public QuizEntry getEntry(int index)
    {
        // Out-of-range indexes give null instead of throwing.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public QuizEntry getEntry()
    {
        return getEntry(currentEntryIndex());
    }
}
