package audiobooks.search.promo;

public final class UpdateChecker {
  private String prefsName = "CheckForUpdates";
  private long intervalMillis = 10800000; // 3 hr
  String prefsFileName = "checkforupdates";

  String lastCheckedKey = "date";

  public android.content.Context context;

  public static UpdateChecker instance;
}
