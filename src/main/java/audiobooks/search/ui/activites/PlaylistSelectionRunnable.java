/*
 * Reads whatever adapter the list currently has instead of holding one. It stores the position,
 * then notifyDataSetChanged redraws the rows with the new mark.
 */
package audiobooks.search.ui.activites;

import audiobooks.search.adapters.PlaylistAdapter;

/**
 * Highlights the row of the part being played.
 */
final class PlaylistSelectionRunnable implements Runnable {
    final PlayerActivity activity;
    final Integer position;

    PlaylistSelectionRunnable(PlayerActivity playerActivity, Integer trackPosition) {
        activity = playerActivity;
        position = trackPosition;
    }

    @Override
    public final void run() {
        PlaylistAdapter adapter = (PlaylistAdapter) activity.recordsListView.getAdapter();
        // With no adapter set yet, nothing is marked.
        if (adapter != null) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
