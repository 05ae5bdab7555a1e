/*
 * Builds a horizontal settings row in code. The title text comes from the android:text attribute
 * in layout XML and fills the left side, while a content text that callers set and read sits at
 * the right edge.
 */
package com.obdatix.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: its title (android:text) on the left, a content text on the right. */
public class QtsItemButton extends LinearLayout {
  private final TextView content;

  public QtsItemButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Asks for only android:text, so index 0 below is that attribute; the TypedArray is recycled
    // as soon as it has been read.
    TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
    TextView title = new TextView(context);
    title.setText(a.getText(0));
    a.recycle();
    content = new TextView(context);
    content.setGravity(Gravity.END);
    // Zero width with weight 1 gives the title all the leftover space, which pushes the content
    // text to the far right.
    addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setContentText(CharSequence text) {
    content.setText(text);
  }

  public CharSequence getContentText() {
    return content.getText();
  }
}
