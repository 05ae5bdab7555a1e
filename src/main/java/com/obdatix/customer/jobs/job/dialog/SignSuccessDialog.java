package com.obdatix.customer.jobs.job.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.presenter.CommonApiPresenter;

import app.work.apply.ClipboardUtil;
import app.work.apply.ToastUtil;

/**
 * The contact dialog of a direct-contact job after its sign-up: names the employer's contact and
 * copies it. It opens as soon as its button is set up.
 */
public class SignSuccessDialog {
  private static final String[] WAYS = {"", "QQ号", "微信号", "QQ群号", "公众号", "电话"};
  private final Activity activity;
  private Callback callback;
  private AlertDialog dialog;

  /** What the page does after the dialog: the user copied the contact, or closed it. */
  public interface Callback {
    void contactBtnClick();

    void closeBtnClick();
  }

  public SignSuccessDialog(Activity activity) {
    this.activity = activity;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /** Sets the button up for the first job of the sign-up (contact ways 1 to 5) and opens the dialog. */
  public void initButton(ApplyResponseEntity entity, long mainPartJobId, long mainPartJobApplyId) {
    ApplyResponseEntity.PartJobList job = entity.getPartJobList().get(0);
    String way = WAYS[job.getContactWay()];
    String contactNo = job.getContactNo();
    dialog = new AlertDialog.Builder(activity)
        .setTitle("报名成功")
        .setMessage("商家" + way + "：" + contactNo + "\n主动联系商家，更有机会被录用哦")
        .setPositiveButton("复制" + way, (d, which) -> {
          ClipboardUtil.copyToCutBoard(activity, contactNo);
          ToastUtil.showShortStr(way + "已复制");
          new CommonApiPresenter(activity).uploadUserContacted(String.valueOf(mainPartJobApplyId));
          if (callback != null) {
            callback.contactBtnClick();
          }
        })
        .setNegativeButton("关闭", (d, which) -> {
          if (callback != null) {
            callback.closeBtnClick();
          }
        })
        .create();
    dialog.show();
  }
}
