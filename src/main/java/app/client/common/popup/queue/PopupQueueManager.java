/*
 * Keeps one manager per activity and shows that activity's queued popups one after another.
 * pushToQueue adds an item and starts showing only when nothing is showing. showNext takes the
 * head and posts to its anchor, and when the popup's content view detaches on dismissal it moves
 * to the next item.
 */
package app.client.common.popup.queue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

/** Shows the popups of a page one at a time: the next shows when the one before is dismissed. */
public class PopupQueueManager {
  /**
   * Weak keys let a destroyed activity and its manager be collected.
   */
  private static final Map<Activity, PopupQueueManager> MANAGERS = new WeakHashMap<>();
  private final ArrayDeque<PopupQueueItem> queue = new ArrayDeque<>();
  private PopupQueueItem showing;

  public static synchronized PopupQueueManager getInstance(Activity activity) {
    PopupQueueManager manager = MANAGERS.get(activity);
    if (manager == null) {
      manager = new PopupQueueManager();
      MANAGERS.put(activity, manager);
    }
    return manager;
  }

  public void pushToQueue(PopupQueueItem item) {
    queue.add(item);
    if (showing == null) {
      showNext();
    }
  }

  private void showNext() {
    showing = queue.poll();
    if (showing == null) {
      return;
    }
    PopupQueueItem item = showing;
    item.anchor.post(() -> {
      // An anchor without a window token cannot host a popup, so that item is dropped and the next
      // one tried.
      if (item.anchor.getWindowToken() == null) {
        showing = null;
        showNext();
        return;
      }
      item.popup.getContentView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {}

        @Override
        public void onViewDetachedFromWindow(View v) {
          // Removed so the listener advances the queue only once, even if the content view is
          // attached again later.
          v.removeOnAttachStateChangeListener(this);
          showing = null;
          showNext();
        }
      });
      item.popup.showAtLocation(item.anchor, item.gravity, 0, 0);
    });
  }
}
