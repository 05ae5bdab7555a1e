package app.core.common.config;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.base.tools.config.ConfigCenter;

/**
 * The server's switch lists (remote config): ids of blocks it hides ("hiddenIds"), of blocks it
 * turns on ("showIds") and of ad places it hides ("hiddenAdIds"), each a comma-separated list.
 */
public class JobsConfigUtil {
  private static List<String> ids(String key) {
    return Arrays.asList(ConfigCenter.getValue(key, "").replace(" ", "").split(","));
  }

  public static boolean isHidden(Context context, int id) {
    return ids("hiddenIds").contains(String.valueOf(id));
  }

  public static boolean isShow(Context context, int id) {
    return ids("showIds").contains(String.valueOf(id));
  }

  public static boolean isHiddenAd(Context context, int id) {
    return ids("hiddenAdIds").contains(String.valueOf(id));
  }

  /** Template ids whose sign-up skips the confirm popup; null when the server sets no rule. */
  public static String getConfirmSignPop(Context context) {
    return ConfigCenter.getValue("confirmSignPop", null);
  }

  /** The kind of today-action campaign; "11" lets the today card sign up directly. */
  public static String getTodayActivityType(Context context) {
    return ConfigCenter.getValue("todayActivityType", "");
  }
}
