/*
 * Runs on the UI thread after the history table is rewritten, to reread it into a new adapter and
 * show the list.
 */
package audiobooks.search.ui.fragments;

final class HistoryRefreshRunnable implements Runnable {

   final HistoryFragment fragment;

   HistoryRefreshRunnable(final HistoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      fragment.showHistory();
      fragment.showList();
   }

}
