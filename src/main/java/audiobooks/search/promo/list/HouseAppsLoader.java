package audiobooks.search.promo.list;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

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

  List<HouseApp> apps = new ArrayList<HouseApp>();

  public final void showEmptyList() {
    apps = new ArrayList<HouseApp>();
    apps.add(null);

    AppListAdapter adapter = new AppListAdapter(context, rowLayoutId, apps);
    ((Activity) context).runOnUiThread(new SetAdapterTask(this, adapter));
  }

  public final void showApps(String result) {
    apps = new ArrayList<HouseApp>();
    try {
      JSONArray jarray = new JSONArray(result);

      for (int i = 0; i < jarray.length(); i++) {
        JSONObject json = jarray.getJSONObject(i);

        HouseApp ha =
            new HouseApp(json.getString(titleKey), json.getString(packageKey),
                json.getString(marketUrlKey), json.getString(thumbUrlKey));
        apps.add(ha);
        new StringBuilder().append(ha.title).append("(").append(ha.thumbUrl).append(")");
      }

      AppListAdapter adapter = new AppListAdapter(context, rowLayoutId, apps);

      ((Activity) context).runOnUiThread(new ShowAppsTask(this, adapter));

      listView.setOnItemClickListener(new AppClickListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
