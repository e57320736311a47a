/*
 * Posted by SearchFragment.write after every reply, to end loading on the UI thread.
 */
package audiobooks.search.ui.fragments;

import audiobooks.search.util.ErrorUtils;

final class SearchDoneRunnable implements Runnable {
   
   final SearchFragment fragment;

   SearchDoneRunnable(final SearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.fragment.showProgress(false);
      this.fragment.submitButton.setEnabled(true);

      // On failure it shows the error toast and clears lastQuery, so that resubmitting the same
      // text starts a new search.
      if(this.fragment.searchFailed){
         ErrorUtils.showErrorToast(this.fragment.activity, 2);
         this.fragment.lastQuery = "";
      }
   }
   
}
