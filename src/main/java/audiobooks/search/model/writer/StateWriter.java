/*
 * Single-method callback interface that receives a WriterState carrying a value, a mode and an
 * error code.
 */
package audiobooks.search.model.writer;

public interface StateWriter {
  void write(WriterState stateValue);
}
