package com.obdatix.customer.jobs.job.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.work.apply.ClipboardUtil;
import app.work.apply.ToastUtil;

/**
 * The WeChat dialog after a sign-up: mode 1 gives the employer's WeChat to add, mode 2 asks to
 * follow the service account. The callback runs when it closes.
 */
public class WechatQrCodeDialog {
  private final Activity activity;
  private Callback callback;

  /** Runs when the dialog is closed. */
  public interface Callback {
    void onClose();
  }

  public WechatQrCodeDialog(Activity activity) {
    this.activity = activity;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void setQrCodeAndShow(String contactNo, long partJobId, int mode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    if (mode == 1) {
      builder.setTitle("添加商家微信")
          .setMessage("微信号：" + contactNo)
          .setPositiveButton("复制微信号", (d, which) -> {
            ClipboardUtil.copyToCutBoard(activity, contactNo);
            ToastUtil.showShortStr("微信号已复制");
          });
    } else {
      builder.setTitle("关注服务号")
          .setMessage("关注后第一时间收到录用通知")
          .setPositiveButton("知道了", null);
    }
    AlertDialog dialog = builder.create();
    dialog.setOnDismissListener(d -> {
      if (callback != null) {
        callback.onClose();
      }
    });
    dialog.show();
  }
}
