/*
 * Holder of a value, a mode and an error code, where the default of -1 means no error.
 */
package audiobooks.search.model.writer;

public final class WriterState {

  public Object value;

  public int errorCode = -1;

  public int mode;

  public final boolean hasError() {
    return errorCode != -1;
  }
}
