/*
 * Checks rules of the app that need no screen. It covers how PlaylistProvider.getParts turns a
 * server response into numbered tracks according to the source's rank, and how HistoryDbHelper
 * keeps one row per recording with its part index. It also covers when ErrorUtils sets an error
 * code and how Utils formats durations and takes percentages. The urls helper builds the same
 * AppInfo every time except for the rank, so each assertion exercises the response format that
 * rank selects.
 */
package audiobooks.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.image.Utils;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.Track;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.playlist.PlaylistProvider;
import audiobooks.search.util.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Returns the track urls in order. Along the way it asserts that getParts numbers tracks from
     * 0 and titles them Part 1, Part 2 and so on, whatever the format.
     */
    private static List<String> urls(String response, int rank) throws Exception {
        AppInfo source = new AppInfo(1, "abc", "", "", "T", "", "A", rank);
        List<String> urls = new ArrayList<>();
        for (Track track : PlaylistProvider.getInstance(Host.app()).getParts(response, source)) {
            assertEquals(urls.size(), track.index);
            assertEquals("Part " + (track.index + 1), track.title);
            urls.add(track.url);
        }
        return urls;
    }

    @Test
    public void playlistFormatsByRank() throws Exception {
        assertEquals(List.of("u1", "u2"), urls("{\"playlist\":[{\"file\":\"u1\"},{\"file\":\"u2\"}]}", 1));
        // For rank 1, an entry without file is not skipped: the whole call fails with
        // JSONException.
        assertThrows(JSONException.class, () -> urls("{\"playlist\":[{\"url\":\"u1\"}]}", 1));
        // every <sound>, nested or not, by its first attribute
        assertEquals(List.of("s1", "s2"), urls("<r><a><sound src=\"s1\" title=\"t\"/></a><sound src=\"s2\"/></r>", 2));
        // links after the first <item> only
        assertEquals(List.of("l1", "l2"), urls("<rss><channel><link>site</link><item><link>l1</link></item>"
                + "<item><title>x</title><link>l2</link></item></channel></rss>", 3));
        // For rank 4, only hrefs ending in mp3 become parts. Each relative name is placed under a
        // fixed base that includes the AppInfo's second constructor argument, abc here.
        assertEquals(List.of("https://ia601700.us.archive.org/9/items/abc/a_01.mp3"),
                urls("<a href=\"a_01.mp3\">a</a> <a href=\"notes.txt\">n</a>", 4));
        // For rank 5, the relative path is placed under a fixed site base; here only the
        // single-quoted href yields a part.
        assertEquals(List.of("https://wolnelektury.pl/m/1.mp3"), urls("<a href='/m/1.mp3'>1</a> <a href=\"/m/2.mp3\">2</a>", 5));
        // Rank 6 gives no tracks even for a response that rank 1 reads.
        assertTrue(urls("{\"playlist\":[{\"file\":\"u1\"}]}", 6).isEmpty());
    }

    @Test
    public void historyTableInsertRefreshAndPartIndex() {
        HistoryDbHelper db = new HistoryDbHelper(Host.app());
        AppInfo book = new AppInfo(5, "f5", "2:00", "Src", "Title", "thumb", "Author", 3);
        // A recording not yet in the table has part index 0.
        assertEquals(0, db.getPartIndex(book));
        book.impressions = 1000;
        book.clicks = 2;
        // The stored part index comes from clicks, so 2 clicks give index 2.
        db.saveRecording(book);
        assertEquals(2, db.getPartIndex(book));
        book.clicks = 4;
        book.marketUrl = "Renamed";
        // Saving the same recording again keeps one row. Title and part_index keep their first
        // values, Title and 2, even though clicks and marketUrl changed. Meanwhile updated moves
        // past the 1000 set in impressions.
        db.saveRecording(book);
        Cursor row = db.getReadableDatabase().rawQuery("SELECT title, updated, part_index FROM history", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("Title", row.getString(0));
        assertTrue(row.getLong(1) > 1000);
        assertEquals(2, row.getInt(2));
        row.close();
    }

    @Test
    public void errorResponsesSetThePositionOnlyForAnObjectWithAnError() throws Exception {
        // Only the JSON object with an error key sets the code. An object without it, an array
        // holding an error object and a bare number all leave the fresh WriterState's -1.
        String[] replies = {"{\"error\":2}", "{\"status\":\"ok\"}", "[{\"error\":3}]", "7"};
        int[] errorCodes = {2, -1, -1, -1};
        for (int i = 0; i < replies.length; i++) {
            WriterState state = new WriterState();
            ErrorUtils.parseErrorResponse(state, replies[i]);
            assertEquals(errorCodes[i], state.errorCode);
        }
    }

    @Test
    public void durationsAndPercentages() {
        assertEquals("0:00", Utils.formatDuration(0));
        // Durations are in milliseconds and cut down to whole seconds: 61999 ms is 61 s, shown as
        // 1:01. Hours appear only when present: 3723000 ms is 1 h 2 m 3 s.
        assertEquals("1:01", Utils.formatDuration(61999));
        assertEquals("1:02:03", Utils.formatDuration(3723000));
        // percentOf also cuts down to whole seconds: half of 181000 is 90500, returned as 90000,
        // and all of 181999 comes back as 181000.
        assertEquals(90000, Utils.percentOf(50, 181000));
        assertEquals(181000, Utils.percentOf(100, 181999));
    }
}
