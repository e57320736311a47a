/*
 * Builds a JSON array of the one-based positions of UrlTemplates.urls; with five templates the
 * result is [1,2,3,4,5].
 */
package audiobooks.search.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class JsonIndexes {
  public static String buildIndexJson() {
    List<Integer> indexes = new ArrayList<Integer>();
    for (int i = 0; i < UrlTemplates.urls.length; i++) {
      indexes.add(i + 1);
    }
    return new Gson().toJson(indexes);
  }
}
