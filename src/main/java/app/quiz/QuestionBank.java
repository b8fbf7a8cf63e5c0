/*
 * Holds a fixed set of quiz entries and serves lookups on them in three ways: by id through a
 * sparse map, in order through a read-only list, and through an array copy that callers reorder in
 * place. Ids must be non-negative and unique, and the constructor enforces this. shuffleAvoiding
 * keeps avoidSet entries out of the leading slots of a shuffled order. isAmbiguous rejects entries
 * that are too alike to share a question.
 */
package app.quiz;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.quiz.core.AppLog;
import app.quiz.core.util.RandomUtil;

public class QuestionBank {

    public final List<QuizEntry> entries;
    public final QuizEntry[] entryArray;
    public final SparseArray<QuizEntry> entriesById;

    public QuestionBank(QuizEntry ... data)
    {
        entries = Collections.unmodifiableList(Arrays.asList(data));
        // entryArray is a clone, so the session classes can shuffle it in place without changing
        // the order of entries or entriesById.
        entryArray = data.clone();
        entriesById = new SparseArray<>(data.length);
        for (QuizEntry entry: data) {
            int id = entry.id;
            if (id < 0) {
                throw new IllegalArgumentException("QuizDatabase(): entry without a valid id: " + entry);
            }
            if (entriesById.get(id) != null) {
                throw new IllegalArgumentException("QuizDatabase(): non-unique ids: " + entry);
            }
            entriesById.put(id, entry);
        }
    }

    // shuffle the data list while moving the entries of the avoidSet to the end
    public List<QuizEntry> shuffleAvoiding(AvoidSet avoidSet)
    {
        ArrayList<QuizEntry> a = new ArrayList<>(entries);
        int n = avoidSet.ids.size();
        // n is the number of leading slots that still need a non-avoided entry. When n reaches
        // zero, j returns to the end, so the remaining entries, avoided ones included, are
        // shuffled evenly. Example: with 5 entries and 2 avoided, two non-avoided entries come
        // first and the other three follow in random order.
        for (int i = 0, j = a.size() - 1; i <= j; ) {
            int k = RandomUtil.nextInt(i, j);
            QuizEntry e = a.get(k);
            if (n <= 0 || !avoidSet.entries.contains(e)) {
                if (k != i) {
                    Collections.swap(a, k, i);
                }
                ++i;
                if (n > 0 && --n == 0) {
                    j = a.size();
                    --j;
                }
            }
            else {
                if (k != j) {
                    Collections.swap(a, k, j);
                }
                --j;
            }
        }
        // n stays positive only when the range closed before enough non-avoided entries were
        // found.
        if (n > 0) {
            AppLog.warn("too many items in the avoidSet");
        }
        return a;
    }

    public ArrayList<QuizEntry> copyEntries()
    {
        return new ArrayList<>(entries);
    }

    public List<QuizEntry> entriesFromIds(JSONArray ids) throws JSONException
    {
        // A null array gives an empty list. Unknown ids are logged and dropped, while the order
        // and any duplicates are kept.
        if (ids == null) {
            return new ArrayList<>();
        }

        int n = ids.length();
        ArrayList<QuizEntry> list = new ArrayList<>(n);

        for (int i = 0; i < n; ++i) {
            int id = ids.getInt(i);
            QuizEntry entry = findEntry(id);
            if (entry == null) {
                AppLog.warn("undefined data entry with id = %d", id);
            }
            else {
                list.add(entry);
            }
        }

        return list;
    }

    public QuizEntry findEntry(int id)
    {
        if (id < 0) {
            AppLog.warn("negative argument");
            return null;
        }
        return entriesById.get(id);
    }

    public int entryCount()
    {
        return entries.size();
    }

    // ------

    // check: is it virtually impossible to tell the answer from the question
    public final boolean isAmbiguous(QuizEntry answer, List<QuizEntry> entryList, String fieldId)
    {
        // invalid arguments, no comparison
        if (fieldId == null || fieldId.isEmpty()) {
            return false;
        }
        // A strength of 5 or more, or a matchCount of zero, makes the entry ambiguous at once.
        // Otherwise it is ambiguous when any listed entry has the same matchCount for this field.
        if (answer.strength(fieldId) >= 5) {
            return true;
        }

        int match = answer.matchCount(fieldId);
        if (match == 0) {
            return true;
        }
        for (QuizEntry other: entryList) {
            if (other.matchCount(fieldId) == match) {
                return true;
            }
        }
        return false;
    }
}
