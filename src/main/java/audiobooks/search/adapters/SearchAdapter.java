package audiobooks.search.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audiobooks.search.R;
import audiobooks.search.image.ImageLoader;
import audiobooks.search.model.AppInfo;

import java.util.List;

/**
 * Binds AppInfo rows into the search layout. Each row gets a numbered title, an author line, an
 * optional length, a resource label and an image. The host activity inflates the rows, and the
 * separate context passed in is used only for the image loader. Views are cached in a
 * SearchViewHolder in each row's tag, and a single ImageLoader is created on the first non-null
 * row and then shared by all rows.
 */
public final class SearchAdapter extends ArrayAdapter<AppInfo> {
    /**
     * Stays null until the first non-null row is bound, then that one instance is reused.
     */
    ImageLoader imageLoader = null;
    private Activity activity;
    private Context context;
    private List<AppInfo> items;

    /**
     * hostActivity supplies the adapter context and the inflater, and appContext is used only when
     * the image loader is built.
     */
    public SearchAdapter(Activity hostActivity, List<AppInfo> rows, Context appContext) {
        super(hostActivity, R.id.listView, rows);
        context = appContext;
        items = rows;
        activity = hostActivity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_search, null);
            viewHolder = new SearchViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.author = (TextView) view.findViewById(R.id.author);
            viewHolder.lengthBlock = (LinearLayout) view.findViewById(R.id.lengthBlock);
            viewHolder.length = (TextView) view.findViewById(R.id.length);
            viewHolder.resource = (TextView) view.findViewById(R.id.resource);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) view.getTag();
        }
        AppInfo rowItem = items.get(position);
        if (rowItem != null) {
            // The number is 1-based, so position 0 gives "1. " followed by marketUrl.
            viewHolder.title.setText((position + 1) + ". " + rowItem.marketUrl);
            viewHolder.author.setText(rowItem.thumbUrl);
            // description must not be null. An en dash means no length, and the block is hidden;
            // a length shows it again on a recycled row.
            if (!rowItem.description.equals("–")) {
                viewHolder.length.setText(rowItem.description);
                viewHolder.lengthBlock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lengthBlock.setVisibility(View.GONE);
            }
            // Shows the row's category in the resource view.
            viewHolder.resource.setText(rowItem.category);
            if (imageLoader == null) {
                imageLoader = new ImageLoader(context, R.drawable.stub);
            }
            // Passes packageName to the loader, with the row's ImageView as the target.
            imageLoader.display(rowItem.packageName, viewHolder.image);
        }
        return view;
    }
}
