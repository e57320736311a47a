/*
 * Single-method interface mapping an integer id to a View.
 */
package audiobooks.search.views;

import android.view.View;

public interface ViewLookup {
  View findView(int id);
}
