/*
 * Exercises the search list and the history list of MainActivity end to end, against the servers
 * from Host.servers(). Both lists use the id listView, so each is looked up inside its own
 * fragment. A search sets the query, taps submit and waits for the button to be enabled again,
 * because the button is disabled while a search runs. History is fetched from the server when the
 * history_update timestamp is cleared, and read from the local HistoryDbHelper table when that
 * timestamp is recent; several tests set it to now to force the local path. Clicking a row opens
 * PlayerActivity with the recording as the serializable extra record.
 */
package audiobooks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audiobooks.search.data.ClearHistoryTask;
import audiobooks.search.data.DataController;
import audiobooks.search.data.HistoryTask;
import audiobooks.search.data.ViewRecordingTask;
import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.ui.activites.MainActivity;
import audiobooks.search.ui.activites.PlayerActivity;
import audiobooks.search.ui.fragments.HistoryFragment;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.j;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndHistoryTest {
    /**
     * Set by openMain, so each test that calls it gets a fresh main screen and the result list
     * inside its search fragment.
     */
    private MainActivity main;
    private ListView results;

    @Before
    public void setUp() {
        Host.servers();
    }

    private void openMain() {
        main = Host.main(false);
        results = (ListView) main.findViewById(R.id.searchFragment).findViewById(R.id.listView);
    }

    private View search(String text) {
        // Returns the submit button once it is enabled again, which is when the search has ended.
        View submit = main.findViewById(R.id.submitQuery);
        ((EditText) main.findViewById(R.id.query)).setText(text);
        Host.tap(submit);
        Host.waitFor(submit::isEnabled);
        return submit;
    }

    private ListView history() {
        // Looked up on every call rather than kept, since openMain replaces main.
        return (ListView) main.findViewById(R.id.historyFragment).findViewById(R.id.listView);
    }

    @Test
    public void searchShowsResultsWithThumbs() {
        openMain();
        search("gogol");
        // The gogol search returns two recordings.
        assertEquals(2, results.getAdapter().getCount());
        // Child views exist only once the list has laid out its rows, so the test waits for them
        // before reading row 0.
        Host.waitFor(() -> results.getChildCount() > 0);
        View row = results.getChildAt(0);
        // Titles carry their position, so the first row reads 1. Dead Souls.
        assertEquals("1. Dead Souls", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Nikolai Gogol", ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("12:41:05", ((TextView) row.findViewById(R.id.length)).getText().toString());
        ImageView thumb = (ImageView) row.findViewById(R.id.image);
        // The thumbnail arrives later, so the wait ends only once a BitmapDrawable 32 pixels wide
        // is in place.
        Host.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 32);
        // a row without a length hides its block
        search("onegin");
        // getView is called directly, so this check does not depend on layout.
        View onegin = results.getAdapter().getView(0, null, results);
        assertEquals(View.GONE, onegin.findViewById(R.id.lengthBlock).getVisibility());

        // the keyboard's Done searches too
        EditText query = (EditText) main.findViewById(R.id.query);
        query.setText("tolstoy");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The button is disabled right after the editor action, which shows that Done started a
        // search.
        assertFalse(main.findViewById(R.id.submitQuery).isEnabled());
        Host.waitFor(main.findViewById(R.id.submitQuery)::isEnabled);
        assertEquals(1, results.getAdapter().getCount());
        // the recycled row shows the block again for a recording with a length
        assertEquals(View.VISIBLE, results.getAdapter().getView(0, onegin, results).findViewById(R.id.lengthBlock).getVisibility());
        results.performItemClick(null, 0, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The record's marketUrl field carries the recording's title here.
        assertEquals("War and Peace, Book One", ((AppInfo) player.getSerializableExtra("record")).marketUrl);
    }

    @Test
    public void nothingFoundEmptyQueryAndAFailedSearch() {
        openMain();
        search("no such book");
        // An empty result shows the nothingFound view and hides the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothingFound).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // A query of only spaces leaves the button enabled and the nothing-found view as it was.
        search("   ");
        assertTrue(main.findViewById(R.id.submitQuery).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothingFound).getVisibility());

        String address = System.getProperty("audiobooks.server");
        // Port 1 on the loopback address serves as a server that cannot answer, and the search
        // must end in the error2 toast.
        System.setProperty("audiobooks.server", "127.0.0.1:1");
        search("chekhov");
        assertEquals(main.getString(R.string.error2), ShadowToast.getTextOfLatestToast());
        // Calling Host.servers() again restores the audiobooks.server property, so the next search
        // reaches the test server and shows one result.
        Host.servers();
        assertEquals(address, System.getProperty("audiobooks.server"));
        search("chekhov");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
    }

    @Test
    public void everyThirdSearchAsksForTheInterstitial() throws Exception {
        openMain();
        // The activity's interstitialAd field is read by reflection; setAccessible lets get read
        // it whatever its access modifier.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        j ad = (j) field.get(main);
        // The field named listener holds the app's own callback, kept so the wrapper below can
        // pass every call on to it.
        java.lang.reflect.Field listenerField = j.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        a_2 appListener = (a_2) listenerField.get(ad);
        AtomicInteger shown = new AtomicInteger();
        // counts the shows and hands every call on to the app's own listener
        ad.a(new a_2() {
            @Override
            public void a() {
                appListener.a();
            }

            @Override
            public void a(int errorCode) {
                appListener.a(errorCode);
            }

            @Override
            public void b() {
                shown.incrementAndGet();
                appListener.b();
            }

            @Override
            public void c() {
                appListener.c();
            }

            @Override
            public void d() {
                appListener.d();
            }
        });
        String[] queries = {"austen", "wells", "prus", "sienkiewicz"};
        // Over four searches only the third one calls b, which gives the counts 0, 0, 1, 1.
        int[] expected = {0, 0, 1, 1};
        for (int i = 0; i < queries.length; i++) {
            search(queries[i]);
            assertEquals(expected[i], shown.get());
        }
        // the app's listener loaded the next ad once the shown one closed
        assertTrue(ad.a_3.a());
    }

    @Test
    public void historyComesFromTheServerAndOpensThePlayer() throws InterruptedException {
        Host.main(false).finish();
        // Each task is run on the test thread and records a view of that recording on the server.
        new ViewRecordingTask(DataController.getInstance(), 301).run();
        // The 1.1 s pause gives the two views different updated times at one-second resolution, so
        // 502 is the newer and is listed first.
        Thread.sleep(1100);
        new ViewRecordingTask(DataController.getInstance(), 502).run();
        // Clearing the timestamps preferences removes history_update, so opening the main screen
        // must fetch the history from the server.
        Host.app().getSharedPreferences("timestamps", 0).edit().clear().commit();
        openMain();
        Host.waitFor(() -> history().getAdapter() != null && history().getAdapter().getCount() == 2);
        View newest = history().getAdapter().getView(0, null, history());
        assertEquals("1. Lalka", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        // After the fetch the loading view is hidden and history_update has been stored.
        assertTrue(main.getSharedPreferences("timestamps", 0).getLong("history_update", 0) > 0);

        // Position 1 is the older view, recording 301.
        history().performItemClick(null, 1, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals("Pride and Prejudice", ((AppInfo) player.getSerializableExtra("record")).marketUrl);

        // within 12 hours the local table is shown without asking the server
        new ViewRecordingTask(DataController.getInstance(), 101).run();
        // The view of 101 made just before is not shown: the count stays 2 and the loading view
        // stays hidden.
        openMain();
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(2, history().getAdapter().getCount());
    }

    @Test
    public void historyFromTheLocalTableKeepsEachColumn() {
        // Setting history_update to the current time in seconds makes the main screen read the
        // local table.
        Host.app().getSharedPreferences("timestamps", 0).edit()
                .putLong("history_update", System.currentTimeMillis() / 1000).commit();
        AppInfo book = new AppInfo(7, "f-7", "1:02:03", "LibriVox", "A Title", "", "An Author", 3);
        book.clicks = 4;
        new HistoryDbHelper(Host.app()).saveRecording(book);
        openMain();
        View row = history().getAdapter().getView(0, null, history());
        assertEquals("An Author", ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("1:02:03", ((TextView) row.findViewById(R.id.length)).getText().toString());
        assertEquals("LibriVox", ((TextView) row.findViewById(R.id.resource)).getText().toString());
        history().performItemClick(null, 0, 0);
        AppInfo opened = (AppInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("record");
        // Clicks, the second constructor argument and the rank come back unchanged from the stored
        // row into the opened AppInfo.
        assertEquals(4, opened.clicks);
        assertEquals("f-7", opened.title);
        assertEquals(3, opened.rank);
    }

    @Test
    public void aServerRowMissingAFieldLeavesTheRowsBeforeItShownAndOpenable() {
        Host.app().getSharedPreferences("timestamps", 0).edit()
                .putLong("history_update", System.currentTimeMillis() / 1000).commit();
        openMain();
        HistoryFragment fragment = (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.historyFragment);
        WriterState reply = new WriterState();
        // The second object has only recording_id.
        reply.value = "[{\"recording_id\":301,\"foreign_id\":\"5005\",\"title\":\"Pride and Prejudice\",\"thumb\":\"\","
                + "\"author\":\"Jane Austen\",\"length\":\"11:35:00\",\"resource\":\"LibriVox\",\"resource_id\":3,"
                + "\"updated\":1700000000,\"part_index\":0},{\"recording_id\":502}]";
        // write receives the reply the way a server answer would arrive.
        fragment.write(reply);
        Host.idle();
        // The incomplete row is left out, while the complete row before it stays listed and opens
        // the player.
        assertEquals(1, history().getAdapter().getCount());
        history().performItemClick(null, 0, 0);
        assertEquals("Pride and Prejudice", ((AppInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("record")).marketUrl);
    }

    @Test
    public void emptyHistoryShowsItsMessage() {
        openMain();
        // With no history at all, the message view becomes visible and the list is hidden.
        Host.waitFor(() -> main.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history().getVisibility());
    }

    @Test
    public void clearHistoryEmptiesTheServersHistory() {
        Host.main(false).finish();
        new ViewRecordingTask(DataController.getInstance(), 203).run();
        AtomicReference<WriterState> reply = new AtomicReference<>();
        // Each task is run directly with reply::set as its callback, and the WriterState it
        // delivers holds the server's JSON text in value.
        new HistoryTask(DataController.getInstance(), reply::set).run();
        assertTrue(((String) reply.get().value).contains("\"recording_id\":203"));
        new ClearHistoryTask(DataController.getInstance(), reply::set).run();
        assertFalse(reply.get().hasError());
        new HistoryTask(DataController.getInstance(), reply::set).run();
        // trim allows whitespace around the empty JSON array.
        assertEquals("[]", ((String) reply.get().value).trim());
    }

    @Test
    public void withoutANetworkSearchAndRowsShowError1() {
        Host.app().getSharedPreferences("timestamps", 0).edit()
                .putLong("history_update", System.currentTimeMillis() / 1000).commit();
        // A local row plus a recent history_update gives the history list a row to click without
        // any network.
        new HistoryDbHelper(Host.app()).saveRecording(new AppInfo(9, "x", "–", "R", "T", "", "A", 1));
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both paths below must show error1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openMain();
        search("gogol");
        assertEquals(main.getString(R.string.error1), ShadowToast.getTextOfLatestToast());
        // The failed search never sets an adapter on the result list.
        assertNull(results.getAdapter());
        ShadowToast.reset();
        history().performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.error1), ShadowToast.getTextOfLatestToast());
        // The offline row click shows error1 and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
