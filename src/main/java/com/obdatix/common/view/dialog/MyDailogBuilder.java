package com.obdatix.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

/** Builds a dialog around a custom view, a share of the screen wide. */
public class MyDailogBuilder {
  private final Context context;
  private View customView;
  private float width = 0.8F;
  private boolean cancelable = true;
  private AlertDialog dialog;

  public MyDailogBuilder(Context context) {
    this.context = context;
  }

  public MyDailogBuilder setCustomView(View view) {
    customView = view;
    return this;
  }

  /** Width as a share of the screen width. */
  public MyDailogBuilder setWidth(float ratio) {
    width = ratio;
    return this;
  }

  public MyDailogBuilder setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    return this;
  }

  public MyDailogBuilder create() {
    dialog = new AlertDialog.Builder(context).setView(customView).setCancelable(cancelable).create();
    return this;
  }

  /** Shows the dialog and returns it. */
  public AlertDialog show() {
    dialog.show();
    if (dialog.getWindow() != null) {
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
      dialog.getWindow().setAttributes(params);
    }
    return dialog;
  }
}
