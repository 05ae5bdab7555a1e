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
    return sp(context).getString("contractWechat", "0");
  }

  private static boolean switchOn(Context context, String key, boolean def) {
    return "1".equals(sp(context).getString(key, def ? "1" : "0"));
  }

  private static android.content.SharedPreferences sp(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE);
  }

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

  /** The template ids whose jobs show a confirm popup before sign-up, e.g. "12,15"; null for none. */
  public static String getConfirmSignPop(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE)
        .getString("confirmSignPop", null);
  }
}
