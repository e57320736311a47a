/*
 * Clears the sentTokenToServer flag and starts RegistrationIntentService, so the next run
 * registers the token with the server again.
 */
package audiobooks.search.services;

import android.content.Intent;
import android.preference.PreferenceManager;

public class InstanceIDListenerService extends com.google.android.gms.iid.b {

    @Override
    public final void a() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", false).apply();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
