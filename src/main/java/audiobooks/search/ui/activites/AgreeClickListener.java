/*
 * A click handler holding the activity and its preferences. It writes the agreement flag with
 * commit(), which is synchronous, so the flag is stored before MainActivity starts. The agreement
 * activity itself is not finished here.
 */
package audiobooks.search.ui.activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Accept: stores the agreement in the "general" preferences and opens the main screen.
 */
final class AgreeClickListener implements View.OnClickListener {
    final AgreementActivity activity;
    final SharedPreferences settings;

    AgreeClickListener(AgreementActivity agreementActivity, SharedPreferences preferences) {
        activity = agreementActivity;
        settings = preferences;
    }

    @Override
    public final void onClick(View v) {
        settings.edit().putBoolean("agreement", true).commit();
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
