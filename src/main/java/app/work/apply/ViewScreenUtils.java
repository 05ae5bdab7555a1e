package app.work.apply;

import android.graphics.Rect;
import android.view.View;

/** Whether a view shows on screen. */
public class ViewScreenUtils {
  public static boolean isVisible(View view) {
    return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
  }
}
