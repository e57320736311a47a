/*
 * Starts a search when the keyboard's Done action fires in the query field.
 */
package audiobooks.search.ui.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

   final SearchFragment fragment;

   SearchEditorActionListener(final SearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
      if (i == EditorInfo.IME_ACTION_DONE) {
         this.fragment.search();
      }
      // Returning false leaves the action unconsumed, so the editor's default handling for it
      // still runs; other actions are ignored.
      return false;
   }

}
