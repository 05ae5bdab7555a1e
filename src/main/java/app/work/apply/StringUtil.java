package app.work.apply;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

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

  /** The text with the first occurrence of keyword drawn at the given size (sp). */
  public static CharSequence changeKeywordSize(String text, String keyword, int sp) {
    SpannableString span = new SpannableString(text);
    int start = text.indexOf(keyword);
    if (start >= 0) {
      span.setSpan(new AbsoluteSizeSpan(sp, true), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return span;
  }
}
