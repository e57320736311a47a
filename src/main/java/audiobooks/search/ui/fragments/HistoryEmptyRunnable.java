/*
 * Runs on the UI thread when a history reply holds no items: it stops the loading indicators, then
 * shows the empty message.
 */
package audiobooks.search.ui.fragments;

final class HistoryEmptyRunnable implements Runnable{

   final HistoryFragment fragment;

   HistoryEmptyRunnable(final HistoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      fragment.hideLoading();
      fragment.showEmptyState();
   }

}
