/*
 * Keeps pull-to-refresh from taking a gesture that moves more sideways than down, so a
 * horizontally scrolling child keeps it.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull to refresh that leaves sideways slides to its children. */
public class SlideSwipeRefreshLayout extends SwipeRefreshLayout {
  private float startX;
  private float startY;

  public SlideSwipeRefreshLayout(Context context) {
    super(context);
  }

  public SlideSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      startX = ev.getX();
      startY = ev.getY();
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE
        && Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
      // A move of 30 px across and 10 px down returns false and the child keeps the gesture. Equal
      // distances go on to the parent's own logic.
      return false;
    }
    return super.onInterceptTouchEvent(ev);
  }
}
