/*
 * Background job, run on the thread UpdateChecker starts, that posts the package name and saved
 * language to the version service and reads a JSON object back. When version_code exceeds the
 * installed version code, it posts an UpdateDialogTask to the UI thread with version_name and
 * update_url.
 */
package audiobooks.search.promo;

public final class UpdateCheckTask implements Runnable {
  final UpdateChecker checker;

  public UpdateCheckTask(UpdateChecker checker) {
    this.checker = checker;
  }

  @Override
  public final void run() {
    try {
      java.util.List<org.apache.http.NameValuePair> nameValuePairs = new java
          .util.ArrayList<org.apache.http.NameValuePair>(2);
      nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("app", checker.context
          .getPackageName()));
      nameValuePairs.add(new org.apache.http.message.BasicNameValuePair("language",
          new audiobooks.search.image.LocalePrefs(checker.context).getSavedLanguage()));
      String result =
        audiobooks.search.data.HttpHelper.getInstance().execute(
          "https://service.example/global/version",
          new org.apache.http.client.entity.UrlEncodedFormEntity(nameValuePairs,
            "UTF-8"),
          audiobooks.search.data.HttpConfig.POST);
      // A null reply or an empty JSON object ends the job without showing anything.
      if (result != null) {
        org.json.JSONObject json = new org.json.JSONObject(result);
        if (json.length() > 0) {
          int versionCode = json.getInt("version_code");
          String versionName = json.getString("version_name");
          String updateUrl = json.getString("update_url");

          if (versionCode > audiobooks.search.image.AppInstallInfo
              .getInstance().getVersionCode()) {
            ((android.app.Activity) checker.context)
                .runOnUiThread(new UpdateDialogTask(this,
                    versionName, updateUrl));
          }
        }
      }
    } catch (Exception e) {
      // Network, JSON and missing-key failures, and a context that is not an Activity, are only
      // logged. No dialog appears, and the check time stored before the thread started stays in
      // place.
      e.printStackTrace();
    }
  }
}
