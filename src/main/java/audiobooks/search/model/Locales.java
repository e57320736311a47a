/*
 * Fixed tables of country codes and of the app's language codes, with a display name for each
 * language.
 */
package audiobooks.search.model;

import java.util.Locale;

public final class Locales {
  public static final String[] countryCodes = {
      "LV", "LT", "EE",                                    // BALTIC
      "RU", "BY", "UA", "KZ", "GE", "AZ", "AM", "KG",
      "MD", "TJ", "TM", "UZ", "MN"
  };

  public static final CharSequence[] languageCodes = new CharSequence[] {
      "ru", "en", "pl"
  };

  /**
   * Names are built once, when the class loads, in the device's default display locale: "ru" on an
   * English device gives "Russian". The order matches languageCodes.
   */
  public static final String[] languageNames = new String[] {
      new Locale((String) languageCodes[0]).getDisplayName(),
      new Locale((String) languageCodes[1]).getDisplayName(),
      new Locale((String) languageCodes[2]).getDisplayName()
  };
}
