package app.core.common.config;

import java.util.Arrays;
import java.util.List;

import android.content.Context;

import app.base.tools.config.ConfigCenter;

/**
 * Job switches the server sends, read from the remote config ({@link ConfigCenter}): the A/B
 * config it hands out after a login, or a run's JVM property of the same name.
 */
public class JobsConfigUtil {
  /** Whether a sign-up opens the success page rather than the chat with the merchant. */
  public static boolean isSignInJumpToSuccess(Context context) {
    return switchOn(context, "signInJumpToSuccess", true);
  }

  /** Whether leaving the sign-up success page first offers another job. */
  public static boolean isShowSignSuccessExitDialog(Context context) {
    return switchOn(context, "signSuccessExitDialog", false);
  }

  /** Whether the sign-up success page opens the contact dialog of a direct-contact job. */
  public static boolean isShowSignSuccessContract(Context context) {
    return switchOn(context, "signSuccessContract", false);
  }

  /** Whether the sign-up success page shows the follow-service entry. */
  public static boolean isShowSignSuccessFollowService(Context context) {
    return switchOn(context, "signSuccessFollowService", false);
  }

  /** "0": no WeChat QR dialog on the sign-up success page; other values show it. */
  public static String getContractWechat(Context context) {
    return ConfigCenter.getValue("contractWechat", "0");
  }

  private static boolean switchOn(Context context, String key, boolean def) {
    return "1".equals(ConfigCenter.getValue(key, def ? "1" : "0"));
  }

  /** Today's activity type; "11" lets lists sign up in place. "" when the server sent none. */
  public static String getTodayActivityType(Context context) {
    return ConfigCenter.getValue("todayActivityType", "");
  }

  private static List<String> ids(Context context, String key) {
    String value = ConfigCenter.getValue(key, "");
    return Arrays.asList(value.replace(" ", "").split(","));
  }

  /** Whether the server hides the block with this id (list "hiddenIds", comma-separated). */
  public static boolean isHidden(Context context, int id) {
    return ids(context, "hiddenIds").contains(String.valueOf(id));
  }

  /** Whether the server turns on the block with this id (list "showIds"). */
  public static boolean isShow(Context context, int id) {
    return ids(context, "showIds").contains(String.valueOf(id));
  }

  /** Whether the server hides the ad place with this id (list "hiddenAdIds"). */
  public static boolean isHiddenAd(Context context, int id) {
    return ids(context, "hiddenAdIds").contains(String.valueOf(id));
  }

  /** The template ids whose jobs show a confirm popup before sign-up, e.g. "12,15"; null for none. */
  public static String getConfirmSignPop(Context context) {
    return ConfigCenter.getValue("confirmSignPop", null);
  }
}
