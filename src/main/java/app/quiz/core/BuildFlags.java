package app.quiz.core;

import java.util.WeakHashMap;

/**
 * The build's switches; the debug tools stay off in this build.
 */
public final class BuildFlags
{
    /**
     * Static and not final, so these are not compile-time constants and code reads the value
     * current at that moment.
     */
    public static boolean DEBUG = false;
    public static boolean VERBOSE = false;
    public static boolean menuAnimations = true;

    // objects watched from the debug dialog
    public static final WeakHashMap<Object, String> trackedObjects = new WeakHashMap<>();
}
