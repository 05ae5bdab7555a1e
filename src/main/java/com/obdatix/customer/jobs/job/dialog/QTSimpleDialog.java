package com.obdatix.customer.jobs.job.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A plain dialog: a title, a message, and cancel and confirm buttons. */
public class QTSimpleDialog extends Dialog {
  private final TextView title;
  private final TextView msg;
  private final TextView cancel;
  private final TextView confirm;

  public QTSimpleDialog(Context context) {
    super(context);
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(pad, pad, pad, pad);
    title = new TextView(context);
    title.setGravity(Gravity.CENTER);
    msg = new TextView(context);
    msg.setGravity(Gravity.CENTER);
    msg.setPadding(0, pad, 0, pad);
    LinearLayout buttons = new LinearLayout(context);
    cancel = new TextView(context);
    cancel.setText("取消");
    cancel.setGravity(Gravity.CENTER);
    confirm = new TextView(context);
    confirm.setText("确定");
    confirm.setGravity(Gravity.CENTER);
    buttons.addView(cancel, new LinearLayout.LayoutParams(0, pad * 3, 1));
    buttons.addView(confirm, new LinearLayout.LayoutParams(0, pad * 3, 1));
    root.addView(title);
    root.addView(msg);
    root.addView(buttons);
    setContentView(root);
    cancel.setOnClickListener(v -> cancel());
  }

  @Override
  public void setTitle(CharSequence text) {
    title.setText(text);
  }

  public void setMsg(String text) {
    msg.setText(text);
  }

  /** A null cancel listener just closes the dialog. */
  public void setClickListener(DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onConfirm) {
    cancel.setOnClickListener(v -> {
      if (onCancel != null) {
        onCancel.onClick(this, DialogInterface.BUTTON_NEGATIVE);
      } else {
        cancel();
      }
    });
    confirm.setOnClickListener(v -> {
      if (onConfirm != null) {
        onConfirm.onClick(this, DialogInterface.BUTTON_POSITIVE);
      }
    });
  }

  /** The confirm button (for the caller's looks and for tests). */
  public TextView getConfirmView() {
    return confirm;
  }
}
