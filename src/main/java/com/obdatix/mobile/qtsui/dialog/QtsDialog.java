/*
 * Builds an AlertDialog from chained settings and shows it at once. show() then replaces each
 * button's click handling, so a click reaches the builder's listener together with the dialog. The
 * dialog stays open unless that listener dismisses it, and a button with no listener just
 * dismisses it.
 */
package com.obdatix.mobile.qtsui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** The UI kit's confirm dialog: a title, a text and two buttons that leave closing to the listener. */
public class QtsDialog {

  /**
   * Gets the clicked button and its dialog, so the listener decides whether the dialog closes.
   */
  public interface OnDialogClickListener {
    void onClick(View view, AlertDialog dialog);
  }

  public static class Builder {
    private final Context context;
    private CharSequence title;
    private CharSequence content;
    private CharSequence negative;
    private CharSequence positive;
    private OnDialogClickListener negativeListener;
    private OnDialogClickListener positiveListener;
    /**
     * Called on each dismissal, whether it comes from a listener, from bind's fallback or from
     * back cancelling the dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder withTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder withContent(CharSequence content) {
      this.content = content;
      return this;
    }

    public Builder withNegative(CharSequence negative) {
      this.negative = negative;
      return this;
    }

    public Builder withPositive(CharSequence positive) {
      this.positive = positive;
      return this;
    }

    public Builder withOnNegativeClickListener(OnDialogClickListener listener) {
      this.negativeListener = listener;
      return this;
    }

    public Builder withOnPositiveClickListener(OnDialogClickListener listener) {
      this.positiveListener = listener;
      return this;
    }

    public Builder withDismissListener(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
      return this;
    }

    /**
     * The buttons get a null listener here only so AlertDialog creates them; getButton can reach
     * them once the dialog is shown, which is why bind runs after show().
     */
    public AlertDialog show() {
      AlertDialog dialog = new AlertDialog.Builder(context)
          .setTitle(title)
          .setMessage(content)
          .setNegativeButton(negative, null)
          .setPositiveButton(positive, null)
          .setOnDismissListener(dismissListener)
          .show();
      bind(dialog, AlertDialog.BUTTON_NEGATIVE, negativeListener);
      bind(dialog, AlertDialog.BUTTON_POSITIVE, positiveListener);
      return dialog;
    }

    private static void bind(AlertDialog dialog, int which, OnDialogClickListener listener) {
      View button = dialog.getButton(which);
      // Setting the button's own click listener replaces AlertDialog's default handling, which
      // would dismiss the dialog after any click.
      button.setOnClickListener(v -> {
        if (listener != null) {
          listener.onClick(v, dialog);
        } else {
          dialog.dismiss();
        }
      });
    }
  }
}
