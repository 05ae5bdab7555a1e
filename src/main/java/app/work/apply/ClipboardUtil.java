package app.work.apply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Clipboard helpers, and the region the app ships for (set at start). */
public class ClipboardUtil {
  /** The region named in the app's assets; set by the start-up tasks. */
  public static String assetsRegion;

  public static void copyToCutBoard(Context context, String text) {
    ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    if (manager != null) {
      manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
  }
}
