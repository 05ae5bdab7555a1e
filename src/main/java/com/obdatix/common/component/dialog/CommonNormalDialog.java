/*
 * Builds a simple vertical dialog in code from four TextViews: title, content, negative and
 * positive. The negative button always dismisses. The positive button goes to the listener when
 * one is set and otherwise dismisses, and the listener also hears each time the dialog is shown.
 */
package com.obdatix.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, a text, a negative and a positive button. */
public class CommonNormalDialog extends Dialog {
  protected final TextView titleView;
  protected final TextView contentView;
  protected final TextView negativeView;
  protected final TextView positiveView;
  protected OnDialogClickListener listener;

  /** Told when the positive button is shown and when it is tapped. */
  public interface OnDialogClickListener {
    void onPositiveBtnClick(CommonNormalDialog dialog);

    void onPositiveBtnShow(CommonNormalDialog dialog);
  }

  public CommonNormalDialog(Context context) {
    super(context);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    // Turns 16 dp into pixels for the padding on all four sides.
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    root.setPadding(pad, pad, pad, pad);
    titleView = new TextView(context);
    contentView = new TextView(context);
    negativeView = new TextView(context);
    negativeView.setOnClickListener(v -> dismiss());
    positiveView = new TextView(context);
    positiveView.setOnClickListener(v -> {
      // With a listener set the dialog stays open, so dismissing it is up to the listener.
      if (listener != null) {
        listener.onPositiveBtnClick(this);
      } else {
        dismiss();
      }
    });
    root.addView(titleView);
    root.addView(contentView);
    root.addView(negativeView);
    root.addView(positiveView);
    setContentView(root);
  }

  @Override
  public void show() {
    super.show();
    // Called after super.show(), so the dialog is already on screen when the listener hears of it.
    if (listener != null) {
      listener.onPositiveBtnShow(this);
    }
  }
}
