/*
 * Play/pause click handler for PlayerActivity. With no current track it starts the part stored for
 * the current source. Otherwise it toggles the service between paused and playing and swaps the
 * button icon to match.
 */
package audiobooks.search.ui.activites;

import android.view.View;

import audiobooks.search.R;

final class PlayPauseClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    PlayPauseClickListener(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // A null service or an empty playlist makes the tap do nothing.
        if ((activity.audioService != null) && (activity.audioService.playlist.size() > 0)) {
            if (activity.audioService.currentTrack == null) {
                // The stored part index must lie inside the playlist, or get() throws.
                activity.playTrack(activity.audioService.playlist.get(activity.recordStorage.getPartIndex(activity.audioService.currentSource)));
            } else {
                // Taps while a track is loading are ignored.
                if (!activity.audioService.isLoading()) {
                    if (activity.audioService.isPlaying()) {
                        activity.audioService.pause(true);
                        activity.playButton.setImageResource(R.drawable.btn_play);
                    } else {
                        activity.audioService.start();
                        activity.playButton.setImageResource(R.drawable.btn_pause);
                    }
                }
            }
        }
    }
}
