/*
 * Reaches the activity through the TrackLoadRunnable it was built from and only switches the play
 * button's image back to btn_play.
 */
package audiobooks.search.ui.activites;

import audiobooks.search.R;

/**
 * The track failed to load: the button offers play again.
 */
final class PlayButtonResetRunnable implements Runnable {
    final TrackLoadRunnable loader;

    PlayButtonResetRunnable(TrackLoadRunnable trackLoadRunnable) {
        loader = trackLoadRunnable;
    }

    @Override
    public final void run() {
        loader.activity.playButton.setImageResource(R.drawable.btn_play);
    }
}
