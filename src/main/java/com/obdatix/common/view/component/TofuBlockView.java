package com.obdatix.common.view.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatix.common.route.entity.JumpEntity;

import app.base.image.ImageLoaderHolder;

/** One tofu block: the entry's picture with its title and subtitle written over it. */
public class TofuBlockView extends FrameLayout {
  private final ImageView image;
  private final TextView mainTitle;
  private final TextView subTitle;

  public TofuBlockView(Context context) {
    super(context);
    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mainTitle = new TextView(context);
    mainTitle.getPaint().setFakeBoldText(true);
    addView(mainTitle);
    subTitle = new TextView(context);
    addView(subTitle);
  }

  void bind(JumpEntity entry) {
    ImageLoaderHolder.getLoader().displayImage(image, entry.image);
    mainTitle.setText(entry.title);
    subTitle.setText(entry.subTitle);
  }

  /**
   * Places and styles the title. {@code anchor} 3 measures the margins from the bottom-left
   * corner, 4 from the top-left one; the margins are in px, the text size in sp.
   */
  public void setMainTitleConfig(int anchor, int left, int top, int right, int bottom, int textSizeSp, int color) {
    config(mainTitle, anchor, left, top, right, bottom, textSizeSp, color);
  }

  /** Places and styles the subtitle, as {@link #setMainTitleConfig}. */
  public void setSubTitleConfig(int anchor, int left, int top, int right, int bottom, int textSizeSp, int color) {
    config(subTitle, anchor, left, top, right, bottom, textSizeSp, color);
  }

  private static void config(TextView text, int anchor, int left, int top, int right, int bottom, int textSizeSp, int color) {
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
        Gravity.START | (anchor == 3 ? Gravity.BOTTOM : Gravity.TOP));
    params.setMargins(left, top, right, bottom);
    text.setLayoutParams(params);
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    text.setTextColor(color);
  }
}
