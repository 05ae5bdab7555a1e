package com.obdatix.customer.jobs.job.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message dialog with a title, a text and one or two buttons. */
public class QTSimpleDialog extends Dialog {
  private final TextView titleView;
  private final TextView msgView;
  private final TextView positiveView;
  private final TextView cancelView;

  public QTSimpleDialog(Context context) {
    super(context);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    root.setPadding(pad, pad, pad, pad);
    titleView = new TextView(context);
    msgView = new TextView(context);
    cancelView = new TextView(context);
    cancelView.setText("取消");
    cancelView.setOnClickListener(v -> dismiss());
    positiveView = new TextView(context);
    positiveView.setText("确定");
    positiveView.setOnClickListener(v -> dismiss());
    root.addView(titleView);
    root.addView(msgView);
    root.addView(cancelView);
    root.addView(positiveView);
    setContentView(root);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setMsg(String msg) {
    msgView.setText(msg);
  }

  public void setPositiveText(String text) {
    positiveView.setText(text);
  }

  public void hideCancel() {
    cancelView.setVisibility(View.GONE);
  }
}
