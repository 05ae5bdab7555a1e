package app.work.apply;

import android.text.TextUtils;

/** String helpers. */
public class StringUtil {
  /** A manifest meta-data value as given; "" for none. */
  public static String getMetaData(String raw) {
    return raw == null ? "" : raw;
  }

  public static boolean isEmpty(String s) {
    return TextUtils.isEmpty(s);
  }

  public static boolean isNotNull(String s) {
    return !TextUtils.isEmpty(s);
  }
}
