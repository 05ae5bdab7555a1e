/*
 * Reads the system status bar height in pixels from the platform's "status_bar_height" dimension
 * resource.
 */
package app.work.apply;

import android.content.Context;

/** Status bar helpers. */
public class StatusBarUtils {
  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 for a missing resource, so the height is 0 then.
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }
}
