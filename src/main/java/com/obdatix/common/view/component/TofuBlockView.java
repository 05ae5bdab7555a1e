package com.obdatix.common.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatix.common.route.entity.JumpEntity;

import app.base.image.ImageLoaderHolder;

/** One block of a tofu row: the entry's picture with its title and subtitle written over it. */
public class TofuBlockView extends FrameLayout {
  private final ImageView image;
  private final TextView mainTitle;
  private final TextView subTitle;

  public TofuBlockView(Context context) {
    super(context);
    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mainTitle = line(context);
    subTitle = line(context);
  }

  private TextView line(Context context) {
    TextView text = new TextView(context);
    text.setSingleLine();
    text.setEllipsize(TextUtils.TruncateAt.END);
    addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    return text;
  }

  void bind(JumpEntity entry) {
    ImageLoaderHolder.getLoader().displayImage(image, entry.image);
    mainTitle.setText(entry.title);
    subTitle.setText(entry.subTitle);
  }

  /**
   * Places the title: corner 3 hangs it from the bottom-left corner, 4 from the top-left one; the
   * margins (px) count from the block's edges; size in sp.
   */
  public void setMainTitleConfig(int corner, int left, int top, int right, int bottom, int sizeSp, int color) {
    place(mainTitle, corner, left, top, right, bottom, sizeSp, color);
  }

  /** Places the subtitle, as {@link #setMainTitleConfig} the title. */
  public void setSubTitleConfig(int corner, int left, int top, int right, int bottom, int sizeSp, int color) {
    place(subTitle, corner, left, top, right, bottom, sizeSp, color);
  }

  private static void place(TextView text, int corner, int left, int top, int right, int bottom, int sizeSp, int color) {
    LayoutParams params = (LayoutParams) text.getLayoutParams();
    params.gravity = Gravity.LEFT | (corner == 3 ? Gravity.BOTTOM : Gravity.TOP);
    params.setMargins(left, top, right, bottom);
    text.setLayoutParams(params);
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    text.setTextColor(color);
  }
}
