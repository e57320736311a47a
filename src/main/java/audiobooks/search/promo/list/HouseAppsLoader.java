/*
 * Entry point for the house apps list. start replaces the static instance, keeps the views to
 * fill, and either shows the cached JSON or starts a HouseAppsFetcher thread. showApps turns the
 * JSON array into AppInfo rows and posts an adapter that also hides progress; showEmptyList posts
 * an adapter with one null row. The apps list is shared with AppClickListener, which reads it by
 * position.
 */
package audiobooks.search.promo.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ListView;

import audiobooks.search.image.LocalePrefs;
import audiobooks.search.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HouseAppsLoader {
  public static HouseAppsLoader instance;

  public Context context;
  public ListView listView;
  public LinearLayout progressView;
  public int rowLayoutId;

  private String analyticsCategory = "HouseApps";
  public String prefsName = "houseapps";

  private String titleKey = "title";
  private String packageKey = "package_name";
  private String marketUrlKey = "market_url";
  private String thumbUrlKey = "thumb_url";

  public long refreshIntervalMillis = 86400000; // 24 hours

  public String updatedKey = "updated";
  public String dataKey = "data";

  List<AppInfo> apps = new ArrayList<AppInfo>();

  /**
   * Shows the house apps in listView: the cached list while it is younger than
   * refreshIntervalMillis, otherwise a fresh one from HouseAppsFetcher.
   */
  public static void start(Context context, ListView listView, LinearLayout progressView,
      int rowLayoutId) {
    instance = new HouseAppsLoader();
    instance.context = context;
    instance.listView = listView;
    instance.progressView = progressView;
    instance.rowLayoutId = rowLayoutId;
    SharedPreferences sharedPrefs = context.getSharedPreferences(instance.prefsName, Context.MODE_PRIVATE);
    String cached = sharedPrefs.getString(instance.dataKey, null);
    // A missing timestamp reads as 0, so the age is the whole current epoch time and always
    // exceeds the interval. Data saved 25 hours ago is 90,000,000 ms old, over 86,400,000, and is
    // refetched.
    long age = System.currentTimeMillis() - sharedPrefs.getLong(instance.updatedKey, 0);
    if (cached != null && age < instance.refreshIntervalMillis) {
      instance.showApps(cached);
    } else {
      new Thread(new HouseAppsFetcher(instance, new LocalePrefs(context))).start();
    }
  }

  public final void showEmptyList() {
    apps = new ArrayList<AppInfo>();
    // The single null entry makes the adapter draw one row, which AppListAdapter leaves unfilled.
    apps.add(null);

    AppListAdapter adapter = new AppListAdapter(context, rowLayoutId, apps);
    ((Activity) context).runOnUiThread(new SetAdapterTask(this, adapter));
  }

  public final void showApps(String result) {
    // apps is swapped for a new list before parsing, so AppClickListener always indexes the latest
    // rows.
    apps = new ArrayList<AppInfo>();
    try {
      JSONArray jarray = new JSONArray(result);

      for (int i = 0; i < jarray.length(); i++) {
        JSONObject json = jarray.getJSONObject(i);

        // Every key is required. A missing one throws, and the catch below drops the whole list
        // without posting an adapter or hiding progress.
        AppInfo ha =
            new AppInfo(0, json.getString(titleKey), null, null, json.getString(marketUrlKey),
                json.getString(packageKey), json.getString(thumbUrlKey), 0);
        apps.add(ha);
      }

      AppListAdapter adapter = new AppListAdapter(context, rowLayoutId, apps);

      ((Activity) context).runOnUiThread(new ShowAppsTask(this, adapter));

      listView.setOnItemClickListener(new AppClickListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
