/*
 * Replaces the layout's children with one plain TextView per label, showing the label's name with
 * 16 raw pixels of right padding and no conversion by density.
 */
package com.obdatix.common.commonwidget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.entity.WorkDetailEntity;

import java.util.List;

/** A row of tag labels. */
public class TagMuliteLayout extends LinearLayout {
  public TagMuliteLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTagDatas(List<WorkDetailEntity.LabelStyle> labels) {
    // Drops the previous tags, so calling again shows only the new list.
    removeAllViews();
    for (WorkDetailEntity.LabelStyle label : labels) {
      TextView tag = new TextView(getContext());
      tag.setText(label.labelName);
      tag.setPadding(0, 0, 16, 0);
      addView(tag);
    }
  }
}
