/*
 * Sets the two views as mirror images from playlistEmpty, so exactly one of message and list is
 * visible. It touches views, so it must run on the UI thread.
 */
package audiobooks.search.ui.activites;

import android.view.View;

/**
 * Ends loading: shows the list, or the message when the playlist is empty.
 */
final class HideProgressRunnable implements Runnable {
    final PlayerActivity activity;

    HideProgressRunnable(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public final void run() {
        activity.messageText.setVisibility(activity.playlistEmpty ? View.VISIBLE : View.GONE);
        activity.recordsListView.setVisibility(activity.playlistEmpty ? View.GONE : View.VISIBLE);
    }
}
