/*
 * Background job that posts the package name and saved language to the house apps service and
 * refreshes the loader's cache from the reply. A non-empty JSON array is stored as the cached data
 * and shown. An empty array clears the cache and shows an empty list. After any reply that parses,
 * the update time is stamped. Network and parse errors show the empty list and hide progress
 * without touching the cache.
 */
package audiobooks.search.promo.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import audiobooks.search.data.HttpConfig;
import audiobooks.search.data.HttpHelper;
import audiobooks.search.image.LocalePrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public final class HouseAppsFetcher implements Runnable {
  final HouseAppsLoader loader;
  final LocalePrefs lang;

  public HouseAppsFetcher(HouseAppsLoader loader, LocalePrefs lang) {
    this.loader = loader;
    this.lang = lang;
  }

  @Override
  public final void run() {
    try {
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
      nameValuePairs.add(new BasicNameValuePair("app", loader.context.getPackageName()));
      nameValuePairs.add(new BasicNameValuePair("lang", lang.getSavedLanguage()));
      String result =
        HttpHelper.getInstance().execute(
          "https://service.example/global/houseapps",
          new UrlEncodedFormEntity(nameValuePairs, "UTF-8"), HttpConfig.POST);
      if (result != null) {
        // Parsing comes first, so a reply that is not a JSON array throws before anything is
        // stored.
        JSONArray jarray = new JSONArray(result);
        if (jarray.length() > 0) {
          android.content.SharedPreferences sharedPrefs =
            loader.context.getSharedPreferences(loader.prefsName, Context.MODE_PRIVATE);

          SharedPreferences.Editor editor = sharedPrefs.edit();
          editor.putString(loader.dataKey, result);
          editor.commit();
          // showApps parses the string again and posts its own UI-thread task that sets the
          // adapter and hides progress.
          loader.showApps(result);
        } else {
          android.content.SharedPreferences sharedPrefs =
              loader.context.getSharedPreferences(loader.prefsName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Storing null removes the key, so the next start finds no cache and fetches again
            // despite the fresh timestamp.
            editor.putString(loader.dataKey, null);
            editor.commit();

          loader.showEmptyList();
          ((Activity) loader.context).runOnUiThread(new HideProgressTask(this));
        }

        android.content.SharedPreferences sharedPrefs =
            loader.context.getSharedPreferences(loader.prefsName, Context.MODE_PRIVATE);

          SharedPreferences.Editor editor = sharedPrefs.edit();
          // A null reply skips this block, leaving the old timestamp in place.
          editor.putLong(loader.updatedKey, System.currentTimeMillis());
          editor.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
      loader.showEmptyList();
      ((Activity) loader.context).runOnUiThread(new HideProgressTask(this));
    }
  }
}
