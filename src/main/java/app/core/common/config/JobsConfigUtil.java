package app.core.common.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * The server's switch lists: the ids of the features it hides are kept as a comma-separated list
 * ("qts_sp" key "hiddenSwitches").
 */
public class JobsConfigUtil {
  public static boolean isHidden(Context context, int id) {
    String hidden = context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE)
        .getString("hiddenSwitches", "");
    if (TextUtils.isEmpty(hidden)) {
      return false;
    }
    for (String item : hidden.split(",")) {
      if (item.trim().equals(String.valueOf(id))) {
        return true;
      }
    }
    return false;
  }
}
