/*
 * Robolectric tests of PlayerActivity and AudioService against the local servers. One service
 * instance per test is created through Host.audioService and bound. open() launches the player
 * with a record extra and waits until the server's parts are listed. Tests read playback state
 * straight from the service's fields. History is checked on the server through HistoryTask and
 * locally through HistoryDbHelper. Every track lasts 10 minutes, and the tests move the looper
 * clock with idleFor to reach track ends and timer ticks.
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
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import audiobooks.search.data.DataController;
import audiobooks.search.data.HistoryTask;
import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.services.AudioService;
import audiobooks.search.ui.activites.PlayerActivity;
import audiobooks.search.ui.fragments.UpgradeDialogFragment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Created on the first open() of a test, so later opens reuse the same binding.
     */
    private AudioService service;
    private PlayerActivity player;

    @Before
    public void setUp() {
        Host.servers();
    }

    /**
     * resource selects which of the five sources the record comes from; the other fields are
     * fixed.
     */
    private static AppInfo book(int id, String foreignId, String title, int resource) {
        return new AppInfo(id, foreignId, "1:00:00", "Source", title, "", "Author", resource);
    }

    private ListView parts() {
        return (ListView) player.findViewById(R.id.recordsListView);
    }

    /** opens the player for the record, with the service bound, and waits for its parts */
    private void open(AppInfo record, int parts) {
        // English is set on every open, so labels such as "Part 1" match.
        if (service == null) {
            service = Host.audioService();
        }
        Host.language("en");
        player = Host.launch(PlayerActivity.class, new Intent(Host.app(), PlayerActivity.class).putExtra("record", record));
        // Loading hides the list, so the wait needs the expected count and a visible list
        // together.
        Host.waitFor(() -> parts().getAdapter() != null && parts().getAdapter().getCount() == parts
                && parts().getVisibility() == View.VISIBLE);
    }

    private void tap(int id) {
        Host.tap(player.findViewById(id));
    }

    /**
     * Runs HistoryTask on this thread. The callback stores the reply, and its value is the text
     * the tests search.
     */
    private String serverHistory() {
        AtomicReference<WriterState> reply = new AtomicReference<>();
        new HistoryTask(DataController.getInstance(), reply::set).run();
        return (String) reply.get().value;
    }

    /** waits until the given part has loaded and plays */
    private void playing(int index) {
        // Requiring no loading, no stop and the expected index keeps a part that is still
        // preparing, or the previous part, from passing.
        Host.waitFor(() -> service.isPlaying() && !service.isLoading() && !service.stopped && service.currentTrack.index == index);
    }

    private static int icon(ImageView view) {
        // Returns the resource id the drawable was made from, so icons compare directly with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsThePartsOfEachSource() {
        // Each row holds the recording id, the foreign id and the expected part count; a row's
        // source is its position plus one. For example, source 3 uses {"301", "5005", "4"} and
        // waits for 4 parts.
        String[][] books = {{"101", "ak-1842", "3"}, {"202", "ds-77b2", "3"}, {"301", "5005", "4"},
                {"402", "sherlock_adventures", "4"}, {"503", "quo-vadis", "2"}};
        for (int resource = 1; resource <= 5; resource++) {
            String[] b = books[resource - 1];
            open(book(Integer.parseInt(b[0]), b[1], "Book " + resource, resource), Integer.parseInt(b[2]));
            assertEquals("Book " + resource, ((TextView) player.findViewById(R.id.recordLabel)).getText().toString());
            assertEquals("Part 1", service.playlist.get(0).title);
        }
        // After the loop the playlist is the last book's, whose second part is the quo-vadis
        // part-2 mp3.
        assertTrue(service.playlist.get(1).url.startsWith("https://wolnelektury.pl/media/book/mp3/quo-vadis_2.mp3"));
        Host.waitFor(() -> serverHistory().contains("\"recording_id\":503"));
    }

    @Test
    public void anEmptyPlaylistShowsItsMessageAndIsReported() {
        // Launched without open() because no parts will appear. The "missing" id yields an empty
        // playlist, so the message shows, the list stays hidden and the servers receive an error
        // report.
        service = Host.audioService();
        Host.language("en");
        player = Host.launch(PlayerActivity.class, new Intent().putExtra("record", book(499, "missing", "Gone", 4)));
        Host.waitFor(() -> player.findViewById(R.id.message).getVisibility() == View.VISIBLE
                && parts().getVisibility() == View.GONE && !Host.servers().errors.isEmpty());
        assertTrue(Host.servers().errors.get(0).get("data").contains("Playlist is empty"));
    }

    @Test
    public void playbackControlsAndTheSavedPart() {
        open(book(402, "sherlock_adventures", "Sherlock", 4), 4);
        ImageView play = (ImageView) player.findViewById(R.id.btnPlay);
        // The first play starts part 0, switches the icon to pause and puts the service in the
        // foreground.
        tap(R.id.btnPlay);
        playing(0);
        assertEquals(0, service.currentTrack.index);
        assertEquals(R.drawable.btn_pause, icon(play));
        assertEquals(1337, shadowOf(service).getLastForegroundNotificationId());

        tap(R.id.btnPlay);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.btn_play, icon(play));
        tap(R.id.btnPlay);
        assertTrue(service.isPlaying());

        // forward and back by five seconds, within what is buffered
        service.onBufferingUpdate(service.player, 100);
        tap(R.id.btnForward);
        assertEquals(5000, service.getPosition(), 500);
        tap(R.id.btnBackward);
        tap(R.id.btnBackward);
        assertEquals(0, service.getPosition(), 500);
        SeekBar bar = (SeekBar) player.findViewById(R.id.songProgressBar);
        // Progress 50 out of 100 maps to half of the 600000 ms track: 300000 ms.
        bar.setProgress(50);
        player.onStartTrackingTouch(bar);
        player.onStopTrackingTouch(bar);
        Host.idle();
        assertEquals(300000, service.getPosition(), 500);
        // past the buffered part, forward still steps on by five seconds
        service.onBufferingUpdate(service.player, 40);
        tap(R.id.btnForward);
        assertEquals(305000, service.getPosition(), 500);

        // previous wraps to the last part, next wraps to the first
        tap(R.id.btnPrevious);
        playing(3);
        tap(R.id.btnNext);
        playing(0);
        tap(R.id.btnNext);
        playing(1);
        // The part change reaches the server history and the local row for the current source.
        Host.waitFor(() -> serverHistory().contains("\"part_index\":1"));
        assertEquals(1, new HistoryDbHelper(player).getPartIndex(service.currentSource));

        parts().performItemClick(null, 2, 2);
        playing(2);

        // the end of a part plays the next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        playing(3);

        // the notification's toggle
        player.sendBroadcast(new Intent("ControlRemoteViewsBroadcast"));
        Host.idle();
        assertFalse(service.isPlaying());
        player.sendBroadcast(new Intent("ControlRemoteViewsBroadcast"));
        Host.idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void controlsTappedBeforeTheServiceConnectsDoNothing() {
        // Binding to AudioService fails, so the player never connects. Taps on the controls must
        // then be ignored without crashing or closing the screen.
        shadowOf(Host.app()).declareComponentUnbindable(new ComponentName(Host.app(), AudioService.class));
        Host.language("en");
        player = Host.launch(PlayerActivity.class, new Intent().putExtra("record", book(101, "ak-1842", "Souls", 1)));
        for (int control : new int[] {R.id.btnNext, R.id.btnPrevious, R.id.btnForward, R.id.btnBackward}) {
            tap(control);
        }
        assertFalse(player.isFinishing());
    }

    @Test
    public void aSavedPartIsWhereTheNextVisitStarts() {
        open(book(301, "5005", "Pride", 3), 4);
        // Every history row is set to part 2 after the visit is recorded, so the first play starts
        // at part 2.
        new HistoryDbHelper(player).getWritableDatabase().execSQL("UPDATE history SET part_index = ?", new Object[] {2});
        tap(R.id.btnPlay);
        playing(2);
    }

    @Test
    public void refreshShareAndReportAProblem() {
        open(book(203, "ds-77c3", "Overcoat", 2), 2);
        // Refresh hides the list at once and shows it again when the parts reload.
        shadowOf(player).clickMenuItem(R.id.menu_refresh);
        assertEquals(View.GONE, parts().getVisibility());
        Host.waitFor(() -> parts().getVisibility() == View.VISIBLE);

        // The share action goes through a chooser, and the text sits in the wrapped intent.
        shadowOf(player).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listening to Overcoat", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(player).clickMenuItem(R.id.menu_problem);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        Host.tap(feedback.findViewById(R.id.button_close));
        assertFalse(feedback.isShowing());
        shadowOf(player).clickMenuItem(R.id.menu_problem);
        // Counts the messages already received, so only this dialog's message is checked.
        int sent = Host.servers().feedback.size();
        // a blank message is not sent and the dialog stays
        ((EditText) feedback.findViewById(R.id.dialog_input)).setText("  ");
        Host.tap(feedback.findViewById(R.id.button_send));
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.dialog_input)).setText("Part 2 is silent");
        Host.tap(feedback.findViewById(R.id.button_send));
        Host.waitFor(() -> !feedback.isShowing());
        assertEquals(player.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, Host.servers().feedback.size());
        assertEquals("Part 2 is silent", Host.servers().feedback.get(sent).get("message"));
        assertEquals("203", Host.servers().feedback.get(sent).get("recording_id"));
    }

    @Test
    public void sleepTimer() {
        open(book(101, "ak-1842", "Souls", 1), 3);
        // With nothing playing, the timer menu only asks the user to start playback.
        shadowOf(player).clickMenuItem(R.id.menu_timer);
        assertEquals(player.getString(R.string.timer_start_playback), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        tap(R.id.btnPlay);
        playing(0);
        shadowOf(player).clickMenuItem(R.id.menu_timer);
        AlertDialog timer = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) timer.findViewById(R.id.timer_minutes)).setText("2");
        Host.tap(timer.findViewById(R.id.timer_button_set));
        assertFalse(timer.isShowing());
        assertTrue(service.hasTimer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0:59", ((TextView) player.findViewById(R.id.timerLabel)).getText().toString());
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(service.isPlaying());
        assertFalse(service.hasTimer());
        assertEquals("", ((TextView) player.findViewById(R.id.timerLabel)).getText().toString());

        // the minutes are kept; a running timer can be stopped
        tap(R.id.btnPlay);
        shadowOf(player).clickMenuItem(R.id.menu_timer);
        timer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2", ((EditText) timer.findViewById(R.id.timer_minutes)).getText().toString());
        Host.tap(timer.findViewById(R.id.timer_button_set));
        shadowOf(player).clickMenuItem(R.id.menu_timer);
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.timer_stop), shadowOf(stop).getMessage());
        Host.tap(stop.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(service.hasTimer());
        assertTrue(service.isPlaying());

        // 0 minutes pauses at once and leaves no timer
        shadowOf(player).clickMenuItem(R.id.menu_timer);
        timer = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) timer.findViewById(R.id.timer_minutes)).setText("0");
        Host.tap(timer.findViewById(R.id.timer_button_set));
        assertFalse(service.isPlaying());
        assertFalse(service.hasTimer());
        assertEquals("", ((TextView) player.findViewById(R.id.timerLabel)).getText().toString());
    }

    private UpgradeDialogFragment tinyPlayerDialog() {
        // The dialog is found by the fragment tag the player gives it.
        return (UpgradeDialogFragment) player.getSupportFragmentManager().findFragmentByTag("tpd1");
    }

    @Test
    public void offlineListeningWithTinyPlayer() throws Exception {
        open(book(503, "quo-vadis", "Quo vadis", 5), 2);
        // Without the external player installed, the dialog says it is needed, and its image opens
        // that package's store page.
        tap(R.id.btn_tinyplayer_download);
        UpgradeDialogFragment dialog = tinyPlayerDialog();
        assertEquals(player.getString(R.string.you_need), ((TextView) dialog.getView().findViewById(R.id.text1)).getText().toString());
        Host.tap(dialog.getView().findViewById(R.id.image));
        assertTrue(shadowOf(player).getNextStartedActivity().getDataString().contains("details?id=tiny.player"));

        ComponentName tinyPlayer = new ComponentName("tiny.player", "tiny.player.Main");
        // Registering a launcher activity for the package makes it count as installed. The dialog
        // then offers the download, which queues one request per part (2) and creates the book's
        // folder.
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(tinyPlayer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(tinyPlayer, launcher);
        tap(R.id.btn_tinyplayer_download);
        dialog = tinyPlayerDialog();
        assertEquals(player.getString(R.string.you_can_now), ((TextView) dialog.getView().findViewById(R.id.text1)).getText().toString());
        Host.tap(dialog.getView().findViewById(R.id.shaded_block_text));
        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        File folder = new File(Environment.getExternalStorageDirectory(), "Audiobooks/Quo vadis");
        assertTrue(folder.isDirectory());

        // the download manager wrote the parts: the book opens in Tiny Player, and can be deleted
        assertTrue(new File(folder, "1.adbk").createNewFile() && new File(folder, "2.adbk").createNewFile());
        open(book(503, "quo-vadis", "Quo vadis", 5), 2);
        assertEquals(R.drawable.delete_active, icon((ImageView) player.findViewById(R.id.btn_tinyplayer_download)));
        assertEquals(R.drawable.play_active, icon((ImageView) player.findViewById(R.id.btn_tinyplayer_open)));
        tap(R.id.btn_tinyplayer_open);
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals("tiny.player", opened.getComponent().getPackageName());
        assertEquals(folder.getAbsolutePath(), opened.getStringExtra("FOLDER_PATH"));
        tap(R.id.btn_tinyplayer_download);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.delete_this_audiobook), shadowOf(delete).getTitle());
        Host.tap(delete.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(folder.exists());
        assertEquals(R.drawable.download_active, icon((ImageView) player.findViewById(R.id.btn_tinyplayer_download)));
    }

    @Test
    public void remoteButtonFocusAndCallsPauseAndResume() {
        open(book(102, "ak-1866", "Crime", 1), 4);
        tap(R.id.btnPlay);
        playing(0);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // An ordered broadcast carrying the headset key toggles playback.
        player.sendOrderedBroadcast(button, null);
        Host.idle();
        assertFalse(service.isPlaying());
        player.sendOrderedBroadcast(button, null);
        Host.idle();
        assertTrue(service.isPlaying());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback and a gain resumes it. After a permanent loss, a gain
        // leaves playback paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.isPlaying());

        // Playback is restarted so the call check starts from playing: ringing pauses it and the
        // idle state resumes it.
        service.start();
        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        assertFalse(service.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void aPlaybackErrorShowsError3AndReports403() {
        open(book(201, "ds-77a1", "Orchard", 2), 2);
        tap(R.id.btnPlay);
        playing(0);
        // Error extra -1004 shows the error3 toast and sends no report for this recording; extra
        // 403 is reported to the servers.
        shadowOf(service.player).invokeErrorListener(1, -1004);
        Host.idle();
        assertEquals(player.getString(R.string.error3), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.servers().errors.stream().noneMatch(e -> e.get("data").contains("\"recording_id\":\"201\"")));
        shadowOf(service.player).invokeErrorListener(1, 403);
        Host.waitFor(() -> Host.servers().errors.stream().anyMatch(e -> e.get("data").contains("\"extra\":\"403\"")));
    }

    @Test
    public void withoutANetworkThePlayerShowsItsDialogAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored; null makes the device look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        service = Host.audioService();
        Host.language("en");
        player = Host.launch(PlayerActivity.class, new Intent().putExtra("record", book(101, "ak-1842", "Souls", 1)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without a network the player shows error1, and the negative button closes it.
        assertEquals(player.getString(R.string.error1), shadowOf(dialog).getMessage());
        Host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(player.isFinishing());

        // with the network back, the same record is requested again
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, opening the same record loads its 3 parts.
        open(book(101, "ak-1842", "Souls", 1), 3);
    }
}
