package app.quiz;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The entries used most recently, oldest first, at most capacity of them once updated.
 */
public class AvoidSet implements Iterable<QuizEntry> {

    public final int capacity;
    public final LinkedHashSet<QuizEntry> entries = new LinkedHashSet<>();
    /**
     * Ids in entry order, refreshed only by update(), so they are stale after add or clear.
     */
    public final List<Integer> ids = new ArrayList<>();

    public AvoidSet(int capacity)
    {
        this.capacity = capacity;
    }

    public void clear()
    {
        entries.clear();
        ids.clear();
    }

    /**
     * The set may grow past capacity until update() is called.
     */
    public void add(QuizEntry entry)
    {
        // a used entry becomes the most recent one
        entries.remove(entry);
        entries.add(entry);
    }

    public void add(List<QuizEntry> list)
    {
        for (QuizEntry e : list) {
            add(e);
        }
    }

    // drops the oldest entries beyond the capacity and brings the ids up to date
    public void update()
    {
        Iterator<QuizEntry> it = entries.iterator();
        // Removes oldest first: capacity 3 with 5 entries drops the two oldest. A capacity of 0 or
        // below empties the set.
        for (int n = entries.size(); n > capacity; --n) {
            it.next();
            it.remove();
        }
        ids.clear();
        for (QuizEntry e : entries) {
            ids.add(e.id);
        }
    }

    @Override
    public Iterator<QuizEntry> iterator()
    {
        return entries.iterator();
    }
}
