/*
 * Shared helpers for the Robolectric tests. They start the local servers once and point the app at
 * them through a system property, and they write the preferences the app's first start would leave
 * behind. They also launch activities and follow the ones those activities start, find views by
 * their text, and bind one AudioService instance so activities connect to it. Nothing posted to
 * the main looper runs until idle(), tap() or waitFor() pumps it. Every test class should call
 * servers() before launching an activity.
 */
package audiobooks.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audiobooks.search.services.AudioService;
import audiobooks.search.ui.activites.MainActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.AppServers;

/** The host's part in the tests: the servers' replacement, threads, started activities and the bound service. */
public final class Host {
    /**
     * Started at most once per JVM and then reused by every test and test class.
     */
    private static AppServers servers;

    public static synchronized AppServers servers() {
        if (servers == null) {
            try {
                servers = AppServers.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("audiobooks.server", servers.address());
        return servers;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** runs the main looper until the condition holds, while the app's threads work */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from now. The condition is checked only after idling, so
        // results that background threads posted to the main looper have run first. The 20 ms
        // sleep leaves those threads time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    public static void idle() {
        // Runs only the tasks that are due now; delayed tasks need idleFor to advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps the view and lets the main looper run what the tap posted */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** the language saved as the first start does */
    public static void language(String code) {
        // commit writes synchronously, so an activity launched right after reads the value; mode 0
        // is the private mode.
        app().getSharedPreferences("general", 0).edit().putString("language", code).commit();
    }

    /** the view under root that shows the given text */
    public static View withText(View root, CharSequence text) {
        // Depth-first search that returns the first match in child order. It compares plain
        // strings, so styling spans on the text don't matter. It returns null when nothing
        // matches.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the main screen after the first start, with the update check done recently unless asked for */
    public static MainActivity main(boolean updateCheck) {
        // The agreement is marked as accepted. Storing the current time as the last update check
        // makes a check count as recent; with updateCheck true the stored date is left as it was.
        language("en");
        app().getSharedPreferences("general", 0).edit().putBoolean("agreement", true).commit();
        if (!updateCheck) {
            app().getSharedPreferences("checkforupdates", 0).edit().putLong("date", System.currentTimeMillis()).commit();
        }
        return launch(MainActivity.class, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and makes the window visible, so views
        // are laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** opens the activity that the given one started, as Android would */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns. The same intent is relaunched, so
        // its extras reach the new activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName());
        }
        return launch(expected, next);
    }

    /** creates the playback service, as Android does for the first bind, with 10-minute tracks */
    public static AudioService audioService() {
        // Every media source reports a 600000 ms (10-minute) duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        Intent bind = new Intent(app(), AudioService.class);
        // Registers this instance's binder, so any bindService call for AudioService connects to
        // it; call this before launching an activity that binds.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), AudioService.class), service.onBind(bind));
        return service;
    }
}
