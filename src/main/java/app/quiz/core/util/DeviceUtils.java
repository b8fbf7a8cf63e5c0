package app.quiz.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.util.List;

public class DeviceUtils
{
  /**
   * Shared scratch object for display metrics; main thread only.
   */
  public static final DisplayMetrics displayMetrics = new DisplayMetrics();

  /** Display size in pixels; it changes with the orientation. */
  public static Point getScreenSize(Activity activity)
  {
    Point size = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(size);
    return size;
  }

  public static boolean isLandscape(Context context)
  {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static boolean isTablet(Context context)
  {
    // Smallest width does not change with orientation, so a device is a tablet in both
    // orientations or in neither.
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  public static void showToast(Context context, @StringRes int text, int duration)
  {
    Toast.makeText(context, text, duration).show();
  }

  /** Adds the views of the given type under root to out, in layout order. */
  public static <T extends View> void collectViews(List<T> out, ViewGroup root, boolean recursive, Class<T> type)
  {
    // A view group that matches the type is added but not searched further, so matches nested
    // inside a match are left out.
    for (int i = 0; i < root.getChildCount(); i++)
    {
      View child = root.getChildAt(i);
      if (type.isInstance(child))
        out.add(type.cast(child));
      else if (recursive && child instanceof ViewGroup)
        collectViews(out, (ViewGroup) child, true, type);
    }
  }
}
