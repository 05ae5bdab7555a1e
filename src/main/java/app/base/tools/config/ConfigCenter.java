package app.base.tools.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Remote config: key/value pairs the server hands out, kept in SharedPreferences. A key the
 * server has not set may be given as a JVM system property of the same name (how a run points
 * "UserHost" at a server on this machine); otherwise the caller's default applies.
 */
public class ConfigCenter {
  /** Text of the detail page's floating sign-up tip. */
  public static final String FLOAT_TIP_TEXT = "float_tip_text";
  /** Milliseconds before the floating tip shows. */
  public static final String FLOAT_TIP_DELAY = "float_tip_delay";
  /** Milliseconds the floating tip stays. */
  public static final String FLOAT_TIP_DURATION = "float_tip_duration";
  /** JSON list of the fixed job tabs of home style 6 (title, angle, tagId). */
  public static final String TAB_CONFIG_KEY = "home_tab_config";
  /** Time allowed for getting the one-click login token, in ms. */
  public static long LOGIN_TIMEOUT = 5000L;
  private static SharedPreferences store;

  public static void init(Context context) {
    store = context.getApplicationContext().getSharedPreferences("config_center", Context.MODE_PRIVATE);
  }

  public static String getValue(String key, String def) {
    String value = store == null ? null : store.getString(key, null);
    if (value == null) {
      value = System.getProperty(key);
    }
    return value == null ? def : value;
  }

  /** Stores the values the server sent. */
  public static void update(Map<String, String> values) {
    if (store == null || values == null) {
      return;
    }
    SharedPreferences.Editor editor = store.edit();
    for (Map.Entry<String, String> e : values.entrySet()) {
      editor.putString(e.getKey(), e.getValue());
    }
    editor.apply();
  }
}
