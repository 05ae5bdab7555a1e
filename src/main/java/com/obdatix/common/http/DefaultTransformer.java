package com.obdatix.common.http;

import android.content.Context;

import com.obdatix.disciplehttp.exception.BadNetException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Unwraps a Retrofit reply: runs the call on the io scheduler and delivers on the main thread,
 * turns HTTP failures into {@link BadNetException}, "not logged in" into {@link LoginException}
 * and a reply that {@link #isErrorResponse} rejects into {@link BusinessException}.
 */
public class DefaultTransformer<U extends Response<D>, D> implements ObservableTransformer<U, D> {
  public static final int CODE_NOT_LOGIN = 4004;

  protected final Context context;

  public DefaultTransformer(Context context) {
    this.context = context;
  }

  /** Whether a reply counts as a failure; by default every reply that is not a success. */
  public boolean isErrorResponse(Integer code, String msg, Boolean success) {
    return success == null || !success;
  }

  @Override
  public ObservableSource<D> apply(Observable<U> upstream) {
    return upstream.subscribeOn(Schedulers.io())
        .map(response -> {
          if (response.code() == 401) {
            throw new LoginException(response.message());
          }
          D body = response.body();
          if (!response.isSuccessful() || body == null) {
            throw new BadNetException(response.code(), "网络异常，请稍后重试");
          }
          if (body instanceof BaseResponse) {
            BaseResponse<?> reply = (BaseResponse<?>) body;
            Integer code = reply.getCode();
            if (code != null && code == CODE_NOT_LOGIN) {
              throw new LoginException(reply.getMsg());
            }
            if (isErrorResponse(code, reply.getMsg(), reply.getSuccess())) {
              throw new BusinessException(code == null ? 0 : code, reply.getMsg());
            }
          }
          return body;
        })
        .observeOn(AndroidSchedulers.mainThread());
  }
}
