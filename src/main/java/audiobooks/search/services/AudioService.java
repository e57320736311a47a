/*
 * Plays one source's tracks through a single MediaPlayer and reports state changes to the UI as
 * plain AUDIOSERVICE_* broadcasts. setSource sets the source, requestReload fetches its listing
 * through DataController, and write turns the reply into playlist via PlaylistProvider. playTrack
 * stores the part index in the history table, routes ranks 3 to 5 through a local StreamProxy on
 * API levels below 12, and prepares asynchronously. onPrepared then starts playback unless
 * resumePending is set, and onCompletion moves to the next playlist entry. These callbacks share
 * the flags loading, paused, errored, resumePending and reloadPending, and onDestroy removes the
 * receivers and call listener registered in onCreate.
 */
package audiobooks.search.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.data.DataController;
import audiobooks.search.data.NetworkChecker;
import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.Track;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.playlist.PlaylistProvider;
import audiobooks.search.receivers.RemoteControlReceiver;
import audiobooks.search.ui.activites.PlayerActivity;

import com.google.analytics.tracking.android.aq;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AudioService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        StateWriter {

    /**
     * Created in onCreate and released in onDestroy. The listeners attached there route its
     * callbacks to this service.
     */
    public MediaPlayer player = null;
    public AppInfo currentSource = null;
    public Track currentTrack = null;
    public List<Track> playlist = new ArrayList<Track>();
    public CountDownTimer timer = null;
    public long timestamp;
    /**
     * True while a track is being prepared. start is refused while it is set, and onPrepared or
     * the error branch of onCompletion clears it.
     */
    public boolean loading = false;
    public boolean stopped = false;
    /**
     * When set, the next onPrepared only refreshes the interface and leaves the prepared track
     * unstarted, then clears the flag.
     */
    public boolean resumePending = false;
    public int bufferPercent = 0;
    /**
     * The last buffer value broadcast, so onBufferingUpdate sends UPDATE_BUFFER only when the
     * percentage changes.
     */
    public int lastBuffer = 0;
    public boolean ready = false;
    boolean paused;
    private String tag = "AudioService";
    private final IBinder binder = new AudioServiceBinder(this);
    /**
     * Set by onError and consumed by onCompletion, which MediaPlayer calls after onError returns
     * false.
     */
    private boolean errored;
    private boolean reloadPending = false;
    private PendingIntent pendingIntent;
    private WifiManager.WifiLock wifiLock;
    private Handler handler;
    private HistoryDbHelper database;
    private Notification notification = null;
    private RemoteViews remoteViews = null;
    private StreamProxy proxy;
    private PhoneStateListener callStateListener;

    private BroadcastReceiver controlReceiver = new ControlBroadcastReceiver(this);
    private BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
    BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    @Override
    public void onRebind(Intent intent) {
        broadcastAction("AUDIOSERVICE_REBIND");
    }

    /**
     * Leaves the foreground and drops the Wi-Fi lock only when nothing is playing, paused or
     * preparing, so a paused book keeps its notification. Returning true makes a later bind go to
     * onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!isPlaying() && !paused && !isLoading()) {
            stopForeground(true);
            releaseWifiLock();
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        broadcastAction("AUDIOSERVICE_BIND");
        return binder;
    }

    private void resetPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Does nothing before onCreate has made the player or while a track is still preparing.
     */
    public final void start() {
        if (player != null && !loading) {
            player.start();
            paused = false;
            requestAudioFocus();
            showNotification();
            acquireWifiLock();
            broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");
            broadcastAction("AUDIOSERVICE_ADD_CALLBACKS");
            updateNotificationButton();
        }
    }

    public final void seekTo(int pos) {
        player.seekTo(pos);
    }

    /**
     * Answers the fetch started by requestReload and parses with the current source's rank. An
     * empty result or a parse failure keeps the old playlist. reloadPending is cleared whatever
     * the outcome, and RELOAD_TRACKLIST goes out only when a reload was pending.
     */
    @Override
    public final void write(WriterState reply) {
        String response = (String) reply.value;
        if (response != null) {
            try {
                List<Track> result = PlaylistProvider.getInstance(this).getParts(response, currentSource);
                if (result.size() > 0) {
                    playlist = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (reloadPending) {
            reloadPending = false;
            broadcastAction("AUDIOSERVICE_RELOAD_TRACKLIST");
        }
    }

    /**
     * Resetting stops the previous source's track. playlist keeps its old entries until write
     * replaces them.
     */
    public final void setSource(AppInfo source) {
        this.currentSource = source;
        resetPlayer();
    }

    public final synchronized void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Does nothing unless the player is playing. With abandonFocus false, the audio focus request
     * stays registered.
     */
    public final void pause(boolean abandonFocus) {
        if (isPlaying()) {
            player.pause();
            paused = true;

            if (abandonFocus) {
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(focusListener);
            }
            releaseWifiLock();

            broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");
            broadcastAction("AUDIOSERVICE_REMOVE_CALLBACKS");
            updateNotificationButton();
        }
    }

    /**
     * Returns true on failure and false once preparation has started. Requires currentSource. It
     * stores track.index as currentSource.clicks and in the history row for currentSource.id, so
     * index 4 saves part_index 4 even if playback then fails.
     */
    public final synchronized boolean playTrack(Track track) {
        boolean isErrored = false;
        String url = track.url;
        currentSource.clicks = track.index;

        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("part_index", currentSource.clicks);
        sqLiteDatabase.update("history", values, "recording_id = ?", new String[]{String.valueOf(currentSource.id)});
        sqLiteDatabase.close();

        currentTrack = track;

        int sdk = Build.VERSION.SDK_INT;

        // On API < 12 these sources are played through a local stream proxy
        if (sdk < 12 && (currentSource.rank == 3 || currentSource.rank == 4 || currentSource.rank == 5)) {
            // A proxy left from the previous track, as on an auto-advance, is stopped first.
            stopProxy();
            proxy = new StreamProxy();
            try {
                try {
                    // Binds to loopback only. proxy.port is read back after binding, so a port of
                    // 0 ends up as the free port the system picked.
                    proxy.socket = new ServerSocket(proxy.port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                    proxy.socket.setSoTimeout(5000);
                    proxy.port = proxy.socket.getLocalPort();
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                }
                // The socket errors above are swallowed, leaving socket null, and this throw turns
                // them into a failed result.
                if (proxy.socket == null) {
                    throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
                }
                proxy.thread = new Thread(proxy);
                proxy.thread.start();
            } catch (Exception e) {
                isErrored = true;
                e.printStackTrace();
            }
            url = String.format("http://127.0.0.1:%d/%s", proxy.port, url);
        }

        Uri trackUrl = Uri.parse(url);

        try {
            // Reset first because the player may be in any state, such as still playing the
            // previous track.
            player.reset();
            player.setDataSource(getApplicationContext(), trackUrl);
        } catch (Exception e) {
            isErrored = true;
            e.printStackTrace();
        }

        if (!isErrored) {
            try {
                // Success ends in onPrepared and a failure in onError.
                player.prepareAsync();
            } catch (Exception e) {
                isErrored = true;
                e.printStackTrace();
            }
            if (!isErrored) {
                showNotification();
            }
        }

        return isErrored;
    }

    /**
     * Signals the proxy thread to stop, interrupts it and waits at most one second. It then resets
     * the player, whose data source pointed at the proxy.
     */
    public final void stopProxy() {
        if (proxy != null) {
            proxy.isRunning = false;
            if (proxy.thread != null) {
                proxy.thread.interrupt();
                try {
                    proxy.thread.join(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            proxy = null;

            resetPlayer();
        }
    }

    /**
     * Does nothing until showNotification has built remoteViews. The icon shows pause while
     * playing and play otherwise.
     */
    public final void updateNotificationButton() {
        if (remoteViews != null) {
            remoteViews.setImageViewResource(R.id.remoteToggle, isPlaying() ? R.drawable.img_noti_pause : R.drawable.img_noti_play);
            showNotification();
        }
    }

    public final void releaseWifiLock() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public final boolean hasTimer() {
        return timer != null;
    }

    /**
     * UPDATE_TIMER is sent even when no timer was set.
     */
    public final void cancelTimer() {
        if (hasTimer()) {
            timer.cancel();
            timer = null;
        }
        broadcastAction("AUDIOSERVICE_UPDATE_TIMER");
    }

    /**
     * Allows one fetch at a time; calls are dropped until write clears the flag.
     */
    public final void requestReload() {
        if (!reloadPending) {
            reloadPending = true;
            DataController dataController = DataController.getInstance();
            dataController.fetchItems(this, currentSource);
        }
    }

    public final boolean isLoading() {
        return player == null ? false : loading;
    }


    /**
     * An exception from the player, such as one raised in an illegal state, counts as not playing.
     */
    public final boolean isPlaying() {
        boolean isPlaying = false;

        if (player != null) {
            try {
                isPlaying = player.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isPlaying;
    }

    /**
     * Zero until a track has been chosen. After that the player is queried directly.
     */
    public final int getPosition() {
        return currentTrack == null ? 0 : player.getCurrentPosition();
    }

    public final int getDuration() {
        return currentTrack == null ? 0 : player.getDuration();
    }

    public final int getBuffer() {
        return currentTrack == null ? 0 : bufferPercent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Values that arrive while the network is unavailable are ignored, so the last one stays. For
     * example, 40, 40, 55 starting from 0 produce two broadcasts.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        NetworkChecker mNetworkChecker = NetworkChecker.getInstance();
        if (mNetworkChecker.isNetworkAvailable(this)) {
            bufferPercent = percent;
        }
        if (lastBuffer != bufferPercent) {
            broadcastAction("AUDIOSERVICE_UPDATE_BUFFER");
            lastBuffer = bufferPercent;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        broadcastAction("AUDIOSERVICE_REMOVE_CALLBACKS");
        // Error path after onError: the track is not advanced and the interface is refreshed.
        if (errored) {
            broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");

            loading = false;
            errored = false;
        } else {
            // currentTrack.index is used as a playlist position, which holds because
            // PlaylistProvider numbers tracks by their list order.
            int currentIndex = currentTrack.index;
            NetworkChecker mNetworkChecker = NetworkChecker.getInstance();
            if (mNetworkChecker.checkNetwork(this)) {
                // In a playlist of 3, finishing index 1 plays index 2, while finishing index 2
                // ends playback and drops the Wi-Fi lock.
                if (currentIndex < playlist.size() - 1) {
                    // Loading until onPrepared, unless the track failed at once (playTrack then
                    // returns true).
                    loading = !playTrack(playlist.get(currentIndex + 1));
                    AudioBooks.getTracker().a(aq.a("background", "next", "track", null).a());
                } else {
                    broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");
                    releaseWifiLock();
                }
            } else {
                pause(true);
            }
        }
    }

    /**
     * Listeners are attached here, before any playTrack call can prepare a track. The Handler is
     * bound to this thread and used by onError.
     */
    @Override
    public void onCreate() {
        database = new HistoryDbHelper(this);
        player = new MediaPlayer();
        handler = new Handler();
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "PlayWifiLock");

        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter remoteButtonIntentFilter = new IntentFilter();
        remoteButtonIntentFilter.addAction("ACTION_REMOTE_BUTTON");

        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // headsetReceiver gets the ACTION_REMOTE_BUTTON broadcast that RemoteControlReceiver sends
        // for each media-button press.
        registerReceiver(headsetReceiver, remoteButtonIntentFilter);

        // controlReceiver gets the broadcast fired by the notification's toggle button.
        registerReceiver(controlReceiver, new IntentFilter("ControlRemoteViewsBroadcast"));

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
    }

    @Override
    public void onDestroy() {
        // The proxy resets the player, so it stops before the player is released.
        stopProxy();
        if (player != null) {
            player.release();
            releaseWifiLock();
        }

        cancelTimer();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

        unregisterReceiver(wifiReceiver);
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(controlReceiver);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
    }

    /**
     * The toast is posted through handler. Only when extra is 403 are the recording id, track
     * index and both codes logged through DataController. Returning false lets MediaPlayer call
     * onCompletion, which then sees errored.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        errored = true;

        handler.post(new ErrorToastRunnable(this));

        if (extra == 403) {
            HashMap<String, String> extras = new HashMap<String, String>();
            extras.put("recording_id", String.valueOf(currentSource.id));
            extras.put("track_index", String.valueOf(currentTrack.index));
            extras.put("what", String.valueOf(what));
            extras.put("extra", String.valueOf(extra));

            DataController dataController = DataController.getInstance();
            dataController.logError("PlayerActivity onError()", new JSONObject(extras).toString());
        }

        return false;
    }

    /**
     * bufferPercent restarts at 0 for the new track.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loading = false;
        bufferPercent = 0;

        if (resumePending) {
            resumePending = false;
            broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");
        } else {
            requestAudioFocus();
            player.start();
            acquireWifiLock();
            broadcastAction("AUDIOSERVICE_UPDATE_INTERFACE");
            broadcastAction("AUDIOSERVICE_ADD_CALLBACKS");
            updateNotificationButton();
        }
    }

    /**
     * Builds the notification and its RemoteViews once and reuses them. Each call refreshes the
     * title text and reposts the notification in the foreground under the same id, so it is
     * replaced rather than duplicated. Tapping it opens PlayerActivity with the extra
     * "notification" set to true.
     */
    private void showNotification() {
        if (notification == null) {
            notification = new Notification(R.drawable.ic_headphones, getText(R.string.audioservice_ticker),
                    System.currentTimeMillis());
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
            Intent control = new Intent("ControlRemoteViewsBroadcast");
            PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, control, 0);
            remoteViews.setOnClickPendingIntent(R.id.remoteToggle, pIntent);
            notification.contentView = remoteViews;
            Intent notificationIntent = new Intent(this, PlayerActivity.class);
            notificationIntent.putExtra("notification", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);
            notification.contentIntent = pendingIntent;
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        if (remoteViews != null && currentTrack != null) {
            remoteViews.setTextViewText(R.id.remoteTitle, currentTrack.title);
            remoteViews.setTextViewText(R.id.remoteSubtitle, currentSource.marketUrl);
        }

        startForeground(1337, notification);

    }

    private void acquireWifiLock() {
        try {
            wifiLock.acquire();
        } catch (Exception e) {
            new StringBuilder("Error getting Lock: ").append(e.getMessage());
        }
    }

    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
