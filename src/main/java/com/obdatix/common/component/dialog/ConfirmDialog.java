/*
 * Fills the dialog's four texts and sets its listener in one call, to be made before show() so the
 * listener hears onPositiveBtnShow.
 */
package com.obdatix.common.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/** A confirm dialog whose texts and listener are set once. */
public class ConfirmDialog extends CommonNormalDialog {
  public ConfirmDialog(Context context) {
    super(context);
  }

  public void initDataOnce(String title, String content, String negative, String positive, OnDialogClickListener listener) {
    titleView.setText(title);
    contentView.setText(content);
    // Hides the content line when the text is null or empty, so only the title and buttons show.
    contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    negativeView.setText(negative);
    positiveView.setText(positive);
    this.listener = listener;
  }
}
