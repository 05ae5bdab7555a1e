package lib.app.router.core.support.util;

import android.os.Bundle;

/** Typed reads of extras whatever type they were put as. */
public class ExtrasUtil {
  /**
   * The value of key, converted to the type of def: a long put as long reads back as long, and a
   * number or numeric string is converted to an int or long default's type. Def when absent.
   */
  @SuppressWarnings("unchecked")
  public static <T> T parse(Bundle bundle, String key, T def) {
    if (bundle == null || !bundle.containsKey(key)) {
      return def;
    }
    Object value = bundle.get(key);
    if (value == null) {
      return def;
    }
    try {
      if (def instanceof Integer) {
        return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
      }
      if (def instanceof Long) {
        return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
      }
      if (def instanceof String) {
        return (T) value.toString();
      }
      return (T) value;
    } catch (RuntimeException e) {
      return def;
    }
  }
}
