/*
 * Mutable serializable record of one listed app: title, description, category, store link, package
 * name, thumbnail URL, id and rank. The impression and click counters start at zero, and the
 * constructor at 20 leaves them that way.
 */
package audiobooks.search.model;

import java.io.Serializable;

public final class AppInfo implements Serializable {
  public int id;
  public String title;
  public String description;
  public String category;
  public String marketUrl;
  public String packageName;
  public String thumbUrl;
  public int rank;
  public int impressions = 0;
  public int clicks = 0;

  public AppInfo() {}

  public AppInfo(int id, String title, String description, String category, String marketUrl,
      String packageName, String thumbUrl, int rank) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.category = category;
    this.marketUrl = marketUrl;
    this.packageName = packageName;
    this.thumbUrl = thumbUrl;
    this.rank = rank;
  }
}
