package com.obdatix.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Builds styled text piece by piece: a style applies to the piece appended last. */
public class SpanUtils {
  private final SpannableStringBuilder builder = new SpannableStringBuilder();
  private int lastStart;

  public SpanUtils append(CharSequence text) {
    lastStart = builder.length();
    builder.append(text);
    return this;
  }

  public SpanUtils setForegroundColor(int color) {
    builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public SpannableStringBuilder create() {
    return builder;
  }
}
