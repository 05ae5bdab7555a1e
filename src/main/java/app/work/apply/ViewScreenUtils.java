package app.work.apply;

import android.graphics.Rect;
import android.view.View;

/** Whether views are on screen. */
public class ViewScreenUtils {
  /** Shown and at least partly on screen. */
  public static boolean isVisible(View view) {
    return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
  }
}
