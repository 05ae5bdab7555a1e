/*
 * Holds a popup with the anchor view and gravity PopupQueueManager uses for showAtLocation; the
 * two-argument constructor centres it.
 */
package app.client.common.popup.queue;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** A popup waiting its turn, and where it shows. */
public class PopupQueueItem {
  final PopupWindow popup;
  final View anchor;
  final int gravity;

  public PopupQueueItem(PopupWindow popup, View anchor) {
    this(popup, anchor, Gravity.CENTER);
  }

  public PopupQueueItem(PopupWindow popup, View anchor, int gravity) {
    this.popup = popup;
    this.anchor = anchor;
    this.gravity = gravity;
  }
}
