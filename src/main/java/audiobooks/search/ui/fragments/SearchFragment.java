/*
 * Runs audiobook searches typed into a query field and lists the results. search starts a
 * SearchTask on its own thread and disables the button. The reply arrives in write, which parses
 * it into results and posts SearchResultsRunnable to draw the list and SearchDoneRunnable to end
 * loading. The three state fields work across these steps: lastQuery blocks resending the same
 * query, searchFailed tells SearchDoneRunnable to report an error, and searchCount paces the
 * interstitial ads.
 */
package audiobooks.search.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.data.DataController;
import audiobooks.search.data.NetworkChecker;
import audiobooks.search.data.SearchTask;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.ui.activites.MainActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.aq;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchFragment extends SherlockFragment implements StateWriter {
   
   MainActivity activity;
   ListView resultsList;
   EditText queryField;
   Button submitButton;
   TextView nothingFoundView;

   private View rootView;
   List<AppInfo> results = new ArrayList<>();
   /**
    * Trimmed text of the last query sent. search skips a query equal to it, and SearchDoneRunnable
    * resets it to empty after a failure.
    */
   String lastQuery = "";
   /**
    * Number of successfully parsed replies so far; every third one shows an interstitial.
    */
   private int searchCount = 0;
   /**
    * Set by write before SearchDoneRunnable is posted, which reads it to decide whether to show
    * the error toast.
    */
   boolean searchFailed = false;

   /**
    * Does nothing without a reachable network, with a query that is blank after trimming, or with
    * the same query as the last one sent.
    */
   public final void search() {
      NetworkChecker network = NetworkChecker.getInstance();
      if(network.checkNetwork(activity)){

         String query = queryField.getText().toString().trim();
         if(query.length() > 0){

            if(!query.equals(lastQuery)){
               showProgress(true);

               DataController controller = DataController.getInstance();
               // The task receives the field text untrimmed, while the duplicate check and
               // lastQuery use the trimmed form.
               SearchTask searchTask = new SearchTask(controller, queryField.getText().toString(), this);
               Thread thread = new Thread(searchTask);
               thread.start();
               // The button stays disabled until SearchDoneRunnable runs, and write posts that
               // runnable on every path.
               submitButton.setEnabled(false);

               // Put in Google Analytics.
               AudioBooks.getTracker().a(aq.a("UI", "touch", "search_button", null).a());

               lastQuery = query;
            }

         }

      }
   }
   
   /**
    * Builds a new results list from the reply's JSON array. Each object must hold every key read
    * below, otherwise the whole reply counts as failed.
    */
   @Override
   public final void write(WriterState state) {
      // check result.
      if(state.value == null || state.errorCode != -1){
         // A missing value or an error code counts as a failure; results keeps the
         // previous list.
         searchFailed = true;
      }else{
         searchFailed = false;

         try{
            // A new list is built rather than clearing the old one, so the adapter on screen keeps
            // its own list while this one fills.
            results = new ArrayList<>();

            JSONArray articles = new JSONArray((String) state.value);
            int count = articles.length();

            for(int i=0;i<count;i++){
               JSONObject jsonObject = (JSONObject) articles.get(i);
               int recordId = jsonObject.getInt("recording_id");
               String foreignId = jsonObject.getString("foreign_id");
               String title = jsonObject.getString("title");
               String thumb = jsonObject.getString("thumb");
               String authors = jsonObject.getString("author");
               String seconds = jsonObject.getString("length");
               String resource = jsonObject.getString("resource");
               int resourceId = jsonObject.getInt("resource_id");

               AppInfo appInfo = new AppInfo(recordId, foreignId, seconds, resource, title, thumb, authors, resourceId);

               results.add(appInfo);
            }

            // Show the results or the empty message.
            activity.runOnUiThread(new SearchResultsRunnable(this, count));

            if(count > 0){
               // Open player page on click.
               resultsList.setOnItemClickListener(new SearchItemClickListener(this));
            }

            // Increment search count.
            searchCount++;
            // Counts only parsed replies, empty ones included, so the 3rd, 6th and 9th trigger the
            // ad. The ad is skipped when the fragment is detached.
            if(searchCount % 3 == 0 && getActivity() != null){
               // Show interstitial on every third search.
               ((MainActivity) getActivity()).showInterstitialAd();
            }
         }catch (JSONException e){
            // After a parse failure no results runnable is posted, so the list keeps its previous
            // adapter.
            e.printStackTrace();
            searchFailed = true;
         }
      }

      // Remove loading.
      activity.runOnUiThread(new SearchDoneRunnable(this));
   }
   
   /**
    * Called by search and by SearchDoneRunnable; it does nothing once the fragment is detached.
    */
   public final void showProgress(boolean show) {
      if (getActivity() != null) {
         ((MainActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(show);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LocalePrefs.applySavedLocale(getActivity());

      rootView = inflater.inflate(R.layout.fragment_search, container, false);
      // The listeners and runnables reach the activity through this field.
      activity = (MainActivity) getActivity();
      resultsList = (ListView) rootView.findViewById(R.id.listView);
      queryField = (EditText) rootView.findViewById(R.id.query);
      submitButton = (Button) rootView.findViewById(R.id.submitQuery);
      nothingFoundView = (TextView) rootView.findViewById(R.id.nothingFound);

      // Run search by return key from keyboard.
      queryField.setOnEditorActionListener(new SearchEditorActionListener(this));

      // Run search by search button.
      submitButton.setOnClickListener(new SearchClickListener(this));

      return rootView;
   }

   @Override
   public final void onStart() {
      super.onStart();

      // Setup ad banner.
      RelativeLayout bannerLayout = (RelativeLayout) rootView.findViewById(R.id.adMobView);
      // The banner is added at the first start only; a later start keeps it.
      if (bannerLayout.getChildCount() > 0) {
         return;
      }
      AdView adView = new AdView(this.getActivity());
      adView.setAdSize(AdSize.a_3);
      adView.setAdUnitId(getString(R.string.ADMOB_UNITID_SEARCH));
      bannerLayout.addView(adView);
      adView.a(new e_2().a());
   }
   
}
