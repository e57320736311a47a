/*
 * UI-thread step that hides the loader's progress view, posted after an empty reply or a failed
 * fetch.
 */
package audiobooks.search.promo.list;

import android.view.View;

/*package*/ final class HideProgressTask implements Runnable {
  final HouseAppsFetcher fetcher;

  /*package*/ HideProgressTask(HouseAppsFetcher fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  public final void run() {
    fetcher.loader.progressView.setVisibility(View.GONE);
  }
}
