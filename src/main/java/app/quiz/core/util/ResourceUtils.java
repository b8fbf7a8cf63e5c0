package app.quiz.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.util.regex.Pattern;

public class ResourceUtils
{
  /**
   * Declared but not read anywhere here.
   */
  private final static TypedValue TYPED_VALUE = new TypedValue();

  /**
   * Creates a SpannableString where the first U+0024 (dollar symbol) is
   * replaced with an image of the specified size.
   */
  public static SpannableString
  createImageSpan(@NonNull Context context, @NonNull String text,
      @DrawableRes int id, int width, int height, boolean mutate)
  {
    // When there is no '$', start is -1 and setSpan throws, so callers must include one.
    final int start = text.indexOf('$');
    final SpannableString ss = new SpannableString(text);

    Drawable drawable = AppCompatResources.getDrawable(context, id);
    if (drawable != null) {
      if (width > 0 && height > 0) {
        // Mutating a fresh copy keeps the new bounds from changing the shared drawable that other
        // users hold.
        if (mutate && drawable.getConstantState() != null)
        {
          drawable = drawable.getConstantState().newDrawable().mutate();
        }
        drawable.setBounds(0, 0, width, height);
      }
      else {
        drawable.setBounds(
          0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()
        );
      }
      // The span covers only the '$' character, which the image replaces on display.
      ss.setSpan(
        new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start+1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }
    return ss;
  }

  /**
   * Every call shares this one buffer, so resolveColor must not be called from more than one
   * thread at a time.
   */
  public final static @NonNull int[] ATTR_BUFFER = new int[1];

  /**
   * Resolves a color that matches the color of the specified attribute. If
   * the attribute has no value, the color of the supplied resource is
   * returned.
   *
   * @param context  the context used to resolve the color
   * @param attr     the attribute id
   * @param fallback the color resource to use when the attribute has no
   *                 value
   * @return         the color associated with the specified attribute id or
   *                 the color of the supplied resource
   */
  public static int
  resolveColor(@NonNull Context context, @AttrRes int attr, @ColorRes int fallback)
  {
    ATTR_BUFFER[0] = attr;
    TypedArray values = context.obtainStyledAttributes(ATTR_BUFFER);
    int color;
    if (values.hasValue(0))
      color = values.getColor(0, Color.RED);
    else
      color = ContextCompat.getColor(context, fallback);
    // The TypedArray must be recycled once the color is read, and not touched afterwards.
    values.recycle();
    return color;
  }

  /** Matches '{' or '}'. */
  public static final Pattern BRACE_PATTERN = Pattern.compile("[{}]");

  /**
   * Use this function instead of Context.getString, to remove '{' and '}'
   * from strings.
   *
   * @param context  source of string to be read
   * @param id       resource id
   * @return         string with all occurrences of '{' and '}' symbols
   *                 removed
   */
  public static String
  getStringWithoutBraces(@NonNull Context context, @StringRes int id)
  {
    String text = context.getString(id);
    // The text is scanned for braces first, so strings without them skip the regex and are
    // returned unchanged.
    for (int i = text.length()-1; i >= 0; --i) {
      char ch = text.charAt(i);
      if (ch == '{' || ch == '}') {
        text = BRACE_PATTERN.matcher(text).replaceAll("");
        break;
      }
    }
    return text;
  }
}
