package app.work.apply;

import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/** Whether views are on screen. */
public class ViewScreenUtils {
  /** Whether the view is shown inside the visible part of the scroll view. */
  public static boolean isInView(View view, NestedScrollView scrollView) {
    if (view == null || scrollView == null || !view.isShown()) {
      return false;
    }
    Rect area = new Rect();
    Rect item = new Rect();
    return scrollView.getGlobalVisibleRect(area) && view.getGlobalVisibleRect(item) && Rect.intersects(area, item);
  }

  /** Whether the item view is shown inside the visible part of the list. */
  public static boolean isInRecyclerView(View view, RecyclerView recyclerView) {
    if (view == null || recyclerView == null || view.getParent() != recyclerView || !view.isShown()) {
      return false;
    }
    Rect list = new Rect();
    Rect item = new Rect();
    return recyclerView.getGlobalVisibleRect(list) && view.getGlobalVisibleRect(item) && Rect.intersects(list, item);
  }

  /** Shown and at least partly on screen. */
  public static boolean isVisible(View view) {
    return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
  }
}
