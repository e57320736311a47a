/*
 * A mutable value holder. The constructor copies its three arguments straight into public fields
 * without checking them.
 */
package audiobooks.search.model;

/**
 * One part of a recording: its 0-based position in the playlist, its label and its address.
 */
public final class Track {
  public int index;
  public String title;
  public String url;

  public Track(int index, String title, String url) {
    this.index = index;
    this.title = title;
    this.url = url;
  }
}
