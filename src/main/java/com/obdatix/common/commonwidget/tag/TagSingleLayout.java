package com.obdatix.common.commonwidget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatix.common.component.tag.entity.LabelStyle;

import java.util.List;

/** One line of job labels, each a small text. */
public class TagSingleLayout extends LinearLayout {
  public TagSingleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setTagDatas(List<LabelStyle> labels) {
    removeAllViews();
    int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    for (LabelStyle label : labels) {
      TextView tag = new TextView(getContext());
      tag.setText(label.labelName);
      tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      tag.setSingleLine();
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.rightMargin = gap;
      addView(tag, params);
    }
  }
}
