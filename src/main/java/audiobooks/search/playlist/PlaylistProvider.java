/*
 * Turns a source's response text into numbered Track objects. getParts picks the parser by
 * appInfo.rank: 1 reads a JSON "playlist" array, 2 reads XML sound elements, 3 reads RSS item
 * links, 4 joins quoted .mp3 paths to a URL template, and 5 reads single-quoted .mp3 hrefs under a
 * fixed host. Any other rank gives an empty list. The parsers append to the static parts list,
 * which getParts replaces before each parse, so later calls do not change a list already returned.
 * Each track gets a 0-based index and a label from part_nr formatted with index + 1.
 */
package audiobooks.search.playlist;

import android.content.Context;

import audiobooks.search.R;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.Track;
import audiobooks.search.model.UrlTemplates;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PlaylistProvider {

    /**
     * Single shared instance. It keeps the Context from the first getInstance call and ignores the
     * Context passed on later calls.
     */
    private static PlaylistProvider instance = null;
    private static List<Track> parts;
    private Context context;
    private String tag = "PlaylistProvider";

    private PlaylistProvider(Context context) {
        this.context = context;
    }

    public static PlaylistProvider getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistProvider(context);
        }
        return instance;
    }

    /**
     * Expects an object whose "playlist" array holds objects with a string "file". A missing key
     * throws JSONException and ends the parse. For example, {"playlist":[{"file":"a.mp3"}]} yields
     * track 0 with a label formatted from 1.
     */
    private void loadJsonPlaylist(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        JSONArray ja;
        ja = jo.getJSONArray("playlist");
        if (ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject joo = ja.getJSONObject(i);
                String label = String.format(context.getString(R.string.part_nr), (i + 1));
                String mp3Url = joo.getString("file");
                parts.add(new Track(i, label, mp3Url));
            }
        }
    }

    private void loadXmlSounds(String response) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);

        XmlPullParser xpp = xmlFactoryObject.newPullParser();
        xpp.setInput(new StringReader(response));
        int eventType = xpp.getEventType();
        int counter = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (xpp.getName().equals("sound")) {
                    // Takes the first attribute by position, whatever its name. A sound element
                    // with no attributes makes getAttributeValue throw IndexOutOfBoundsException.
                    String resourceUrl = xpp.getAttributeValue(0);
                    String label = String.format(context.getString(R.string.part_nr), (counter + 1));
                    parts.add(new Track(counter, label, resourceUrl));
                    counter++;
                }
            }
            eventType = xpp.next();
        }
    }

    private void loadRegexMp3s(String response, AppInfo appInfo) {
        Pattern p = Pattern.compile("\"(.*?\\.mp3)\"");
        Matcher m = p.matcher(response);
        int counter = 0;
        while (m.find()) {
            // Only reached for rank 4, so this reads UrlTemplates.urls[3], fills its placeholder
            // with the title and appends the matched path.
            String resourceUrl = String.format(
                    UrlTemplates.urls[appInfo.rank - 1], appInfo.title
            ) + m.group(1);
            String label = String.format(context.getString(R.string.part_nr), (counter + 1));
            parts.add(new Track(counter, label, resourceUrl));
            counter++;
        }
    }

    private void loadRssLinks(String xml) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);

        XmlPullParser xpp = xmlFactoryObject.newPullParser();
        xpp.setInput(new StringReader(xml));

        int eventType = xpp.getEventType();
        int counter = 0;

        // Holds the name of the previous event only when that event was a start tag, so a TEXT
        // event counts only when it comes right after a <link> start tag.
        String lastElement = null;
        boolean itemOpen = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // itemOpen is never cleared, so a channel-level <link> before the first item is
                // skipped and every later link is taken. For example,
                // <channel><link>s</link><item><link>u</link></item></channel> gives one track
                // with URL u.
                if (xpp.getName().equals("item")) {
                    itemOpen = true;
                }
            }
            if (eventType == XmlPullParser.TEXT) {
                if (lastElement != null && itemOpen) {
                    if (lastElement.equals("link")) {

                        String label = String.format(context.getString(R.string.part_nr), (counter + 1));
                        parts.add(new Track(counter, label, xpp.getText()));
                        counter++;
                    }
                }
            }
            lastElement = eventType == XmlPullParser.START_TAG ? xpp.getName() : null;
            eventType = xpp.next();
        }
    }

    /**
     * Each single-quoted href ending in .mp3 is treated as a host-relative path and prefixed with
     * the fixed host.
     */
    private void loadHtmlLinks(String response) {
        Pattern p = Pattern.compile("href='(.*?\\.mp3)'");
        Matcher m = p.matcher(response);
        int counter = 0;
        while (m.find()) {
            String resourceUrl = "https://wolnelektury.pl" + m.group(1);
            String label = String.format(context.getString(R.string.part_nr), (counter + 1));
            parts.add(new Track(counter, label, resourceUrl));
            counter++;
        }
    }

    /**
     * A parser exception propagates out of getParts, and the partly filled list is not returned.
     */
    public List<Track> getParts(String response, AppInfo appInfo) throws IOException, JSONException, XmlPullParserException {
        parts = new ArrayList<Track>();
        switch (appInfo.rank) {
            case 1:
                loadJsonPlaylist(response);
                break;
            case 2:
                loadXmlSounds(response);
                break;
            case 3:
                loadRssLinks(response);
                break;
            case 4:
                loadRegexMp3s(response, appInfo);
                break;
            case 5:
                loadHtmlLinks(response);
                break;
            default:
                break;
        }
        return parts;
    }
}
