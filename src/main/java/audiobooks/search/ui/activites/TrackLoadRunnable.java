package audiobooks.search.ui.activites;

import audiobooks.search.model.Track;

final class TrackLoadRunnable implements Runnable {
    final PlayerActivity activity;
    final Track track;
    boolean loaded;

    TrackLoadRunnable(PlayerActivity playerActivity, Track trackToLoad) {
        this.activity = playerActivity;
        this.track = trackToLoad;
        this.loaded = false;
    }

    @Override
    public final void run() {
        // The result picks which UI update runs; both are posted through runOnUiThread.
        this.loaded = this.activity.audioService.playTrack(this.track);
        if (!this.loaded) {
            this.activity.runOnUiThread(new ProgressResetRunnable(this));
        }
        if (this.loaded) {
            this.activity.audioService.loading = false;
            this.activity.runOnUiThread(new PlayButtonResetRunnable(this));
        }
        // stopped is cleared whether or not the track loaded.
        this.activity.audioService.stopped = false;
    }
}
