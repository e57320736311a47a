package audiobooks.search.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import audiobooks.search.R;
import audiobooks.search.model.Track;

import java.util.List;

/**
 * Binds Track rows into the playlist layout, showing each track's title and highlighting the row
 * at selectedPosition. Each row's text view is kept in a PlaylistViewHolder in the view's tag, so
 * a recycled row skips the findViewById lookup. The background is set on every bind, so a reused
 * row loses a highlight it no longer owns.
 */
public final class PlaylistAdapter extends ArrayAdapter<Track> {
    /**
     * Positions start at 0, so -1 highlights no row.
     */
    public int selectedPosition = -1;
    private List<Track> items;

    public PlaylistAdapter(Context context, List<Track> tracks) {
        super(context, R.id.recordsListView, tracks);
        items = tracks;
    }

    @SuppressLint("NewApi")
	@Override
    public final View getView(int position, View view, ViewGroup parent) {
        PlaylistViewHolder holder;
        // A null view means nothing to recycle, so a new row is inflated and its holder attached
        // as the tag.
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_playlist, null);
            holder = new PlaylistViewHolder();
            holder.comment = (TextView) view.findViewById(R.id.comment);
            view.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) view.getTag();
        }
        Track track = items.get(position);
        if (track != null) {
            holder.comment.setText(track.title);
        }
        if (selectedPosition == position) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.playlist_item_selected));
        } else {
        	// setBackground exists only from API 16, so older levels use setBackgroundDrawable
        	// with the same selector drawable.
        	if(Build.VERSION.SDK_INT < 16)
        		view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.playlist_selector));
        	else
        		view.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_selector));	
        }
        return view;
    }
}
