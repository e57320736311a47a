/*
 * Shows the listening history stored in a local SQLite table, and refreshes it from the server
 * when the last saved refresh is more than 12 hours old. startUpdate starts a HistoryTask on a new
 * thread, and its reply comes back through write. write rewrites the table and posts runnables
 * that redraw the list on the UI thread. loadHistory and showHistory only read the table. The
 * updating and canOpenItems flags keep reloads and row taps idle while a rewrite is in progress,
 * and the time of the last refresh is kept in the "timestamps" preferences.
 */
package audiobooks.search.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audiobooks.search.R;
import audiobooks.search.adapters.SearchAdapter;
import audiobooks.search.data.DataController;
import audiobooks.search.data.HistoryTask;
import audiobooks.search.data.NetworkChecker;
import audiobooks.search.history.HistoryDbHelper;
import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.AppInfo;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.ui.activites.MainActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryFragment extends Fragment implements StateWriter {
   
   MainActivity activity;
   /**
    * Backs the adapter that showHistory sets. HistoryItemClickListener reads rows from it by tap
    * position, so it is replaced together with that adapter.
    */
   List<AppInfo> historyItems = new ArrayList<>();

   private View rootView;
   private HistoryDbHelper database = null;
   /**
    * Seconds between server refreshes, compared against Unix seconds: 43200 / 3600 = 12 hours.
    */
   private int updateInterval = 43200;

   private ListView listView;
   private TextView messageView;
   private TextView loadingView;

   /**
    * False while write rewrites the table, so taps cannot open rows from a list being
    * rebuilt.
    */
   boolean canOpenItems = true;
   /**
    * True from startUpdate until write finishes; loadHistory does nothing meanwhile.
    */
   private boolean updating = false;
   
   /**
    * Toggles the activity's title-bar spinner. It is skipped when the fragment is detached and
    * getActivity returns null.
    */
   private void showProgress(boolean show) {
      if (getActivity() != null) {
         ((MainActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(show);
      }
   }
   
   /**
    * Counts the rows only to choose between the empty message and the list. While an update runs
    * it returns at once, because write redraws the list when the reply arrives.
    */
   public final void loadHistory() {
      if (!updating) {
         String query = "SELECT  * FROM history";
         SQLiteDatabase db = database.getReadableDatabase();
         Cursor cursor = db.rawQuery(query, null);
         int count = cursor.getCount();
         cursor.close();
         db.close();

         if (count == 0) {
            showEmptyState();
         } else {
            showHistory();
            showList();
         }
      }
   }
   
   /**
    * Takes the server reply to the history request. A non-empty array replaces the table's rows,
    * redraws the list and saves the refresh time. An empty array keeps the old rows but shows the
    * empty message. UI changes go through runOnUiThread so that this method can run off the main
    * thread.
    */
   @Override
   public final void write(WriterState state) {
      // Only a non-null value without an error code is parsed; anything else just hides loading.
      if(state.value != null && state.errorCode == -1){
         try {
            JSONArray articles = new JSONArray((String) state.value);
            int count = articles.length();

            if(count > 0){
               canOpenItems = false;

               // Rows are cleared before the loop, so old rows that are absent from the reply do
               // not survive the refresh.
               database.clearHistory();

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
                  // The reply's "updated" and "part_index" values are carried to saveRecording in
                  // impressions and clicks.
                  appInfo.impressions = jsonObject.getInt("updated");
                  appInfo.clicks = jsonObject.getInt("part_index");

                  database.saveRecording(appInfo);
               }

               // Posted only after every row is saved, so the redraw reads the complete new table.
               activity.runOnUiThread(new HistoryRefreshRunnable(this));

               // The refresh time is stored only after a non-empty reply is saved. An empty or
               // failed reply therefore leaves the old time in place, and onCreateView tries again
               // next time; commit writes the value synchronously.
               SharedPreferences settings = activity.getSharedPreferences("timestamps", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = settings.edit();
               long unixTime = System.currentTimeMillis() / 1000L;
               editor.putLong("history_update", unixTime);
               editor.commit();
            }else{
               activity.runOnUiThread(new HistoryEmptyRunnable(this));
            }

         } catch (JSONException e) {
            // If parsing fails part way, the table keeps only the rows saved before the failure;
            // the list shows them and taps open them again.
            e.printStackTrace();
            activity.runOnUiThread(new HistoryRefreshRunnable(this));
         }
      }

      // Hide loading.
      activity.runOnUiThread(new HideLoadingRunnable(this));
      // Cleared on every path, including a missing value or a parse failure, so that loadHistory
      // works again after any reply.
      updating = false;
   }
   
   /**
    * Puts the list and the loading label in view, sets updating so that loadHistory stays idle,
    * and hands the request to HistoryTask on a new thread. The reply arrives in write.
    */
   public final void startUpdate() {
      messageView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);

      showProgress(true);
      loadingView.setVisibility(View.VISIBLE);

      updating = true;
      DataController cont = DataController.getInstance();
      HistoryTask taskLoader = new HistoryTask(cont, this);
      Thread thread = new Thread(taskLoader);
      thread.start();
   }
   
   public final void showHistory() {
      ArrayList<AppInfo> results = new ArrayList<>();

      // Read the 25 most recently updated recordings.
      SQLiteDatabase db = database.getReadableDatabase();
      // Lists the 25 newest rows by the updated column; older rows stay in the table but are not
      // shown.
      Cursor cursor = db.rawQuery("SELECT  * FROM history ORDER BY updated DESC LIMIT 25", null);
      if (cursor.moveToFirst()) {
         do {
            AppInfo appInfo = new AppInfo();
            // These column positions must match the table layout that HistoryDbHelper creates;
            // column 8 is not read.
            appInfo.id = cursor.getInt(0);
            appInfo.title = cursor.getString(1);
            appInfo.marketUrl = cursor.getString(2);
            appInfo.packageName = cursor.getString(3);
            appInfo.thumbUrl = cursor.getString(5);
            appInfo.description = cursor.getString(4);
            appInfo.category = cursor.getString(6);
            appInfo.rank = cursor.getInt(7);
            appInfo.clicks = cursor.getInt(9);
            results.add(appInfo);
         } while (cursor.moveToNext());
      }
      db.close();
      cursor.close();

      historyItems = results;

      // A fresh adapter over the new list keeps the adapter's positions aligned with historyItems,
      // which the click listener indexes.
      SearchAdapter adapter = new SearchAdapter(activity, historyItems, activity.getBaseContext());
      listView.setAdapter(adapter);

      listView.setOnItemClickListener(new HistoryItemClickListener(this));

      // Re-enables taps that write disabled.
      canOpenItems = true;
   }
   
   public final void showEmptyState() {
      messageView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
   }
   
   public final void showList() {
      messageView.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
   }
   
   public final void hideLoading() {
      showProgress(false);
      loadingView.setVisibility(View.GONE);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LocalePrefs.applySavedLocale(getActivity());

      rootView = inflater.inflate(R.layout.fragment_history, container, false);
      // activity must be set before the database helper and the preference lookup below, which use
      // it as their Context.
      activity = (MainActivity) getActivity();
      listView = (ListView) rootView.findViewById(R.id.listView);
      messageView = (TextView) rootView.findViewById(R.id.message);
      loadingView = (TextView) rootView.findViewById(R.id.loading);
      database = new HistoryDbHelper(activity, this);

      NetworkChecker network = NetworkChecker.getInstance();
      boolean isNetworkAvailable = network.isNetworkAvailable(activity);

      SharedPreferences pref = activity.getSharedPreferences("timestamps", Context.MODE_PRIVATE);
      long unixTime = System.currentTimeMillis() / 1000L;
      // Defaults to 0 when no refresh was ever saved, so the first view with a network always
      // updates. For example, with a saved time of 1000 and now = 44201, 44201 > 1000 + 43200, so
      // it updates.
      long updateTime = pref.getLong("history_update", 0);

      // Check that update is needed.
      if (isNetworkAvailable && unixTime > (updateTime + updateInterval)) {
         startUpdate();
      }

      return rootView;
   }

   /**
    * Reloads from the table on every start, so the list matches the stored rows even when no
    * refresh runs.
    */
   @Override
   public final void onStart() {
      super.onStart();

      // Load history from database.
      this.loadHistory();

      // Set ad banner.
      RelativeLayout bannerLayout = (RelativeLayout) rootView.findViewById(R.id.adMobView);
      // The banner is added at the first start only; a later start keeps it.
      if (bannerLayout.getChildCount() > 0) {
         return;
      }
      AdView adView = new AdView(this.getActivity());
      adView.setAdSize(AdSize.a_3);
      adView.setAdUnitId(getString(R.string.ADMOB_UNITID_HISTORY));
      bannerLayout.addView(adView);
      adView.a(new e_2().a());
   }

}
