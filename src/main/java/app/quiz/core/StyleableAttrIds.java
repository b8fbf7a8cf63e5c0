/*
 * Groups fixed integer attribute ids into named public static arrays, one per set, with no
 * behaviour of its own. Every array lists its ids in strictly ascending order, and any insertion
 * should keep that order.
 */
package app.quiz.core;

public final class StyleableAttrIds
{
    /**
     * Shares its first id with uniformLayoutAttrs and its second with thirdAttrIds and
     * scalableTextViewAttrs; the arrays overlap rather than partition the ids.
     */
    public static final int[] firstAttrIds = new int[]{
            2130968831,
            2130968834,
            2130968992
    };

    public static final int[] secondAttrIds = new int[]{
            2130968916,
            2130968917,
            2130968920,
            2130968922
    };

    /**
     * Ten ids, five of which also occur in scalableTextViewAttrs, both arrays starting with the
     * same smallest id.
     */
    public static final int[] thirdAttrIds =
            new int[]{
                    16842904,
                    2130968767,
                    2130968769,
                    2130968834,
                    2130968923,
                    2130968947,
                    2130968957,
                    2130969044,
                    2130969117,
                    2130969118
            };

    public static final int[] fourthAttrIds = new int[]{
            2130968828,
            2130968924,
            2130968927
    };

    /**
     * A one-id set, kept as an array like the rest.
     */
    public static final int[] fifthAttrIds = new int[]{2130968909};

    public static final int[] scalableTextViewAttrs =
            new int[]{
                    16842904,
                    2130968618,
                    2130968834,
                    2130968947,
                    2130968957,
                    2130968989,
                    2130969118,
                    2130969171,
                    2130969185
            };

    public static final int[] starProgressAttrs = new int[]{
            2130968796,
            2130968949,
            2130969027,
            2130969080,
            2130969081,
            2130969082
    };

    /**
     * Twelve consecutive ids, 2130969101 through 2130969112, with no gaps.
     */
    public static final int[] tabsViewAttrs = new int[]{
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112
    };

    public static final int[] uniformLayoutAttrs = new int[]{
            2130968831,
            2130969172
    };
}
