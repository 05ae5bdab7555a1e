/*
 * Flips through lines built by an AvatarAdapter, sliding each new line up from below. refresh
 * builds the lines, so setAdapter must come before it.
 */
package com.obdatix.common.component.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import app.core.jobs.job.home.adapter.AvatarAdapter;

/** Lines that scroll up one after another, from an adapter. */
public class QMarqueeView extends ViewFlipper {
  private AvatarAdapter adapter;

  public QMarqueeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The incoming line starts one of its own heights below and slides to its place in 500 ms;
    // flips come every 3000 ms.
    TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
        TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
    in.setDuration(500);
    setInAnimation(in);
    setFlipInterval(3000);
  }

  public boolean hasAdapter() {
    return adapter != null;
  }

  public void setAdapter(AvatarAdapter adapter) {
    this.adapter = adapter;
    adapter.attach(this);
  }

  /** Builds the lines again from the adapter. */
  public void refresh() {
    // Stops flipping before the children are replaced, so no flip runs over a half-built list.
    stopFlipping();
    removeAllViews();
    for (int i = 0; i < adapter.getCount(); i++) {
      addView(adapter.getView(this, i));
    }
    // A single line stays still; flipping starts only with two or more lines.
    if (getChildCount() > 1) {
      startFlipping();
    }
  }
}
