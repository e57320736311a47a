/*
 * Six int constants, numbered in a row in the alphabetical order of their names. No code here
 * reads or checks them.
 */
package audiobooks.search.model.writer;

/**
 * Which task a WriterState comes from; carried in its mode. Codes start at 1.
 */
public final class ModeSet {
  public static final int CLEAR_HISTORY = 1;
  public static final int FEEDBACK = 2;
  public static final int HISTORY = 3;
  public static final int ITEMS = 4;
  public static final int REGISTER = 5;
  public static final int SEARCH = 6;
}
