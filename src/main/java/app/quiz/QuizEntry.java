package app.quiz;

import android.content.Context;

/**
 * One data row of a question bank: a unique id and values under keys.
 */
public abstract class QuizEntry {

    public final int id;

    public QuizEntry(int id)
    {
        this.id = id;
    }

    public abstract String[] getKeys();

    // 0: text, 1: picture
    public abstract int getType(String key);

    // resource id of the value under key, 0 when there is none
    public abstract int getResourceId(String key);

    /**
     * Same as the resource id here.
     */
    public int getInt(String key)
    {
        return getResourceId(key);
    }

    // Entries that show the same resource in a field cannot be told apart; 0 means no value.
    public int matchCount(String field)
    {
        return getResourceId(field);
    }

    /**
     * 0 unless overridden.
     */
    public int strength(String field)
    {
        return 0;
    }

    public CharSequence getText(Context context, String field, Object args)
    {
        int id = getResourceId(field);
        // Only a text field with a value gives text; a picture or a missing value gives an empty
        // string. args is unused here.
        return getType(field) == 0 && id != 0 ? context.getText(id) : "";
    }

    @Override
    public String toString()
    {
        // For example "AnimalItems(12)" for an AnimalItems entry with id 12.
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
