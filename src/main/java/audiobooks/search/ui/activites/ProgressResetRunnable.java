/*
 * Delegates to resetProgress on the activity held by the TrackLoadRunnable, so the reset can be
 * queued as a Runnable.
 */
package audiobooks.search.ui.activites;

/**
 * The track is loading: the seek bar and labels start again from zero.
 */
final class ProgressResetRunnable implements Runnable {
    final TrackLoadRunnable loader;

    ProgressResetRunnable(TrackLoadRunnable trackLoadRunnable) {
        loader = trackLoadRunnable;
    }

    @Override
    public final void run() {
        loader.activity.resetProgress();
    }
}
