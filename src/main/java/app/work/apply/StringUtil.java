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

  /** Where the leading number of s ends: "150元/天" gives 3, "面议" gives 0. */
  public static int splitNumberInString(String s) {
    int i = 0;
    while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
      i++;
    }
    return i;
  }

  public static boolean isNotNull(String s) {
    return !TextUtils.isEmpty(s);
  }
}
