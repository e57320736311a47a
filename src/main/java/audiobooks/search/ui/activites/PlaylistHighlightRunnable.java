/*
 * position must not be null, because setSelection takes an int and unboxes it. The list scrolls
 * without changing the adapter's marked row.
 */
package audiobooks.search.ui.activites;

/**
 * Scrolls the list to the part being played.
 */
final class PlaylistHighlightRunnable implements Runnable {
    final PlayerActivity activity;
    final Integer position;

    PlaylistHighlightRunnable(PlayerActivity playerActivity, Integer trackPosition) {
        activity = playerActivity;
        position = trackPosition;
    }

    @Override
    public final void run() {
        activity.recordsListView.setSelection(position);
    }
}
