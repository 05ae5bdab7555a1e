/*
 * Turns off user paging when scrollAble is false: the pager then neither intercepts nor handles
 * touches, so swipes fall through to the children, while setCurrentItem still changes pages.
 */
package com.obdatix.common.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off. */
public class QtsViewPager extends ViewPager {
  private boolean scrollAble = true;

  public QtsViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScrollAble(boolean scrollAble) {
    this.scrollAble = scrollAble;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Short-circuits so the superclass never sees the gesture while swiping is off.
    return scrollAble && super.onInterceptTouchEvent(ev);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return scrollAble && super.onTouchEvent(ev);
  }
}
