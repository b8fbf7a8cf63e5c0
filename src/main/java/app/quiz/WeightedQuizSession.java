/*
 * A session that asks about one entry per question, drawing it at random with a weight equal to
 * its rating, so entries with higher ratings come up more often. Ratings are kept per entry id in
 * the range 0..20, with a default of 10. They shift by each answer's result in onAnswered, are
 * saved under "rating" and are cleared on reset. Entries in avoidSet are kept out of the draw
 * unless nothing else remains.
 */
package app.quiz;

import android.util.SparseIntArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.core.AppLog;
import app.quiz.core.util.RandomUtil;

public class WeightedQuizSession extends QuizSession {

    public final SparseIntArray ratings;

    public WeightedQuizSession(QuizInfo info)
    {
        super(info);

        ratings = new SparseIntArray(info.database.entryCount());
    }

    @Override
    public void load(JSONObject json)
    {
        super.load(json);

        JSONObject savedRatings = json.optJSONObject("rating");
        ratings.clear();
        if (savedRatings != null) {
            try {
                JSONArray keys = savedRatings.getJSONArray("keys");
                JSONArray values = savedRatings.getJSONArray("vals");
                ratings.clear();
                // keys and vals are parallel arrays read from the end, and the shorter one sets
                // the count. Each value is clamped to 0..20, and a read error keeps the pairs read
                // so far.
                int n = Math.min(keys.length(), values.length());
                for (--n; n >= 0; --n) {
                    int value = values.getInt(n);
                    if (value < 0) {
                        value = 0;
                    }
                    else if (value > 20) {
                        value = 20;
                    }
                    ratings.put(keys.getInt(n), value);
                }
            } catch (JSONException e) {
                AppLog.warn(e.toString());
            }
        }
    }

    @Override
    public void save(JSONObject json) throws JSONException
    {
        super.save(json);

        json.put("rating", AppLog.ratingsToJson(ratings));
    }

    @Override
    public void onReset()
    {
        // resetProgress runs from the QuizSession constructor before ratings is assigned, so
        // ratings is still null on that first call.
        if (ratings != null) {
            ratings.clear();
        }
    }

    @Override
    public Question pickQuestion(boolean firstCall)
    {
        QuestionBank db = getQuestionBank();
        QuizEntry answer = null;

        // move the entries of the avoidSet to the front of the array
        int avoidedCount = 0;
        // Each avoided entry found in the shared entryArray is moved into a growing prefix, so the
        // draw below runs only over entryArray[avoidedCount..].
        for (QuizEntry e : avoidSet) {
            int i;
            for (i = 0; i < db.entryArray.length && db.entryArray[i] != e; ++i)
                ;
            if (i < db.entryArray.length && i >= avoidedCount) {
                QuizEntry x = db.entryArray[avoidedCount];
                db.entryArray[avoidedCount++] = db.entryArray[i];
                db.entryArray[i] = x;
            }
        }

        // total weight of the remaining entries; a rating <= 0 counts as 1
        int totalWeight = 0;
        for (int i = avoidedCount; i < db.entryArray.length; ++i) {
            int id = db.entryArray[i].id;
            int rating = ratings.get(id, 10);
            // Example: ratings of 10, 2 and 0 give weights of 10, 2 and 1, for a total of 13. A
            // draw of 11 passes the first cumulative total of 10 and stops at 12, picking the
            // second entry.
            totalWeight += (rating <= 0 ? 1 : rating);
        }
        if (totalWeight > 0) {
            int draw = RandomUtil.nextInt(0, totalWeight - 1);
            int weightSoFar = 0;
            for (int i = avoidedCount; i < db.entryArray.length; ++i) {
                int id = db.entryArray[i].id;
                int rating = ratings.get(id, 10);
                weightSoFar += (rating <= 0 ? 1 : rating);
                // With draw in 0..totalWeight-1, the draw always stops within the loop, because
                // weightSoFar reaches totalWeight at the last entry.
                if (draw < weightSoFar) {
                    answer = db.entryArray[i];
                    break;
                }
            }
            if (answer == null) {
                AppLog.warn("should never happen");
            }
        }
        else {
            AppLog.warn("not enough data entries: total <= 0");
            // totalWeight is 0 only when every entry is in the avoidSet or the bank is empty; an empty
            // bank throws here.
            answer = db.entryArray[0];
        }

        if (answer == null) {
            AppLog.warn("null result");
            return null;
        }
        // The drawn answer is passed as the override of a one-entry question, so it is the
        // question's only entry, at index 0, which onAnswered reads back.
        return createQuestion(1, answer, null);
    }

    @Override
    public void onAnswered(Question question, int result)
    {
        if (result == 0 || question.entryCount() == 0) {
            return;
        }
        int id = question.getEntry(0).id;
        if (id < 0) {
            return;
        }
        // A zero result changes nothing; otherwise the rating moves by result and is clamped. For
        // example, 10 with -3 gives 7, and 18 with +5 gives 20.
        int rating = Math.min(Math.max(ratings.get(id, 10) + result, 0), 20);
        ratings.put(id, rating);
    }

}
