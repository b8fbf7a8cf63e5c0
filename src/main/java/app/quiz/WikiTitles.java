/*
 * Finds the title of an entry's Wikipedia article for the current language: a non-zero "wiki"
 * field on the entry is a string resource id, and a per-language override map can replace that
 * resource's text.
 */
package app.quiz;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.quiz.core.LanguageManager;
import app.quiz.core.util.ResourceUtils;

/**
 * Keeps track of the Wikipedia title for different locales.
 */
public class WikiTitles
{
  public WikiTitles()
  {
    wikiTitles = new SparseArray<>(30);
  }

  public static boolean
  hasWikiLink(@Nullable QuizEntry entry)
  {
    return entry != null && entry.getInt("wiki") != 0;
  }

  public @Nullable String
  getWikiTitle(@NonNull Context ctx, @Nullable QuizEntry entry)
  {
    final LanguageManager.Language language =
        AppConfig.getLanguageManager().currentLanguage;
    final int languageId;
    if (language != null &&
        entry != null)
    {
      languageId = language.menuId;
      final int titleId = entry.getInt("wiki");
      if (titleId != 0) {
        // Overrides are looked up first by the language's menuId and then by the title resource
        // id; without a match, the resource text is used with its braces removed.
        SparseArray<String> titles = wikiTitles.get(languageId);
        String text;
        if (titles != null &&
            (text = titles.get(titleId)) != null)
        {
          return text;
        }
        else
          return ResourceUtils.getStringWithoutBraces(ctx, titleId);
      }
    }
    return null;
  }

  public final @NonNull SparseArray<SparseArray<String>> wikiTitles;
}
