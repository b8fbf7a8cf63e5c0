/*
 * Starts external activities from an Activity: a feedback email draft, a web page for an encoded
 * term, a Wikipedia article in the current language, and a store page. Each method catches and
 * logs failures instead of passing them to the caller. openWikipedia and the store page fallback
 * both build their links through openUrl.
 */
package app.quiz.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerex.easypics.R;
import com.dralerex.quiz.ads.AdsOpenObserver;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.core.LanguageManager;
import app.util.StringHelpers;

import java.util.Objects;

public class Links
{
  public static void
  sendFeedbackEmail(@Nullable Activity activity)
  {
    if (activity == null)
      return;

    Objects.requireNonNull(AppConfig.getModeRegistry());
    final String subject =
        activity.getResources().getString(R.string.email_subject) +
        " (Android 3.2.0)"
    ;
    final String text =
        activity.getResources().getString(R.string.email_text);
    try {
      // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, and the
      // recipient, subject and body are passed as extras.
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      intent.setData(Uri.parse("mailto:"));
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
          "feedback@example.com"
      });
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      // The form of Html.fromHtml that takes flags exists from Android N on, so older versions use
      // the single-argument form.
      intent.putExtra(Intent.EXTRA_TEXT,
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
              Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
              : Html.fromHtml(text)
      );
      // The ad hold below runs only after startActivity returns, so a failed launch leaves
      // adBlockedUntil unchanged.
      activity.startActivity(intent);

      Objects.requireNonNull(AppConfig.getModeRegistry());
      // hold off app-open ads for two minutes
      AdsOpenObserver.adBlockedUntil = SystemClock.elapsedRealtime()
          + 120000L;
    }
    catch (Exception e) {
      AppLog.error(e.toString());
    }
  }

  public static void
  openUrl(@Nullable Activity activity, @NonNull String baseUrl,
      @NonNull String term)
  {
    // The term is percent-encoded before it is appended, so "New York" becomes "New%20York"; a
    // null activity makes startActivity throw, and the exception is caught and logged.
    final String url = StringHelpers.newBuilderOf(baseUrl).append(
          Uri.encode(term)
        ).toString()
    ;
    try {
      activity.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse(url))
      );
    }
    catch (Exception e) {
      AppLog.error(e.toString());
    }
  }

  public static void
  openWikipedia(@Nullable Activity activity, String term)
  {
    final LanguageManager.Language language =
        AppConfig.getLanguageManager().currentLanguage;
    String locale = "en";
    if (language == null)
      locale = "en";
    else {
      // The language code is used as the subdomain, so "de" stays "de", while codes starting with
      // "in" or "nb" are rewritten first.
      if (language.languageCode.startsWith("in"))
        locale = "id";  // Indonesian
      else if (language.languageCode.startsWith("nb"))
        locale = "no";  // Norwegian
      else
        locale = language.languageCode;
    }
    openUrl(activity, "https://" + locale + ".m.wikipedia.org/wiki/", term);
  }

  /**
   * Opens the store page of an app, falling back to the web page.
   *
   * @param activity  Activity
   * @param appId     application id
   */
  public static void
  openMarket(@Nullable Activity activity, @NonNull String appId)
  {
    try {
      activity.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse(
          "market://details?id=" + appId
        ))
      );
    }
    catch (ActivityNotFoundException e) {
      AppLog.warn("market:// link does not work");
      openUrl(activity, "https://play.google.com/store/apps/details?id=", appId);
    }
    catch (Exception e) {
      AppLog.error(e.toString());
    }
  }
}
