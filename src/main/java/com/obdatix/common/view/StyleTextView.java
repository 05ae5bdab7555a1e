package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView of the app's text styles. */
public class StyleTextView extends AppCompatTextView {
  public StyleTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
