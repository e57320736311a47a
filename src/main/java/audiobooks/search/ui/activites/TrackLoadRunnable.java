/*
 * Loads one track through PlayerActivity's AudioService and posts the outcome to the UI thread.
 * Success posts a progress reset; failure clears the loading flag and posts a play-button reset.
 */
package audiobooks.search.ui.activites;

import audiobooks.search.model.Track;

final class TrackLoadRunnable implements Runnable {
    final PlayerActivity activity;
    final Track track;
    boolean failed;

    TrackLoadRunnable(PlayerActivity playerActivity, Track trackToLoad) {
        this.activity = playerActivity;
        this.track = trackToLoad;
        this.failed = false;
    }

    @Override
    public final void run() {
        // A true result from playTrack is treated as failure.
        this.failed = this.activity.audioService.playTrack(this.track);
        if (!this.failed) {
            this.activity.runOnUiThread(new ProgressResetRunnable(this));
        }
        if (this.failed) {
            // Only the failure path clears loading here.
            this.activity.audioService.loading = false;
            this.activity.runOnUiThread(new PlayButtonResetRunnable(this));
        }
        // stopped is cleared whether or not the track failed.
        this.activity.audioService.stopped = false;
    }
}
