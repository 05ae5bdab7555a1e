/*
 * Requests the contact for a job sign-up from WorkDetailApi, passing the job id, apply id and
 * contact way as string params, and reports through ContactCallback. onContact receives the
 * response data. onComplete is called both when the request completes and when it fails, so a
 * caller can end its waiting state in one place.
 */
package com.obdatix.customer.jobs.job.util;

import android.content.Context;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;

/** Fetches the employer's contact of a sign-up. */
public class ContactHelper {
  /**
   * Used by both the request transformer and the observer.
   */
  private final Context context;

  /** Told the contact, then that the request is over. */
  public interface ContactCallback {
    void onContact(String contact);

    void onComplete();
  }

  public ContactHelper(Context context) {
    this.context = context;
  }

  public void getQQContact(long partJobId, long partJobApplyId, int contactWay, ContactCallback callback) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(partJobId));
    params.put("partJobApplyId", String.valueOf(partJobApplyId));
    params.put("contactWay", String.valueOf(contactWay));
    ApiFactory.create(WorkDetailApi.class).getContact(params)
        .compose(new DefaultTransformer<>(context))
        .subscribe(new ToastObserver<BaseResponse<String>>(context) {
          @Override
          public void onNext(BaseResponse<String> response) {
            callback.onContact(response.getData());
          }

          @Override
          public void onError(Throwable e) {
            // The error goes through ToastObserver's own handling first. onContact is not called,
            // but the caller still learns that the request is over.
            super.onError(e);
            callback.onComplete();
          }

          @Override
          public void onComplete() {
            callback.onComplete();
          }
        });
  }
}
