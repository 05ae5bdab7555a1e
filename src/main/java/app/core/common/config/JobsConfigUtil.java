package app.core.common.config;

import android.content.Context;

import app.base.tools.config.ConfigCenter;

/** Job switches from the remote config. */
public class JobsConfigUtil {
  /** The template ids whose jobs show a confirm popup before sign-up, e.g. "12,15"; null for none. */
  public static String getConfirmSignPop(Context context) {
    return ConfigCenter.getValue("confirmSignPop", null);
  }
}
