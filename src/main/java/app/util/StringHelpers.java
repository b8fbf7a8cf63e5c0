/*
 * Collects small static helpers that join strings and numbers through StringBuilder or +, log the
 * result, do integer arithmetic, and prefill a QuizInfo.Builder. The build methods each start a
 * new builder presized to initialCapacity. The append methods that take a StringBuilder write into
 * the caller's builder, and those that return a String return its whole content, including
 * anything written there earlier.
 */
package app.util;

import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.quiz.QuizInfo;

import org.xmlpull.v1.XmlPullParser;

public class StringHelpers {
    public static StringBuilder newBuilderOf(String text){
        return new StringBuilder().append(text);
    }
    /**
     * initialCapacity only presizes the buffer: longer output still grows it, while a negative
     * value throws NegativeArraySizeException. For example, buildSequence(8, "r", 2, ":", 5) holds
     * "r2:5".
     */
    public static StringBuilder buildSequence(int initialCapacity, String prefix, int axis, String separator, int position){
        return new StringBuilder(initialCapacity).append(prefix).append(axis).append(separator).append(position);
    }
    public static StringBuilder buildLongSequence(int initialCapacity, String prefix, long time, String suffix){
        return new StringBuilder(initialCapacity).append(prefix).append(time).append(suffix);
    }
    public static String buildString(int initialCapacity, String prefix, int position){
        return new StringBuilder(initialCapacity).append(prefix).append(position).toString();
    }
    public static String buildStringFull(int initialCapacity, String prefix, int axis, String separator, int position){
        return new StringBuilder(initialCapacity).append(prefix).append(axis).append(separator).append(position).toString();
    }
    public static String buildLongString(int initialCapacity, String prefix, long time, String suffix){
        return new StringBuilder(initialCapacity).append(prefix).append(time).append(suffix).toString();
    }
    /**
     * Java string concatenation writes a null oldValue as "null", so appendInt(null, 3) gives
     * "null3". appendUri and concatFragment do the same with null values and otherwise use the
     * toString of the Uri or Fragment.
     */
    public static String appendInt(String oldValue, int newValue){
        return oldValue + newValue;
    }
    public static void appendFourTo(StringBuilder sb, String string1, String string2, String string3, String string4){
        sb.append(string1);
        sb.append(string2);
        sb.append(string3);
        sb.append(string4);
    }
    public static String appendUri(String oldValue, Uri newUri){
        return oldValue + newUri;
    }
    public static void appendLong(StringBuilder sb, String prefix, long time, String suffix){
        sb.append(prefix);
        sb.append(time);
        sb.append(suffix);
    }
    /**
     * The caller's builder keeps the appended text after the call, so reusing it for another
     * message repeats the earlier content.
     */
    public static String appendThree(StringBuilder sb, String string1, String string2, String string3){
        sb.append(string1);
        sb.append(string2);
        return sb.append(string3).toString();
    }
    public static String appendFour(StringBuilder sb, String string1, String string2, String string3, String string4){
        sb.append(string1);
        sb.append(string2);
        sb.append(string3);
        return sb.append(string4).toString();
    }
    public static String concatFragment(String prefix, Fragment fragment, String suffix){
        return prefix + fragment + suffix;
    }

    public static String appendTwo(StringBuilder sb, String string1, String string2){
        sb.append(string1);
        return sb.append(string2).toString();
    }
    /**
     * Logs the builder's full content at debug level after adding the fragment's text; sb stays
     * changed afterwards.
     */
    public static void logFragment(StringBuilder sb, Fragment fragment, String tag){
        sb.append(fragment);
        Log.d(tag, sb.toString());
    }
    public static void logWarning(int initialCapacity, String message, int position, String tag){
        Log.w(tag, new StringBuilder(initialCapacity).append(message).append(position).toString());
    }
    /**
     * Integer division truncates before the add: (1080 - 40) / 6 + 2 gives 173 + 2 = 175;
     * parts 0 throws ArithmeticException.
     */
    public static int scaledOffset(int total, int used, int parts, int offset){
        return (total - used) / parts + offset;
    }
    /**
     * The sum wraps on int overflow without any error.
     */
    public static int sumInts(int a, int b, int c, int d){
        return a + b + c + d;
    }
    /**
     * Only these three fields are set; every other field keeps whatever the Builder's constructor
     * gives it.
     */
    public static QuizInfo.Builder newQuizBuilder(String name, String database, int questionType){
        QuizInfo.Builder builder = new QuizInfo.Builder();
        builder.name = name;
        builder.dataSource = database;
        builder.quizType = questionType;
        return builder;
    }
    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String name){
        sb.append(parser.getPositionDescription());
        return sb.append(name).toString();
    }
    public static String concatThree(String string1, String string2, String string3){
        return string1 + string2 + string3;
    }
    public static String concatTwo(String string1, String string2){
        return string1 + string2;
    }
    /**
     * Multiplication comes before division, so scaleAndAdd(10, 3, 4, 1) is 30 / 4 + 1 = 7 + 1 = 8,
     * where dividing first would give 2 * 3 + 1 = 7. baseValue * ratio can overflow int before the
     * division, and a divisor of 0 throws ArithmeticException.
     */
    public static int scaleAndAdd(int baseValue, int ratio, int divisor, int offset){
        return (baseValue * ratio / divisor) + offset;
    }
}
