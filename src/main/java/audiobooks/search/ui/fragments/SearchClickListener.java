/*
 * Lets the search button start SearchFragment.search, which applies its own network and
 * duplicate-query checks.
 */
package audiobooks.search.ui.fragments;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
   
   final SearchFragment fragment;

   SearchClickListener(SearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.search();
   }
   
}
