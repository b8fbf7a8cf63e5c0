/*
 * Upper-cases single characters through a static table built from paired lowercase and uppercase
 * strings for Latin, Cyrillic, Greek and Vietnamese letters. The static block fills CASE_MAP once
 * when the class loads, and addCaseMapping pairs characters by position. convertChar first applies
 * the caller's exceptions and a Turkish rule for 'i', then looks the character up in the table.
 */
package app.quiz.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerex.easypics.R;

import app.config.AppConfig;
import app.quiz.core.AppLog;
import app.quiz.core.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CaseMapping
{
  /**
   * Maps each lowercase character to its capital; several keys may share one value, and a
   * character with no key is returned unchanged by convertChar.
   */
  public final static Map<Character,Character> CASE_MAP = new HashMap<>();
  static {
    addCaseMapping("abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");

    // Cyrillic lowercase
    addCaseMapping("абвгдежзийклмнопрстуфхцчшщъыьэюяґєїі","АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯҐЄЇІ");

    // Latin lowercase with diacritics
    addCaseMapping("\u00E1\u00E9\u00ED\u00F3\u00FA\u00E0\u00E8\u00EC\u00F2\u00F9\u00E4\u00EB\u00EF\u00F6\u00FC\u016F\u00FF\u00E2\u00EA\u00EE\u00F4\u00FB\u00E3\u00F5\u0153\u00E6\u00F8\u00E5\u00F1\u00E7\u0451\u010D\u011B\u0148\u0159\u0161\u017E\u010F\u013A\u013E\u0155\u0165\u00FD\u0103\u0219\u0101\u014D\u011F\u015F\u0131\u0105\u0107\u0119\u0142\u0144\u015B\u017A\u017C\u021B\u0151\u0171\u0117\u012F\u0173\u016B",
                   "\u00C1\u00C9\u00CD\u00D3\u00DA\u00C0\u00C8\u00CC\u00D2\u00D9\u00C4\u00CB\u00CF\u00D6\u00DC\u016E\u0178\u00C2\u00CA\u00CE\u00D4\u00DB\u00C3\u00D5\u0152\u00C6\u00D8\u00C5\u00D1\u00C7\u0401\u010C\u011A\u0147\u0158\u0160\u017D\u010E\u0139\u013D\u0154\u0164\u00DD\u0102\u0218\u0100\u014C\u011E\u015EI\u0104\u0106\u0118\u0141\u0143\u015A\u0179\u017B\u021A\u0150\u0170\u0116\u012E\u0172\u016A");

    // Greek lowercase
    addCaseMapping("\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c3\u03c2\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9\u03ac\u03ad\u03ae\u03af\u03cc\u03cd\u03ce\u03ca\u03cb\u0386\u0388\u0389\u038a\u038c\u038e\u038f",
                   "\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9\u0391\u0395\u0397\u0399\u039f\u03a5\u03a9\u03aa\u03ab\u0391\u0395\u0397\u0399\u039f\u03a5\u03a9");

    // Vietnamese lowercase
    addCaseMapping("\u0111\u01a1\u01b0\u1eb1\u1ea7\u1ec1\u1ed3\u1edd\u1eeb\u1ef3\u1ea3\u1eb3\u1ea9\u1ebb\u1ec3\u1ec9\u1ecf\u1ed5\u1edf\u1ee7\u1eed\u1ef7\u1eb5\u1eab\u1ebd\u1ec5\u0129\u1ed7\u1ee1\u0169\u1eef\u1ef9\u1eaf\u1ea5\u1ebf\u1ed1\u1edb\u1ee9\u1ea1\u1eb7\u1ead\u1eb9\u1ec7\u1ecb\u1ecd\u1ed9\u1ee3\u1ee5\u1ef1\u1ef5",
                   "\u0110\u01a0\u01af\u1eb0\u1ea6\u1ec0\u1ed2\u1edc\u1eea\u1ef2\u1ea2\u1eb2\u1ea8\u1eba\u1ec2\u1ec8\u1ece\u1ed4\u1ede\u1ee6\u1eec\u1ef6\u1eb4\u1eaa\u1ebc\u1ec4\u0128\u1ed6\u1ee0\u0168\u1eee\u1ef8\u1eae\u1ea4\u1ebe\u1ed0\u1eda\u1ee8\u1ea0\u1eb6\u1eac\u1eb8\u1ec6\u1eca\u1ecc\u1ed8\u1ee2\u1ee4\u1ef0\u1ef4");
  }

  public static void
  addCaseMapping(@NonNull String lower, @NonNull String upper)
  {
    // Characters pair up by index, so lower.charAt(i) maps to upper.charAt(i); a length mismatch
    // is only logged, and the loop still runs over the length of the lower string.
    final int l = lower.length(), u = upper.length();

    if (u != l)
      AppLog.error("|l| != |u| (l = %s)", lower);

    // A key added again replaces its earlier value, so a later call wins.
    for (int i = 0; i < l; ++i)
      CASE_MAP.put(lower.charAt(i), upper.charAt(i));
  }

  /**
   * Returns the upper-case form of a letter, or the letter itself when there
   * is no mapping for it.
   */
  public static char
  convertChar(char ch, @Nullable Set<Character> except,
      @Nullable Map<Character,Character> m)
  {
    // Characters in the except set come back untouched, before the language rule or the table is
    // applied.
    if (except != null && except.contains(ch))
      return ch;
    // With Turkish as the current language, 'i' becomes the dotted capital instead of the table's
    // plain 'I'; in any other language the table applies.
    if (ch == 'i') {
      LanguageManager.Language language = AppConfig.getLanguageManager().currentLanguage;
      if (language != null && language.menuId == R.id.lang_tr)
        return '\u0130';
    }
    // Example: 'a' gives 'A', while a digit or a letter that is already upper case has no key and
    // comes back unchanged.
    Character upper = CASE_MAP.get(ch);
    if (upper != null)
      ch = upper;
    return ch;
  }
}
