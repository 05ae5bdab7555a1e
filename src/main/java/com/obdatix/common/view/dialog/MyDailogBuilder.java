package com.obdatix.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

/** Builds a dialog around a custom view, as wide as the given share of the screen. */
public class MyDailogBuilder {
  private final Context context;
  private View customView;
  private float width = 0.8f;
  private boolean cancelable = true;

  public MyDailogBuilder(Context context) {
    this.context = context;
  }

  public MyDailogBuilder setCustomView(View view) {
    customView = view;
    return this;
  }

  public MyDailogBuilder setWidth(float share) {
    width = share;
    return this;
  }

  public MyDailogBuilder setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    return this;
  }

  public MyDailogBuilder create() {
    return this;
  }

  /** Shows the dialog and returns it. */
  public AlertDialog show() {
    AlertDialog dialog = new AlertDialog.Builder(context).setView(customView).setCancelable(cancelable).create();
    dialog.show();
    if (dialog.getWindow() != null) {
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
      dialog.getWindow().setAttributes(params);
    }
    return dialog;
  }
}
