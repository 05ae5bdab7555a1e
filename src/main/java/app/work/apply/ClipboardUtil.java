package app.work.apply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the clipboard. */
public class ClipboardUtil {
  public static void copyToCutBoard(Context context, String text) {
    ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    if (manager != null && text != null) {
      manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
  }
}
