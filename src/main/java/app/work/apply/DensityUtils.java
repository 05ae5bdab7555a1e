/*
 * Converts between dp and pixels using the display density, and reads screen and status-bar sizes
 * from the context's resources.
 */
package app.work.apply;

import android.content.Context;

/** Screen measures in pixels. */
public class DensityUtils {
  public static int dp2px(Context context, float dp) {
    // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
    // gives 27.5 + 0.5, cast to 28.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int px2dp(Context context, float px) {
    return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /** The screen width in px. */
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getStatusBarHeight(Context context) {
    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier gives 0 when the system dimen is absent, so the height falls back to 0.
    return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
  }

  /** The screen height in px. */
  public static int getScreenHeights(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
