package app.core.common.config;

import android.content.Context;

/** Job switches the server sends at start, kept in SharedPreferences "qts_sp". */
public class JobsConfigUtil {
  /** Today's activity type; "11" lets lists sign up in place. "" when the server sent none. */
  public static String getTodayActivityType(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE)
        .getString("todayActivityType", "");
  }

  /** The template ids whose jobs show a confirm popup before sign-up, e.g. "12,15"; null for none. */
  public static String getConfirmSignPop(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE)
        .getString("confirmSignPop", null);
  }
}
