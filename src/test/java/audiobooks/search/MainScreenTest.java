/*
 * Robolectric tests of the main screen: the rate prompt, the sliding menu, the banner after a
 * restart, the exit dialog, language change, the house-apps list and the update prompt. Each test
 * launches MainActivity through Host.main, and preferences persist across launches within a test,
 * so repeated Host.main calls count as repeated app starts. Dialogs are inspected through the
 * shadows' record of the latest dialog, which tests reset when they need to prove that no new one
 * appeared.
 */
package audiobooks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import audiobooks.search.services.AudioService;
import audiobooks.search.ui.activites.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The servers must run, and the property must be set, before any activity reads the server
     * address.
     */
    @Before
    public void setUp() {
        Host.servers();
    }

    /**
     * The house-apps list lives inside the sliding menu, so its isShown() tells whether the menu
     * is open.
     */
    private static View menu(MainActivity main) {
        return main.findViewById(R.id.ourappsListview);
    }

    @Test
    public void ratePromptAfterThreeLaunchesAndADay() {
        // Two launches are not yet enough for the prompt. first_launch is then moved back
        // 90,000,000 ms (25 hours), so the third launch meets both the launch count and the
        // one-day threshold.
        Host.main(false);
        Host.main(false);
        assertNull(ShadowDialog.getLatestDialog());
        Host.app().getSharedPreferences("general", 0).edit()
                .putLong("first_launch", System.currentTimeMillis() - 90000000L).commit();
        MainActivity main = Host.main(false);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        Host.tap(Host.withText(rate.getWindow().getDecorView(), main.getString(R.string.remind_later)));
        assertFalse(rate.isShowing());

        // After "remind later" the next launch shows the prompt again. "Rate" then opens the store
        // page and sets dont_show_again.
        main = Host.main(false);
        rate = ShadowDialog.getLatestDialog();
        Host.tap(Host.withText(rate.getWindow().getDecorView(), main.getString(R.string.rate)));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=audiobooks.search", market.getDataString());
        assertTrue(main.getSharedPreferences("apprater", 0).getBoolean("dont_show_again", false));
        // Clears the record of the latest dialog, so the null check sees only a dialog shown by
        // the next launch.
        ShadowDialog.reset();
        Host.main(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noThanksStopsTheRatePrompt() {
        // A launch count of 5 and a first launch at 1 ms past the epoch already meet both
        // thresholds on the first launch.
        Host.app().getSharedPreferences("general", 0).edit().putLong("launch_count", 5)
                .putLong("first_launch", 1).commit();
        MainActivity main = Host.main(false);
        Dialog rate = ShadowDialog.getLatestDialog();
        Host.tap(Host.withText(rate.getWindow().getDecorView(), main.getString(R.string.no_thanks)));
        assertTrue(main.getSharedPreferences("apprater", 0).getBoolean("dont_show_again", false));
    }

    @Test
    public void slidingMenuOpensByKeyHomeItemAndSwipe() {
        MainActivity main = Host.main(false);
        View menu = menu(main);
        assertFalse(menu.isShown());
        // The menu key opens the menu, the home item closes it and the menu action opens it again.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        assertFalse(menu.isShown());
        shadowOf(main).clickMenuItem(R.id.menu);
        assertTrue(menu.isShown());
        // Back closes an open menu first.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());

        // A swipe to the right from near the left edge opens the menu; the reverse swipe closes
        // it.
        swipe(main, 20, 300);
        assertTrue(menu.isShown());
        swipe(main, 300, 20);
        assertFalse(menu.isShown());
    }

    /**
     * Sends a down event, four moves in quarter steps and an up event 50 ms after the down, all at
     * y = 300. For 20→300 the moves land on x = 90, 160, 230 and 300. Idling afterwards runs what
     * the gesture posted.
     */
    private static void swipe(MainActivity main, float fromX, float toX) {
        View root = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 300, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        Host.idle();
    }

    @Test
    public void aRestartKeepsOneBannerOnEachTab() {
        // The first instance is finished, and the second goes through a full pause, stop, restart
        // cycle. Each tab's banner container must still hold exactly one child, so a restart does
        // not add a second banner.
        Host.main(false).finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        for (int tab : new int[] {R.id.searchFragment, R.id.historyFragment}) {
            assertEquals(1, ((ViewGroup) controller.get().findViewById(tab).findViewById(R.id.adMobView)).getChildCount());
        }
    }

    @Test
    public void backAsksToMinimizeOrExit() {
        MainActivity main = Host.main(false);
        // With the menu closed, back shows the exit dialog. The negative button finishes without
        // stopping the service, so playback may go on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_message), shadowOf(exit).getMessage());
        Host.tap(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main.getApplication()).getNextStoppedService());

        // The positive button finishes the activity and stops AudioService. The dialog with the
        // message "Ad" follows only the first of the two exits in this loop.
        for (int i = 0; i < 2; i++) {
            main = Host.main(false);
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(main.isFinishing());
            assertEquals(AudioService.class.getName(),
                    shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
            // The AppBrain stand-in shows on the first exit only: once in 12 hours.
            boolean adShown = "Ad".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(i == 0, adShown);
        }
    }

    @Test
    public void languageChangeFromTheMenuRestarts() {
        MainActivity main = Host.main(false);
        Host.tap(main.findViewById(R.id.change_language));
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is saved as "ru" as soon as it is clicked; the positive button then finishes and
        // restarts the activity.
        shadowOf(languages).clickOnItem(0);
        assertEquals("ru", main.getSharedPreferences("general", 0).getString("language", null));
        Host.tap(languages.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
        MainActivity restarted = Host.follow(main, MainActivity.class);
        // The relaunched screen reads the saved language, so the submit button shows its Russian
        // label.
        assertEquals("Найти", ((Button) restarted.findViewById(R.id.submitQuery)).getText().toString());
    }

    @Test
    public void houseAppsAreFetchedCachedAndOpenTheirMarketPage() {
        MainActivity main = Host.main(false);
        ListView apps = (ListView) main.findViewById(R.id.ourappsListview);
        // The count includes the header row at position 0, so 4 means the header plus three apps
        // from the server. The fetched list is also stored in preferences.
        Host.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 4);
        // the loading block is hidden once the list shows
        assertEquals(View.GONE, main.findViewById(R.id.houseApps).getVisibility());
        assertNotNull(main.getSharedPreferences("houseapps", 0).getString("data", null));
        // the "Our apps" header is no item: a tap on it opens nothing
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        touch(apps, apps.getChildAt(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        touch(apps, apps.getChildAt(1));
        assertEquals("market://details?id=radio.stations", shadowOf(main).getNextStartedActivity().getDataString());

        // A list younger than a day is shown from the cache.
        main.getSharedPreferences("houseapps", 0).edit().putString("data",
                "[{\"title\":\"Cached\",\"package_name\":\"c.c\",\"market_url\":\"market://details?id=c.c\",\"thumb_url\":\"\"}]").commit();
        // The cache holds one app, so the expected count is 2: the header plus the cached entry.
        MainActivity again = Host.main(false);
        ListView cached = (ListView) again.findViewById(R.id.ourappsListview);
        Host.waitFor(() -> cached.getAdapter() != null && cached.getAdapter().getCount() == 2);
    }

    /** a finger's tap on the list's row */
    private static void touch(ListView list, View row) {
        // Touches the middle of the row. Advancing the looper clock by one second lets the list's
        // delayed tap handling run.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void updatePromptOffersTheNewerVersion() {
        // With updateCheck true no recent check date is stored, so the check runs and the server
        // offers version 1.1.
        MainActivity main = Host.main(true);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && main.getString(R.string.update).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.update_is_available, "1.1"), shadowOf(update).getMessage());
        Host.tap(update.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=audiobooks.search", shadowOf(main).getNextStartedActivity().getDataString());

        // Preferences are cleared first, so the stored date can only come from the negative
        // button, which records the time of the reminder.
        main.getSharedPreferences("checkforupdates", 0).edit().clear().commit();
        Host.tap(update.getButton(DialogInterface.BUTTON_NEGATIVE));
        long remindedAt = main.getSharedPreferences("checkforupdates", 0).getLong("date", 0);
        assertTrue(System.currentTimeMillis() - remindedAt < 60000);
        // Clears the record, so the null check catches any update dialog from the new launch.
        ShadowAlertDialog.reset();
        Host.launch(MainActivity.class, new Intent());
        // within the interval no check starts, so none stores its date
        assertEquals(remindedAt, main.getSharedPreferences("checkforupdates", 0).getLong("date", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
