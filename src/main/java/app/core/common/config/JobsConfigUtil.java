package app.core.common.config;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.base.tools.config.ConfigCenter;

/**
 * Job switches the server sends at start: today's activity type (SharedPreferences "qts_sp") and
 * the switch list of the remote config, the ids of blocks it hides ("hiddenIds", comma-separated).
 */
public class JobsConfigUtil {
  /** Today's activity type; "11" lets lists sign up in place. "" when the server sent none. */
  public static String getTodayActivityType(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE)
        .getString("todayActivityType", "");
  }

  private static List<String> ids(String key) {
    return Arrays.asList(ConfigCenter.getValue(key, "").replace(" ", "").split(","));
  }

  public static boolean isHidden(Context context, int id) {
    return ids("hiddenIds").contains(String.valueOf(id));
  }
}
