/*
 * A text view with the two constructors, one for code and one for XML inflation; it adds no
 * behaviour of its own.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view showing an icon glyph. */
public class IconFontTextView extends AppCompatTextView {
  public IconFontTextView(Context context) {
    super(context);
  }

  public IconFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
