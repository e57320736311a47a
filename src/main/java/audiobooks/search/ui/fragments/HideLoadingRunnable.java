/*
 * Posted with runOnUiThread so that HistoryFragment hides its progress indicators after a server
 * reply.
 */
package audiobooks.search.ui.fragments;

final class HideLoadingRunnable implements Runnable {
   
   final HistoryFragment fragment;

   HideLoadingRunnable(HistoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      fragment.hideLoading();
   }
   
}
