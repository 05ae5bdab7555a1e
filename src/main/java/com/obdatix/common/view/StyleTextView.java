package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view in the app's button style. */
public class StyleTextView extends AppCompatTextView {
  public StyleTextView(Context context) {
    super(context);
  }

  public StyleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
