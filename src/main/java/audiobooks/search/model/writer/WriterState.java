package audiobooks.search.model.writer;

public final class WriterState {

  public Object value;

  public int position = -1;

  public int size;

  private Boolean hasPending = false;

  public final boolean isSet() {
    return position != -1;
  }
}
