/*
 * Sends messages to android.util.Log under one tag at five levels, formatting them with
 * String.format only when arguments are given. It also names billing response codes, reads a whole
 * stream as one JSON object, and turns integer collections and a SparseIntArray into JSON arrays.
 */
package app.quiz.core;

import android.util.Log;
import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log, and small JSON helpers.
 */
public final class AppLog
{
    public static final String TAG = "[quizapp]";

    // a message without arguments is taken as it is, so a '%' in it needs no escaping
    private static String text(String format, Object[] args)
    {
        // Example: log("50%") prints "50%" unchanged, while log("%d%%", 50) also gives "50%".
        return args.length == 0 ? format : String.format(format, args);
    }

    public static void log(String format, Object... args)
    {
        // Plain log messages go out at info level.
        info(format, args);
    }

    public static void verbose(String format, Object... args)
    {
        Log.v(TAG, text(format, args));
    }

    public static void debug(String format, Object... args)
    {
        Log.d(TAG, text(format, args));
    }

    public static void info(String format, Object... args)
    {
        Log.i(TAG, text(format, args));
    }

    public static void warn(String format, Object... args)
    {
        Log.w(TAG, text(format, args));
    }

    public static void error(String format, Object... args)
    {
        Log.e(TAG, text(format, args));
    }

    /** The name of a billing response code. */
    public static String responseCodeName(int code)
    {
        switch (code) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            // Unknown codes keep their number, e.g. 12 gives "CODE_12".
            default: return "CODE_" + code;
        }
    }

    /** Reads the whole stream as one JSON object; null when the text is not one. */
    public static JSONObject readJson(InputStream stream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the end of the stream; the stream is left open, so the caller closes it.
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        try {
            // Decoded as UTF-8; text that is not a JSON object gives null, while read errors still
            // throw IOException.
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray toJsonArray(Collection<Integer> values) throws JSONException
    {
        JSONArray a = new JSONArray();
        // Unboxing means a null element throws NullPointerException.
        for (int v : values) {
            a.put(v);
        }
        return a;
    }

    /** Writes {"keys": [...], "vals": [...]}. */
    public static JSONObject ratingsToJson(SparseIntArray ratings) throws JSONException
    {
        JSONArray keys = new JSONArray();
        JSONArray vals = new JSONArray();
        // SparseIntArray keeps its keys in ascending order, so keys[i] belongs to vals[i]; e.g.
        // {3: 5, 7: 1} gives keys [3, 7] and vals [5, 1].
        for (int i = 0; i < ratings.size(); ++i) {
            keys.put(ratings.keyAt(i));
            vals.put(ratings.valueAt(i));
        }
        JSONObject o = new JSONObject();
        o.put("keys", keys);
        o.put("vals", vals);
        return o;
    }
}
