/*
 * Shows a single horizontal line of plain TextViews, one per label name, and rebuilds them on each
 * setTagDatas call.
 */
package com.obdatix.common.commonwidget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.component.tag.entity.LabelStyle;

import java.util.List;

/** One line of tag labels. */
public class TagSingleLayout extends LinearLayout {
  public TagSingleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setTagDatas(List<LabelStyle> labels) {
    removeAllViews();
    // A null list leaves the line empty after the clear above.
    if (labels == null) {
      return;
    }
    // Turns 4 dp into pixels; at density 2.0 this gives 8 px on each side of every tag.
    int pad = (int) (4 * getResources().getDisplayMetrics().density);
    for (LabelStyle label : labels) {
      TextView tag = new TextView(getContext());
      tag.setText(label.labelName);
      tag.setPadding(pad, 0, pad, 0);
      addView(tag);
    }
  }
}
