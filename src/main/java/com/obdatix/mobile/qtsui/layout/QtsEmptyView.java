package com.obdatix.mobile.qtsui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/** What a page shows when it has nothing to show: a picture and a line of text. */
public class QtsEmptyView extends LinearLayout {
  private final ImageView imageView;

  public QtsEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    imageView = new ImageView(context);
    addView(imageView);
    TextView text = new TextView(context);
    text.setText("暂无内容，下拉刷新试试");
    addView(text);
  }

  public void setImage(@DrawableRes int res) {
    imageView.setImageResource(res);
  }
}
