/*
 * Draws a search reply on the UI thread: either the result list or the nothing-found message, with
 * the keyboard hidden in both cases.
 */
package audiobooks.search.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import audiobooks.search.adapters.SearchAdapter;

final class SearchResultsRunnable implements Runnable {

   final SearchFragment fragment;
   final int resultCount;

   /**
    * results is the number of parsed items, which write passes in to pick the branch in run.
    */
   SearchResultsRunnable(final SearchFragment fragment, int results) {
      this.fragment = fragment;
      resultCount = results;
   }

   @Override
   public final void run() {
      // A count of 0 hides the list and shows the message instead of setting an empty adapter.
      if(resultCount == 0){
         this.fragment.resultsList.setVisibility(View.GONE);
         this.fragment.nothingFoundView.setVisibility(View.VISIBLE);
      }else{
         this.fragment.nothingFoundView.setVisibility(View.GONE);
         this.fragment.resultsList.setVisibility(View.VISIBLE);

         // Reads fragment.results when the runnable runs, so it shows the list that write has just
         // filled.
         SearchAdapter adapter = new SearchAdapter(this.fragment.activity, this.fragment.results, this.fragment.activity.getBaseContext());
         this.fragment.resultsList.setAdapter(adapter);
      }

      // Hide keyboard.
      InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the keyboard using the query field's window token, whichever branch ran.
      imm.hideSoftInputFromWindow(this.fragment.queryField.getWindowToken(), 0);
   }

}
