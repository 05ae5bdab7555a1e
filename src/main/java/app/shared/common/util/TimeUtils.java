package app.shared.common.util;

/** Time formatting. */
public class TimeUtils {
  /** Two digits: 5 gives "05". */
  public static String addZero(long value) {
    return value < 10 ? "0" + value : String.valueOf(value);
  }
}
