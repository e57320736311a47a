/*
 * Entry screen that settles the app language and then moves on. The UI locale is first set to ru
 * or en by whether the device country is in Locales.countryCodes. If no language is saved yet, a
 * non-cancelable dialog offers Locales.languageNames with its save button disabled and listeners
 * given this activity and the prefs; otherwise openNextScreen runs at once and picks MainActivity
 * or AgreementActivity from the stored agreement flag.
 */
package audiobooks.search.ui.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.data.FinishOnClick;
import audiobooks.search.data.NetworkChecker;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.Locales;

import java.util.Arrays;
import java.util.Locale;

public class StartActivity extends Activity {

    private final String tag = "StartActivity";
    private AlertDialog languageDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Получим трекер
        AudioBooks.getTracker().a("&cd", getClass().getSimpleName());
		// Проверяем страну
        Locale currentLocale = Locale.getDefault();
		LocalePrefs prefs = new LocalePrefs(this);
		// The locale here follows the device country only; the saved language is checked
		// afterwards.
		if(Arrays.asList(Locales.countryCodes).contains(currentLocale.getCountry())) {
		 // Это русский рынок
			LocalePrefs.applyLocale(this, "ru");
		} else {
			LocalePrefs.applyLocale(this, "en");
		}
		setContentView(R.layout.activity_start);
		// Проверяем язык
        if (prefs.getSavedLanguage() == null) {
    		languageDialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.language)
    			.setCancelable(false)
    			.setSingleChoiceItems(Locales.languageNames, -1, new StartItemSelectListener(this, prefs))
    			.setPositiveButton(R.string.save, new StartSelectListener(this, prefs))
    			.setNegativeButton(R.string.exit, new FinishOnClick(NetworkChecker.getInstance(), this))
    			.create();
			languageDialog.show();
			// Must follow show, because the dialog's buttons exist only once it has been shown.
			setSaveButtonEnabled(false);
        } else {
        	openNextScreen();
        }
	}

	final void openNextScreen() {
		SharedPreferences preferences = getSharedPreferences("general", MODE_PRIVATE);
        // A missing agreement flag counts as not agreed, so a fresh install goes to
        // AgreementActivity.
        Class<?> destination = preferences.getBoolean("agreement", false) ? MainActivity.class :
        	AgreementActivity.class;
        // This screen is not finished here, so it stays behind the next one.
        startActivity(new Intent(StartActivity.this, destination));
	}
	
	final void setSaveButtonEnabled(boolean isEnabled) {
		languageDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEnabled);
	}

}
