package audiobooks.search;

import android.content.SharedPreferences;

import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.ak;

/**
 * Reacts to preference changes and ignores every key except "trackingPreference". For that key it
 * reads the boolean, defaulting to false, and stores it in the analytics singleton's c field. When
 * the value is true it also calls analytics.b.b().
 */
final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AudioBooks app;

    PreferenceListener(AudioBooks audioBooks) {
        app = audioBooks;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("trackingPreference")) {
            // The singleton is fetched through the application context held in app.
            ak analytics = ak.a(app.getApplicationContext());
            boolean optOut = preferences.getBoolean(key, false);
            ai.a().a(aj.SET_APP_OPT_OUT);
            analytics.c = optOut;
            if (analytics.c) {
                analytics.b.b();
            }
        }
    }
}
