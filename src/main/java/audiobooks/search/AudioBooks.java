package audiobooks.search;

import android.app.Application;
import android.preference.PreferenceManager;

import audiobooks.search.image.AppInstallInfo;
import audiobooks.search.promo.ConfigReader;

import com.appbrain.e_2;
import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.ak;
import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.ay;
import com.google.analytics.tracking.android.r;

/**
 * Sets up app-wide services when the process starts. onCreate builds the analytics singleton and a
 * tracker, kept in static fields for other code. It then configures analytics, registers the
 * preference listener, loads install info and calls e_2.a. Static getters hand out the tracker and
 * a lazily read app id.
 */
public class AudioBooks extends Application {
    private static final ap LOG_LEVEL = ap.INFO;
    private static ak analytics;
    private static ay tracker;
    private static String appId = null;
    // Held here: the preferences keep their listeners only weakly.
    private PreferenceListener preferenceListener;

    /**
     * Returns null until onCreate has run.
     */
    public static ay getTracker() {
        return tracker;
    }

    public static String getAppId() {
        // The first non-null result from ConfigReader is cached; a null result means the next call
        // reads again.
        if (appId == null) {
            appId = ConfigReader.readAppId();
        }
        return appId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tracker must be created from this instance before getTracker returns anything but
        // null.
        analytics = ak.a(this);
        tracker = analytics.a("UA-XXXXXXXX-X", "UA-XXXXXXXX-X");
        // dry run off: hits are really sent
        ai.a().a(aj.SET_DRY_RUN);
        analytics.a = false;
        analytics.d.a(LOG_LEVEL);
        r.a().d();
        // The listener is kept in a field as well as registered, so the reference lasts as long as
        // the application.
        preferenceListener = new PreferenceListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
        AppInstallInfo.getInstance().load(this);
        e_2.a(this);
    }
}
