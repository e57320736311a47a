/*
 * Resolves the tapped row through the adapter fixed at construction, so that adapter must be the
 * one the list shows. Progress is reset before playTrack starts the new part.
 */
package audiobooks.search.ui.activites;

import android.view.View;
import android.widget.AdapterView;

import audiobooks.search.adapters.PlaylistAdapter;

/**
 * Plays the tapped part.
 */
final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerActivity activity;
    final PlaylistAdapter adapter;

    PlaylistItemClickListener(PlayerActivity playerActivity, PlaylistAdapter playlistAdapter) {
        activity = playerActivity;
        adapter = playlistAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.resetProgress();
        activity.playTrack(adapter.getItem(position));
    }
}
