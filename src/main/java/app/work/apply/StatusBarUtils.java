package app.work.apply;

import android.content.Context;

/** The system status bar. */
public class StatusBarUtils {
  /** Its height in pixels; 0 where the system names none. */
  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
