package app.core.kit.track.aop.click;

import android.view.View;

import core.log.AppLog;

/** Click tracking: a tapped view is logged with its id. */
public class ClickTraceHook {
  /** The traced id of the page on screen. */
  public static long currentPageId;

  public static void onClick(View view) {
    if (view != null) {
      AppLog.d("click " + view.getId());
    }
  }
}
