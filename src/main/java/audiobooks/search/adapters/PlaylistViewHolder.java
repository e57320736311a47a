package audiobooks.search.adapters;

import android.widget.TextView;

/**
 * Holds a playlist row's text view, stored in the row's tag.
 */
public final class PlaylistViewHolder {
    public TextView comment;
}
