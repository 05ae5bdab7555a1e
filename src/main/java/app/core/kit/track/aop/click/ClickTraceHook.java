package app.core.kit.track.aop.click;

import android.view.View;

import core.log.AppLog;

/** Traces every click of the app against the page the user is on. */
public class ClickTraceHook {
  /** The traced id of the page on screen. */
  public static long currentPageId;

  public static void onClick(View view) {
    if (view != null) {
      AppLog.d("click page=" + currentPageId + " view=" + view.getId());
    }
  }
}
