/*
 * The Save button handler: reads the checked row, maps it to a language code, stores the code
 * through LocalePrefs, then calls openNextScreen.
 */
package audiobooks.search.ui.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;

import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.Locales;

/**
 * Save: stores the language checked in the list, then moves on.
 */
final class StartSelectListener implements DialogInterface.OnClickListener {
    final StartActivity activity;
    final LocalePrefs prefs;

    StartSelectListener(StartActivity startActivity, LocalePrefs localePrefs) {
        activity = startActivity;
        prefs = localePrefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list's positions follow Locales.languageNames, and so Locales.languageCodes.
        int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        prefs.saveLanguage(Locales.languageCodes[position]);
        activity.openNextScreen();
    }
}
