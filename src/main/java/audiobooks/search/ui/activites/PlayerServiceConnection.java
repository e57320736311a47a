/*
 * Runs once binding completes. It stores the service on the activity, then either reloads from the
 * intent's record or mirrors the service's existing state, and in both cases finally refreshes the
 * download buttons.
 */
package audiobooks.search.ui.activites;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import audiobooks.search.R;
import audiobooks.search.model.Track;
import audiobooks.search.services.AudioService;
import audiobooks.search.services.AudioServiceBinder;

import java.util.ArrayList;

/**
 * Takes the bound service. A record from the intent other than the service's current source, or
 * one whose playlist is empty, becomes its source, with a fresh playlist requested from the
 * network; otherwise the screen shows what the service already plays.
 */
final class PlayerServiceConnection implements ServiceConnection {
    final PlayerActivity activity;

    PlayerServiceConnection(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast succeeds only when the binding returned an AudioServiceBinder from this
        // process.
        AudioService service = ((AudioServiceBinder) binder).service;
        activity.audioService = service;
        // Example: record id 5 while the service holds id 5 with a filled playlist takes the else
        // branch. Id 8, a null source or an empty playlist forces a reload.
        if (activity.record != null && (service.currentSource == null || service.currentSource.id != activity.record.id
                || service.playlist.isEmpty())) {
            service.setSource(activity.record);
            // The empty list and the null current track drop the old state before requestPlaylist
            // fills the list again.
            service.playlist = new ArrayList<Track>();
            service.currentTrack = null;
            activity.recordLabel.setText(activity.record.marketUrl);
            activity.requestPlaylist();
        } else if (service.currentSource != null) {
            activity.recordLabel.setText(service.currentSource.marketUrl);
            activity.playlistEmpty = service.playlist.isEmpty();
            activity.populateRecordList();
            new HideProgressRunnable(activity).run();
            // The pause icon and trackStarted are set only when the service is already playing; a
            // paused service leaves the button unchanged.
            if (service.isPlaying()) {
                activity.trackStarted = true;
                activity.playButton.setImageResource(R.drawable.btn_pause);
                activity.scheduleProgressUpdate();
            }
        }
        activity.updateDownloadButtons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
