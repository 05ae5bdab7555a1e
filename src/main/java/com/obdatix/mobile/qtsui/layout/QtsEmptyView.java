/*
 * Builds its children in code as one centred vertical column: picture, then text, then button, in
 * that order. Each setter changes only its own child, and showButton switches the button between
 * visible and gone.
 */
package com.obdatix.mobile.qtsui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/** The state a page shows instead of its list: a picture, a line of text and an optional button. */
public class QtsEmptyView extends LinearLayout {
  private final ImageView image;
  private final TextView title;
  private final Button button;

  public QtsEmptyView(Context context) {
    this(context, null);
  }

  public QtsEmptyView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    image = new ImageView(context);
    title = new TextView(context);
    title.setGravity(Gravity.CENTER);
    // The button starts visible with a fixed reload label, so a page that wants no button must
    // call showButton(false).
    button = new Button(context);
    button.setText("重新加载");
    addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void setImage(@DrawableRes int resId) {
    image.setImageResource(resId);
  }

  public void setTitle(String text) {
    title.setText(text);
  }

  /**
   * GONE rather than INVISIBLE, so a hidden button takes no space and the picture and text stay
   * centred together.
   */
  public void showButton(boolean show) {
    button.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
