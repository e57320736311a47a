/*
 * Array adapter for house app rows. Each row view is inflated once and its title and thumbnail
 * views are cached in an AppViewHolder tag; on reuse the views get the new item's title and image.
 * A null item, which showEmptyList inserts, leaves the row's views unfilled.
 */
package audiobooks.search.promo.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import audiobooks.search.R;
import audiobooks.search.image.ImageLoader;
import audiobooks.search.model.AppInfo;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter<AppInfo> {
  private Context context;
  private List<AppInfo> items;
  private ImageLoader imageLoader = null;

  public AppListAdapter(Context context, int rowLayoutId, List<AppInfo> items) {
    super(context, rowLayoutId, items);
    this.items = items;
    this.context = context;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    AppViewHolder holder;

    if (v == null) {
      LayoutInflater vi =
          (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.row_ourapps, null);

      holder = new AppViewHolder();
      holder.title = (TextView) v.findViewById(R.id.title);
      holder.thumb = (ImageView) v.findViewById(R.id.thumb);
      v.setTag(holder);
    } else {
      // A recycled row already carries its holder, so the findViewById lookups are not repeated.
      holder = (AppViewHolder)v.getTag();
    }

    AppInfo item = items.get(position);

    // The image loader is created on the first row that is drawn, and every later row reuses it.
    if (imageLoader == null) {
      imageLoader = new ImageLoader(context, 0);
    }

    if (item != null) {
      holder.title.setText(item.title);
      imageLoader.display(item.thumbUrl, holder.thumb);
    }

    return v;
  }
}
