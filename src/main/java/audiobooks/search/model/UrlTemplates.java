/*
 * Format strings that each take one %s placeholder for a source-specific identifier; JsonIndexes
 * numbers them from one in this order.
 */
package audiobooks.search.model;

public final class UrlTemplates {
  public static final String[] urls = {
      "http://203.0.113.10/playlist.php?id=%s",
      "http://www.divshare.com/embed/audio_embed_xml.php?data=%s",
      "https://librivox.org/rss/%s/",
      "https://ia601700.us.archive.org/9/items/%s/",
      "https://wolnelektury.pl/katalog/lektura/%s/audiobook/",
  };
}
