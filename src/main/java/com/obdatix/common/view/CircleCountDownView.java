/*
 * Draws a green ring outline whose arc covers the share of time left. setProgress tells an
 * optional callback of each tick before redrawing. finish redraws an empty ring before reporting
 * the end.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.common.widget.listener.CountDownCallback;

/** A ring that empties as a countdown runs. */
public class CircleCountDownView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private float progress = 1F;
  protected CountDownCallback callback;

  public CircleCountDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(6F);
    paint.setColor(Color.parseColor("#00C853"));
  }

  /** The share of the time left, from 1 down to 0. */
  public void setProgress(float progress) {
    this.progress = progress;
    if (callback != null) {
      callback.onTick(progress);
    }
    invalidate();
  }

  /** The countdown ended. */
  public void finish() {
    progress = 0F;
    invalidate();
    if (callback != null) {
      callback.onFinish();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Insetting the oval by 4 px keeps the 6 px stroke, which spreads 3 px on each side of its
    // path, inside the view.
    oval.set(4, 4, getWidth() - 4, getHeight() - 4);
    // -90 degrees is twelve o'clock and the sweep runs clockwise; progress 0.25 draws a 90-degree
    // arc from the top to three o'clock.
    canvas.drawArc(oval, -90, 360 * progress, false, paint);
  }
}
