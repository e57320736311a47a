/*
 * UI-thread step that installs the given adapter on the loader's list view and leaves the progress
 * view alone; callers hide it separately with HideProgressTask.
 */
package audiobooks.search.promo.list;

/*package*/ final class SetAdapterTask implements Runnable {
  final HouseAppsLoader loader;
  final AppListAdapter adapter;

  /*package*/ SetAdapterTask(HouseAppsLoader loader, AppListAdapter adapter) {
    this.loader = loader;
    this.adapter = adapter;
  }

  @Override
  public final void run() {
    loader.listView.setAdapter(adapter);
  }
}
