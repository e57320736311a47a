/*
 * Drives push registration, push messages and analytics through the real services and MainActivity
 * under Robolectric, against the servers that Host.servers() supplies. The registration test
 * starts the main screen and then runs the queued RegistrationIntentService by hand. It watches
 * three things together: the sentTokenToServer preference, the registrationComplete local
 * broadcast and the token map the server keeps by device id. The push test hands intents straight
 * to GcmListenerService and reads the posted notification. The analytics test counts log lines
 * tagged GAV3 around a search, first with the tracking preference off and then on.
 */
package audiobooks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import audiobooks.search.services.GcmListenerService;
import audiobooks.search.services.InstanceIDListenerService;
import audiobooks.search.services.RegistrationIntentService;
import audiobooks.search.ui.activites.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsTest {
    /**
     * Each test calls Host.servers() before any activity or service is started.
     */
    @Before
    public void setUp() {
        Host.servers();
    }

    /** runs the registration that the app last asked for, as the platform runs an IntentService */
    private static void runRegistration() {
        // getNextStartedService removes each intent it returns, so the loop skips other services
        // the app started and stops at the first registration request. If no registration was
        // started, started becomes null and the loop ends in a NullPointerException, so callers
        // must trigger one first.
        Intent started;
        do {
            started = shadowOf(Host.app()).getNextStartedService();
        } while (!RegistrationIntentService.class.getName().equals(started.getComponent().getClassName()));
        // handleIntent runs the service's work for this one intent on the calling thread, not on
        // the worker thread the platform would use.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    @Test
    public void registrationSubscribesAndRegistersOnceUntilTheTokenRefreshes() {
        // The fixed ANDROID_ID is the key under which the server's tokens map is checked below.
        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-16");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        AtomicInteger completed = new AtomicInteger();
        // The receiver counts registrationComplete broadcasts, and the count tells one
        // registration run from the next. The second run must broadcast without sending a token.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter("registrationComplete"));

        Host.main(false);
        runRegistration();
        Host.waitFor(() -> prefs.getBoolean("sentTokenToServer", false) && completed.get() == 1);
        assertNotNull(Host.servers().tokens.get("device-16"));

        // The token is removed on the server while sentTokenToServer stays true. The second run
        // then reaches a broadcast count of 2 but leaves the server without a token, so the token
        // is sent only once.
        Host.servers().tokens.remove("device-16");
        Host.main(false);
        runRegistration();
        Host.waitFor(() -> completed.get() == 2);
        assertNull(Host.servers().tokens.get("device-16"));

        // Starting InstanceIDListenerService must store sentTokenToServer as false. Reading it
        // with a default of true proves the value is stored rather than missing. The next
        // registration run then sends the token again.
        Robolectric.buildService(InstanceIDListenerService.class).create().startCommand(0, 1);
        assertFalse(prefs.getBoolean("sentTokenToServer", true));
        runRegistration();
        Host.waitFor(() -> prefs.getBoolean("sentTokenToServer", false) && Host.servers().tokens.get("device-16") != null);
    }

    @Test
    public void anAppAdvertPostsANotificationThatOpensItsAddress() {
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A push of another type is delivered first; only the appadv push is expected to leave a
        // notification, so the wait is for exactly one.
        Intent other = new Intent(Host.app(), GcmListenerService.class).putExtra("type", "news");
        Robolectric.buildService(GcmListenerService.class, other).create().startCommand(0, 1);
        // The image_url points at the test server's thumbs.
        Intent push = new Intent(Host.app(), GcmListenerService.class).putExtra("type", "appadv")
                .putExtra("title", "Radio").putExtra("text", "Try it").putExtra("url", "market://details?id=radio.stations")
                .putExtra("image_url", "http://" + Host.servers().address() + "/thumbs/radio.stations.png");
        Robolectric.buildService(GcmListenerService.class, push).create().startCommand(0, 2);
        Host.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The url extra keeps its own query and gains a referrer parameter joined with &. Its
        // value names the app package as source and notification as campaign.
        assertEquals("market://details?id=radio.stations&referrer=utm_source=audiobooks.search&utm_campaign=notification",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void optingOutStopsAnalyticsHits() {
        MainActivity main = Host.main(false);
        EditText query = (EditText) main.findViewById(R.id.query);
        query.setText("austen");
        // Clearing the log just before the tap counts only this search's hits, which must be
        // exactly one GAV3 line.
        ShadowLog.clear();
        Host.tap(main.findViewById(R.id.submitQuery));
        assertEquals(1, ShadowLog.getLogsForTag("GAV3").size());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // With trackingPreference true, the next search must log no GAV3 line. The wait for the
        // submit button to be enabled again ensures the earlier search has finished first.
        prefs.edit().putBoolean("trackingPreference", true).commit();
        Host.waitFor(main.findViewById(R.id.submitQuery)::isEnabled);
        query.setText("wells");
        ShadowLog.clear();
        Host.tap(main.findViewById(R.id.submitQuery));
        assertTrue(ShadowLog.getLogsForTag("GAV3").isEmpty());
        prefs.edit().putBoolean("trackingPreference", false).commit();
    }
}
