package com.obdatix.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

/** Builds a dialog around a custom view, a share of the screen wide. */
public class MyDailogBuilder {
  private final Context context;
  private View customView;
  private float widthFraction;
  private boolean cancelable = true;

  public MyDailogBuilder(Context context) {
    this.context = context;
  }

  public MyDailogBuilder setCustomView(View view) {
    this.customView = view;
    return this;
  }

  /** The dialog's width as a share of the screen width, e.g. 0.83f. */
  public MyDailogBuilder setWidth(float fraction) {
    this.widthFraction = fraction;
    return this;
  }

  public MyDailogBuilder setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    return this;
  }

  public Creator create() {
    return new Creator(new AlertDialog.Builder(context).setView(customView).setCancelable(cancelable).create());
  }

  /** A built dialog, ready to show. */
  public class Creator {
    private final AlertDialog dialog;

    Creator(AlertDialog dialog) {
      this.dialog = dialog;
    }

    public AlertDialog show() {
      dialog.show();
      Window window = dialog.getWindow();
      if (window != null && widthFraction > 0) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthFraction);
        window.setAttributes(params);
      }
      return dialog;
    }
  }
}
