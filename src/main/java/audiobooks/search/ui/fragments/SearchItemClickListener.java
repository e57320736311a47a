/*
 * Opens PlayerActivity for a tapped search result, passing the result as the "record" extra.
 */
package audiobooks.search.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import audiobooks.search.data.NetworkChecker;
import audiobooks.search.model.AppInfo;
import audiobooks.search.ui.activites.PlayerActivity;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

   final SearchFragment fragment;

   SearchItemClickListener(final SearchFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(AdapterView<?> arg0, View view, int pos, long itemID) {
      // The row comes from the adapter the list shows, not from fragment.results, which a new
      // reply may be refilling meanwhile.
      AppInfo selected = (AppInfo) arg0.getItemAtPosition(pos);

      // The network check comes after the row lookup; when checkNetwork fails, the tap does
      // nothing.
      NetworkChecker network = NetworkChecker.getInstance();
      boolean isReachable = network.checkNetwork(fragment.activity);
      if(isReachable){
         Intent playerPage = new Intent(fragment.activity, PlayerActivity.class);
         playerPage.putExtra("record", selected);
         fragment.startActivity(playerPage);
      }
   }

}
