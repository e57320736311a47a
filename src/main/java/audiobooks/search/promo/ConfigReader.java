/*
 * Loads a single key from a properties file on the class path and turns every failure into null.
 */
package audiobooks.search.promo;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings file, app.properties, shipped on the class path.
 */
public final class ConfigReader {
  /**
   * The app id, sent as the User-Agent of every request; null when the file or the key is absent.
   */
  public static String readAppId() {
    try {
      // The leading slash makes the lookup start at the class-path root instead of this class's
      // package.
      InputStream in = ConfigReader.class.getResourceAsStream("/app.properties");
      if (in == null) {
        return null;
      }
      Properties properties = new Properties();
      try {
        properties.load(in);
      } finally {
        // The finally block closes the stream even when load fails. An IOException from either
        // call then reaches the outer catch.
        in.close();
      }
      return properties.getProperty("app_id");
    } catch (java.io.IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
