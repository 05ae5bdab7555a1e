package app.work.apply;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/** Whether views are visible to the user. */
public class ViewScreenUtils {
  /** The view is shown and some part of it lies inside the screen. */
  public static boolean isInScreen(View view, Context context) {
    if (view == null || context == null || !view.isShown()) {
      return false;
    }
    Rect rect = new Rect();
    return view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
  }
}
