/*
 * Carries an adapter to setAdapter so the swap can be queued as a Runnable. The previous adapter,
 * together with its marked row, is replaced entirely.
 */
package audiobooks.search.ui.activites;

import audiobooks.search.adapters.PlaylistAdapter;

/**
 * Shows a new playlist in the list.
 */
final class PlaylistAdapterRunnable implements Runnable {
    final PlayerActivity activity;
    final PlaylistAdapter adapter;

    PlaylistAdapterRunnable(PlayerActivity playerActivity, PlaylistAdapter playlistAdapter) {
        activity = playerActivity;
        adapter = playlistAdapter;
    }

    @Override
    public final void run() {
        activity.recordsListView.setAdapter(adapter);
    }
}
