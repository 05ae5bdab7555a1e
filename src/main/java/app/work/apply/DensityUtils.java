package app.work.apply;

import android.content.Context;

/** Screen size helpers. */
public class DensityUtils {
  public static int dp2px(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int px2dp(Context context, float px) {
    return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /** The screen width in px. */
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /** The screen height in px. */
  public static int getScreenHeights(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
