/*
 * Draws its parent's countdown ring and writes a value string at the centre in an orange,
 * anti-aliased paint. The callback set here lands in the parent's protected field, so ticks and
 * the finish reach it.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.app.common.widget.listener.CountDownCallback;

/** The countdown ring of a browse task, with the reward written inside. */
public class CircleCountDownNewView extends CircleCountDownView {
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private String value = "";

  public CircleCountDownNewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    textPaint.setColor(Color.parseColor("#FF6D00"));
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(28F);
  }

  public void setDoDurationCallback(CountDownCallback callback) {
    this.callback = callback;
  }

  /** The reward shown inside the ring. */
  public void setValue(String value) {
    // Null becomes "", so onDraw never hands drawText a null string.
    this.value = value == null ? "" : value;
    invalidate();
  }

  public String getValue() {
    return value;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The ring is drawn first and the text over it. The y given to drawText is the baseline, so
    // the glyphs sit just above the vertical middle.
    canvas.drawText(value, getWidth() / 2F, getHeight() / 2F, textPaint);
  }
}
