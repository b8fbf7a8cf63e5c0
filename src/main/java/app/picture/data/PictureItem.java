/*
 * Describes one quiz entry as two keyed resources: name maps to a string resource and picture to a
 * drawable, and getType marks only picture as 1.
 */
package app.picture.data;

import app.quiz.QuizEntry;

public class PictureItem extends QuizEntry {
    public static final String[] keys = new String[] {"name", "picture"};

    public final int nameRes;
    public final int pictureRes;

    public PictureItem(int itemId, int stringResId, int drawableResId){
        super(itemId);
        nameRes = stringResId;
        pictureRes = drawableResId;
    }

    @Override
    public String[] getKeys() {
        return keys;
    }
    @Override
    public int getType(String key)
    {
        // A null key makes this switch throw NullPointerException; any key other than picture,
        // name included, gives 0.
        switch (key)
        {
            case "picture":
                return 1;
            default:
                return 0;
        }
    }
    @Override
    public int getResourceId(String key)
    {
        switch (key)
        {
            case "name":
                return nameRes;
            case "picture":
                return pictureRes;
            // Unknown keys give 0, not a resource id.
            default:
                return 0;
        }
    }
}
