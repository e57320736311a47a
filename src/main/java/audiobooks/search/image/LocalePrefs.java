/*
 * Saves a language code in the private "general" preferences under "language". Applying it sets
 * the default Locale and updates the context's resources configuration. applySavedLocale reads the
 * code back and applies it only when one was saved.
 */
package audiobooks.search.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class LocalePrefs {
	private final SharedPreferences prefs;
	private String keyLabel = "Language";
	private String languageKey = "language";
	
	public LocalePrefs(Context context) {
		prefs = context.getSharedPreferences("general", Context.MODE_PRIVATE);
	}

	public static void applySavedLocale(Context context) {
		// applying saved locale
		LocalePrefs prefs = new LocalePrefs(context);
		String lang = prefs.getSavedLanguage();
		// Until a language is saved, the locale stays as it is.
		if (lang != null)
			applyLocale(context, lang);
	}

	public static void applyLocale(Context context, String lang) {
		// The string is used as-is as a Locale language code.
		Locale identifier = new Locale(lang);
		Locale.setDefault(identifier);
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = identifier;
		// Only the resources of the given context are updated, so each context that shows text
		// needs this call.
		resources.updateConfiguration(configuration, displayMetrics);
	}

	public final String getSavedLanguage() {
		return prefs.getString(languageKey, null);
	}

	public final void saveLanguage(CharSequence attributes) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// String.valueOf stores the text "null" for a null argument, and getSavedLanguage would
		// then return it.
		prefsEditor.putString(languageKey, String.valueOf(attributes));
		// commit writes synchronously, so the value is stored before this method returns.
		prefsEditor.commit();
	}
}
