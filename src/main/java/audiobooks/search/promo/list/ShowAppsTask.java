/*
 * UI-thread step that installs the adapter on the list view and then hides the progress view. The
 * list replaces the progress indicator in one pass.
 */
package audiobooks.search.promo.list;

import android.view.View;

/*package*/ final class ShowAppsTask implements Runnable {
  final HouseAppsLoader loader;
  final AppListAdapter adapter;

  /*package*/ ShowAppsTask(HouseAppsLoader loader, AppListAdapter adapter) {
    this.loader = loader;
    this.adapter = adapter;
  }

  @Override
  public final void run() {
    loader.listView.setAdapter(adapter);
    loader.progressView.setVisibility(View.GONE);
  }
}
