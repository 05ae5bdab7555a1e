package app.core.common.config;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.base.tools.config.ConfigCenter;

/**
 * The server's switch lists (remote config): ids of blocks it hides ("hiddenIds"), a
 * comma-separated list.
 */
public class JobsConfigUtil {
  private static List<String> ids(String key) {
    return Arrays.asList(ConfigCenter.getValue(key, "").replace(" ", "").split(","));
  }

  public static boolean isHidden(Context context, int id) {
    return ids("hiddenIds").contains(String.valueOf(id));
  }
}
