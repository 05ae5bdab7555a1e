package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView of the app's icon font. */
public class IconFontTextView extends AppCompatTextView {
  public IconFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
