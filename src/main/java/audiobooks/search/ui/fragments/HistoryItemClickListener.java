/*
 * Opens PlayerActivity for a tapped history row, passing the row as the "record" extra.
 */
package audiobooks.search.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import audiobooks.search.data.NetworkChecker;
import audiobooks.search.model.AppInfo;
import audiobooks.search.ui.activites.PlayerActivity;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
   
   final HistoryFragment fragment;

   HistoryItemClickListener(final HistoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(AdapterView<?> arg0, View view, int pos, long itemID) {
      // Check network.
      NetworkChecker network = NetworkChecker.getInstance();
      boolean isReachable = network.checkNetwork(this.fragment.activity);
      // Only while the history list is not being rebuilt.
      if (isReachable && this.fragment.canOpenItems) {
         // The tap position indexes historyItems, which is the same list the current adapter
         // shows. Taps are ignored while write rebuilds the table or when checkNetwork reports no
         // network.
         AppInfo selected = this.fragment.historyItems.get(pos);

         Intent playerPage = new Intent(this.fragment.activity, PlayerActivity.class);
         playerPage.putExtra("record", selected);
         this.fragment.startActivity(playerPage);
      }
   }
   
}
