/*
 * Builds a vertical, horizontally centred tile with a picture above a 12 sp title in the home text
 * colour. bind fills both from an entry. The picture wraps its content until setImageConfig gives
 * it a fixed size.
 */
package com.obdatix.common.view.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;

/** One tile of a transformer row: the entry's picture with its title below. */
public class TransformerBlockView extends LinearLayout {
  private final ImageView image;
  private final TextView title;

  public TransformerBlockView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    title = new TextView(context);
    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    title.setTextColor(ContextCompat.getColor(context, R.color.home_text_main));
    addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  void bind(JumpEntity entry) {
    ImageLoaderHolder.getLoader().displayImage(image, entry.image);
    title.setText(entry.title);
  }

  /** The picture's size in px. */
  public void setImageConfig(int width, int height) {
    // The new params replace the old ones whole: 120 by 80 fixes the picture at 120 by 80 px and
    // drops any margins or weight set before.
    image.setLayoutParams(new LayoutParams(width, height));
  }
}
