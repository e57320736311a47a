/*
 * Any tap in the list enables Save, whichever row was chosen. The choice itself is read later from
 * the list's checked item by StartSelectListener.
 */
package audiobooks.search.ui.activites;

import android.content.DialogInterface;

import audiobooks.search.image.LocalePrefs;

/**
 * A choice in the language list enables Save.
 */
final class StartItemSelectListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    StartItemSelectListener(StartActivity startActivity, LocalePrefs localePrefs) {
        activity = startActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setSaveButtonEnabled(true);
    }
}
