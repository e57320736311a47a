package audiobooks.search.ui.activites;

import android.view.View;

final class PreviousTrackClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    PreviousTrackClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View v) {
        // Until the connection delivers the service, taps do nothing.
        if (this.activity.audioService != null && !this.activity.audioService.isLoading() && this.activity.serviceBound) {
            // currentTrack must be non-null here, and its index must equal its place in the playlist.
            int loadedTrackIndex = this.activity.audioService.currentTrack.index;
            this.activity.resetProgress();
            // Before the first track, playback wraps to the last; the playlist must be non-empty.
            if (loadedTrackIndex > 0) {
                this.activity.playTrack(this.activity.audioService.playlist.get(loadedTrackIndex - 1));
            } else {
                this.activity.playTrack(this.activity.audioService.playlist.get(this.activity.audioService.playlist.size() - 1));
            }
        }
    }
}
