/*
 * A text view whose typeface follows its selected state, so a tab strip that selects it shows a
 * bold title.
 */
package com.obdatix.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The title of a tab: bold while its tab is selected. */
public class TabTextView extends AppCompatTextView {
  public TabTextView(Context context) {
    super(context);
  }

  public TabTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // A null typeface with a style picks the default font family in that style.
    setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
  }
}
