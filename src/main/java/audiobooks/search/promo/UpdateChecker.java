/*
 * Process-wide singleton that throttles update checks. performCheck keeps the calling context,
 * which the task and both dialog listeners later read through this object. It starts
 * UpdateCheckTask at most once per intervalMillis, measured from a timestamp in a private
 * preferences file.
 */
package audiobooks.search.promo;

public final class UpdateChecker {
  private String prefsName = "CheckForUpdates";
  private long intervalMillis = 10800000; // 3 hr
  String prefsFileName = "checkforupdates";

  String lastCheckedKey = "date";

  public android.content.Context context;

  public static UpdateChecker instance;

  public static UpdateChecker getInstance() {
    if (instance == null) {
      instance = new UpdateChecker();
    }
    return instance;
  }

  /**
   * Asks the server for a newer version on a thread of its own, unless a check or "remind later"
   * was stored less than intervalMillis ago.
   */
  public final void performCheck(android.content.Context context) {
    this.context = context;
    android.content.SharedPreferences prefs = context.getSharedPreferences(prefsFileName, android.content.Context.MODE_PRIVATE);
    long now = System.currentTimeMillis();
    if (now - prefs.getLong(lastCheckedKey, 0) >= intervalMillis) {
      // The time is stored before the thread starts. A failed or slow request therefore still
      // counts as a check, and repeated calls within 3 hours start no second request.
      prefs.edit().putLong(lastCheckedKey, now).commit();
      new Thread(new UpdateCheckTask(this)).start();
    }
  }
}
