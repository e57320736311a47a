/*
 * Follows the first-start flow. StartActivity asks for a language, stores it under language in the
 * general preferences and opens AgreementActivity, whose accept button stores agreement and opens
 * MainActivity. The chosen language sets both the configuration locale and the agreement asset
 * page that is loaded. Once both values are saved, a later start goes straight to MainActivity;
 * preferences persist within a test, which is why the second launch in the first test sees no
 * dialog.
 */
package audiobooks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import audiobooks.search.ui.activites.AgreementActivity;
import audiobooks.search.ui.activites.MainActivity;
import audiobooks.search.ui.activites.StartActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void firstStartAsksTheLanguageSavesItAndOpensTheAgreement() {
        // The default locale is set before launch, and the app's configuration takes the language
        // ru from it.
        Locale.setDefault(new Locale("ru", "UA"));
        StartActivity start = Host.launch(StartActivity.class, new Intent());
        assertEquals("ru", start.getResources().getConfiguration().locale.getLanguage());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button stays disabled until an item is chosen, so the dialog cannot be
        // confirmed without a language.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The item at position 2 is the one saved as pl.
        shadowOf(dialog).clickOnItem(2);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("pl", start.getSharedPreferences("general", 0).getString("language", null));

        AgreementActivity agreement = Host.follow(start, AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.web);
        // The asset page name follows the saved language, giving agreement-pl.html.
        assertEquals("file:///android_asset/agreement-pl.html", shadowOf(web).getLastLoadedUrl());
        Host.tap(agreement.findViewById(R.id.accept));
        assertTrue(agreement.getSharedPreferences("general", 0).getBoolean("agreement", false));
        Host.follow(agreement, MainActivity.class);

        // a later start goes straight on
        StartActivity again = Host.launch(StartActivity.class, new Intent());
        Host.follow(again, MainActivity.class);
    }

    @Test
    public void exitClosesTheLanguageDialogAndTheAgreement() {
        Locale.setDefault(Locale.US);
        StartActivity start = Host.launch(StartActivity.class, new Intent());
        assertEquals("en", start.getResources().getConfiguration().locale.getLanguage());
        // The negative button finishes StartActivity at once.
        Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(start.isFinishing());

        // with no language saved, the agreement keeps the locale and shows in English
        AgreementActivity agreement = Host.launch(AgreementActivity.class, new Intent());
        // No language was saved, so the page follows the locale's language, en.
        assertEquals("file:///android_asset/agreement-en.html", shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());
        Host.tap(agreement.findViewById(R.id.exit));
        assertTrue(agreement.isFinishing());
        // Exit finishes the agreement without opening another screen.
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void agreementFromTheMenuHasNoAccept() {
        MainActivity main = Host.main(false);
        // Opened from the main screen's menu item, the agreement hides its accept button.
        Host.tap(main.findViewById(R.id.open_agreement));
        AgreementActivity agreement = Host.follow(main, AgreementActivity.class);
        assertEquals(View.GONE, agreement.findViewById(R.id.accept).getVisibility());
    }
}
