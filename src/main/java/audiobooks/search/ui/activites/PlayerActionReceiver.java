/*
 * Dispatches on the intent's action string and turns each service broadcast into view updates on
 * the held PlayerActivity, reading state straight from its audioService. Actions it does not know
 * are ignored.
 */
package audiobooks.search.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import audiobooks.search.R;
import audiobooks.search.image.Utils;

/**
 * Follows the service's AUDIOSERVICE_* broadcasts on the player screen.
 */
final class PlayerActionReceiver extends BroadcastReceiver {
    final PlayerActivity activity;

    PlayerActionReceiver(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts that arrive before the service is bound, or that carry no action, are
        // dropped, because every branch dereferences audioService.
        if (activity.audioService == null || action == null) {
            return;
        }
        if (action.equals("AUDIOSERVICE_ADD_CALLBACKS")) {
            // Stopping first means a repeated ADD replaces the pending refresh instead of queueing
            // a second chain beside it.
            activity.stopProgressUpdates();
            activity.scheduleProgressUpdate();
        } else if (action.equals("AUDIOSERVICE_REMOVE_CALLBACKS")) {
            activity.stopProgressUpdates();
        } else if (action.equals("AUDIOSERVICE_UPDATE_INTERFACE")) {
            activity.playButton.setImageResource(activity.audioService.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play);
            PlayerActivity.updateProgress(activity);
        } else if (action.equals("AUDIOSERVICE_UPDATE_BUFFER")) {
            PlayerActivity.updateBufferProgress(activity);
        } else if (action.equals("AUDIOSERVICE_UPDATE_TIMER")) {
            // The remaining time is the deadline minus elapsedRealtime. For example, a timestamp
            // of 600000 with the clock at 540000 shows 60000 ms, formatted by
            // Utils.formatDuration; with no timer the label is blanked.
            activity.timerLabel.setText(activity.audioService.hasTimer()
                    ? Utils.formatDuration(activity.audioService.timestamp - SystemClock.elapsedRealtime()) : "");
        } else if (action.equals("AUDIOSERVICE_RELOAD_TRACKLIST")) {
            activity.playlistEmpty = activity.audioService.playlist.isEmpty();
            activity.populateRecordList();
            new HideProgressRunnable(activity).run();
        }
    }
}
