/*
 * Saves the language picked in a list dialog and reports the change to the analytics tracker. The
 * clicked position indexes Locales.languageCodes, so the dialog items must follow that array's
 * order.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

import audiobooks.search.AudioBooks;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.Locales;

final class LanguageChangeListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final LocalePrefs language;

    LanguageChangeListener(MainActivity mainActivity, LocalePrefs locale) {
        activity = mainActivity;
        language = locale;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        language.saveLanguage(Locales.languageCodes[which]);
        // The event label is read back from the saved preference rather than taken from the chosen
        // code.
        AudioBooks.getTracker().a(com.google.analytics.tracking.android.aq.a("dialog", "change_language", language.getSavedLanguage(), null).a());
    }
}
