/*
 * Item click handler for the house apps list. It opens the tapped app's market URL and passes its
 * package name to the tracker under "HouseApps" and "touch".
 */
package audiobooks.search.promo.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import audiobooks.search.AudioBooks;

import com.google.analytics.tracking.android.aq;
import audiobooks.search.model.AppInfo;

/*package*/ final class AppClickListener implements AdapterView.OnItemClickListener {
  final HouseAppsLoader loader;

  /*package*/ AppClickListener(HouseAppsLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
    // The index is pos - 1, so a tap on row 1 opens apps[0]; row 0 has no matching entry and would
    // fail with index -1.
    AppInfo ha = loader.apps.get(pos - 1);

    loader.context.startActivity(new Intent(Intent.ACTION_VIEW,
      Uri.parse(ha.marketUrl)));

    AudioBooks.getTracker().a(aq.a("HouseApps", "touch", ha.packageName,
      null).a());
  }
}
