package com.obdatix.common.commonwidget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** One line of small tags. */
public class TagSingleLayout extends LinearLayout {
  public TagSingleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  public void setTagDatas(List<?> tags) {
    removeAllViews();
    if (tags == null) {
      return;
    }
    int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    for (Object tag : tags) {
      TextView view = new TextView(getContext());
      view.setText(String.valueOf(tag));
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
      view.setPadding(pad, 0, pad, 0);
      addView(view);
    }
  }
}
