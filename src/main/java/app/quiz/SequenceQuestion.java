/*
 * A question that walks through its entries one at a time in a random order. order holds a
 * permutation of the entry indices, and position counts how many of them have been passed. The
 * state is saved under class 2 with seq: keys, which QuizSession.loadQuestion maps back to this
 * class. validate checks that a restored order and position still fit the entry count.
 */
package app.quiz;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quiz.core.util.RandomUtil;

public class SequenceQuestion extends Question {

    public final int[] order;
    public int position;

    public SequenceQuestion(int id, int kind, List<QuizEntry> entries, String answerField, String questionField, int correctIndex)
    {
        super(id, kind, entries, answerField, questionField, correctIndex);

        // create an array with [0 .. n-1]
        int n = entries.size();
        order = new int[n];
        position = 0;
        for (int i = 0; i < n; ++i) {
            order[i] = i;
        }

        // swap each item with a random item that has an index not greater than it
        for (int i = n - 1; i >= 1; --i) {
            int j = RandomUtil.nextInt(0, i);
            if (i != j) {
                int x = order[i];
                order[i] = order[j];
                order[j] = x;
            }
        }
    }

    @Override
    public int currentEntryIndex()
    {
        // Returns -1 once every entry has been passed, that is, when position equals the entry
        // count.
        return position >= order.length ? -1 : order[position];
    }

    @Override
    public JSONObject toJson(JSONObject json) throws JSONException {
        super.toJson(json);
        json.put("class", 2);
        json.put("seq:current", position);
        JSONArray orderJson = new JSONArray();
        for (int i : order) {
            orderJson.put(i);
        }
        json.put("seq:seq", orderJson);
        return json;
    }

    @Override
    public boolean validate(QuizInfo info) {
        int n = entryCount();
        if (!super.validate(info)) {
            return false;
        }
        // position may equal n, which means the walk has finished.
        if (position < 0 || position > n) {
            return false;
        }
        if (order == null || order.length != n) {
            return false;
        }

        // the order must be a permutation of [0 .. n-1]
        for (int i = 0; i < n; ++i) {
            boolean found = false;
            for (int j = 0; j < n; ++j) {
                if (order[j] == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    public boolean canUseEntry(int index)
    {
        if (position >= order.length || index < 0 || index >= entryCount()) {
            return false;
        }
        // The entries at order[0..position-1] have already been used; any other valid index may
        // still be chosen.
        for (int i = 0; i < position; ++i) {
            if (order[i] == index) {
                return false;
            }
        }
        return true;
    }

    public SequenceQuestion(QuestionBank db, JSONObject json) throws JSONException {
        super(db, json);

        // A missing seq:current gives -1, which validate rejects. A missing seq:seq throws
        // JSONException, which loadQuestion turns into no question.
        position = json.optInt("seq:current", -1);
        JSONArray orderJson = json.getJSONArray("seq:seq");
        int n = orderJson.length();
        order = new int[n];
        for (int i = 0; i < n; ++i) {
            order[i] = orderJson.getInt(i);
        }
    }
}
