/*
 * Formats a millisecond span as a zero-padded hours:minutes:seconds string.
 */
package app.shared.common.util;

/** Time formatting. */
public class TimeUtils {
  /** Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03". */
  public static String convertSecond(long millis) {
    // Integer division truncates, so 1999 ms counts as 1 second.
    long seconds = millis / 1000;
    return addZero(seconds / 3600) + ":" + addZero(seconds % 3600 / 60) + ":" + addZero(seconds % 60);
  }

  public static String addZero(long value) {
    return value < 10 ? "0" + value : String.valueOf(value);
  }
}
