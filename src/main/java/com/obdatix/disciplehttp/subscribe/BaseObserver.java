package com.obdatix.disciplehttp.subscribe;

import android.content.Context;

import core.log.AppLog;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer of a server call; by default an error is only logged. */
public abstract class BaseObserver<T> implements Observer<T> {
  private final Context context;

  public BaseObserver(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  @Override
  public void onSubscribe(Disposable d) {}

  @Override
  public void onNext(T t) {}

  @Override
  public void onError(Throwable e) {
    AppLog.d("request failed: " + e);
  }
}
