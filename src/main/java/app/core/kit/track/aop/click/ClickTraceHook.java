package app.core.kit.track.aop.click;

import android.view.View;

import core.log.AppLog;

/** The automatic click trace: each click handler reports its view here. */
public class ClickTraceHook {
  /** The page the clicks are on. */
  public static long currentPageId;

  public static void onClick(View view) {
    if (view != null) {
      AppLog.d("click " + currentPageId + " view " + view.getId());
    }
  }
}
