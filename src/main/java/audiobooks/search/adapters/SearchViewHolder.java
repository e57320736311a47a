package audiobooks.search.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a search row's title, author, length, resource and image views plus the length block, kept
 * in the row's tag.
 */
public final class SearchViewHolder {
    public TextView author;
    public TextView length;
    public LinearLayout lengthBlock;
    public ImageView image;
    public TextView resource;
    public TextView title;
}
