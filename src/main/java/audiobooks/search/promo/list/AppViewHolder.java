/*
 * Title and thumbnail views of one list row, stored as the row's tag.
 */
package audiobooks.search.promo.list;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder {
  public TextView title;
  public ImageView thumb;
}
