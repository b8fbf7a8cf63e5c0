/*
 * Turns the current entry's answer text into letter places and fixed pieces, and fills a shuffled
 * pool of letter tiles to pick from. prepare reads the key through getKey, which takes the text of
 * the entry at getEntry() under answerField. A non-empty layoutParts marks the question as
 * prepared, so repeated calls keep the same pieces and tiles. toJson tags the saved form with
 * class 1, telling it apart from a plain Question's 0.
 */
package app.quiz;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.core.util.CaseMapping;
import app.quiz.core.util.RandomUtil;

/**
 * A question answered by putting the letters of the answer in place.
 */
public class ChoiceQuestion extends Question {

    public enum PieceType {
        LETTER_PLACE, LABEL, LINE_BREAK, SPACE, WIDE_SPACE
    }

    // the letter tiles: the letters of the answer and some extra ones, shuffled
    public final List<String> letterPool = new ArrayList<>();
    // the answer as places for letters and fixed labels
    public final List<Pair<PieceType, String>> layoutParts = new ArrayList<>();
    public boolean skipped;

    public ChoiceQuestion(int id, int type, List<QuizEntry> entries, String answerField, String questionField, int correctIndex)
    {
        super(id, type, entries, answerField, questionField, correctIndex);
    }

    public ChoiceQuestion(QuestionBank db, JSONObject json) throws JSONException
    {
        super(db, json);
    }

    @Override
    public JSONObject toJson(JSONObject json) throws JSONException
    {
        super.toJson(json);
        // This put replaces the 0 that super.toJson has just written under the same key.
        json.put("class", 1);
        return json;
    }

    public String getPrompt()
    {
        return questionField;
    }

    public String getKey(Context context)
    {
        // getText gives "" when the field is not text or has no resource, so prepare then makes no
        // places and the pool gets only extra letters.
        return getEntry().getText(context, answerField, null).toString();
    }

    // Builds the pieces once; the caller clears them to rebuild.
    public void prepare(Context context, int lettersRes, Set<String> letterSet)
    {
        if (!layoutParts.isEmpty()) {
            // Already prepared: keep the current pieces and the tile order the player sees.
            return;
        }
        // Example: a key of "Red fox" gives three places, a SPACE and three more places, with six
        // answer letters in the pool, so fifteen extras are added.
        for (char ch : getKey(context).toCharArray()) {
            if (Character.isLetter(ch)) {
                // The letter is converted by CaseMapping.convertChar before it is used, so the
                // place and its tile hold the same string.
                String letter = String.valueOf(CaseMapping.convertChar(ch, null, null));
                layoutParts.add(new Pair<>(PieceType.LETTER_PLACE, letter));
                letterPool.add(letter);
            } else if (ch == ' ') {
                layoutParts.add(new Pair<>(PieceType.SPACE, " "));
            } else {
                layoutParts.add(new Pair<>(PieceType.LABEL, String.valueOf(ch)));
            }
        }
        List<String> letters = new ArrayList<>();
        // A given letter set takes precedence over the resource string; each character of that
        // string is one candidate.
        if (letterSet != null) {
            letters.addAll(letterSet);
        } else {
            for (char ch : context.getString(lettersRes).toCharArray()) {
                letters.add(String.valueOf(ch));
            }
        }
        // extra letters up to the 21 letter buttons
        for (int n = 21 - letterPool.size(); n > 0 && !letters.isEmpty(); --n) {
            // Picks at random, so extras may repeat each other or the answer's letters; nothing is
            // added when the pool already has 21 or more tiles.
            letterPool.add(letters.get(RandomUtil.nextInt(0, letters.size() - 1)));
        }
        // Shuffling with the shared RandomUtil.random hides the answer's order among the extras.
        Collections.shuffle(letterPool, RandomUtil.random);
    }
}
