package com.obdatix.disciplehttp.subscribe;

import android.content.Context;
import android.text.TextUtils;

import app.work.apply.ToastUtil;

/** Observer of a server call that shows an error's message as a toast. */
public abstract class ToastObserver<T> extends BaseObserver<T> {
  public ToastObserver(Context context) {
    super(context);
  }

  @Override
  public void onError(Throwable e) {
    super.onError(e);
    String msg = e.getMessage();
    ToastUtil.showShortStr(TextUtils.isEmpty(msg) ? "网络异常，请稍后重试" : msg);
  }
}
