package app.core.kit.track.aop.click;

import android.view.View;

import core.log.AppLog;

/** Automatic click tracking: pages call it first in their click handlers. */
public class ClickTraceHook {
  /** The debug "config mode" of the settings page. */
  public static boolean configEnabled;

  public static void onClick(View view) {
    if (view != null) {
      AppLog.d("click view " + view.getId());
    }
  }
}
