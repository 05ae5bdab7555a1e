/*
 * Wraps a shared server call: it builds the params map, creates the API through ApiFactory and
 * routes the reply through DefaultTransformer, so the work runs on the io scheduler and results
 * come back on the main thread. Then it subscribes.
 */
package com.obdatix.common.presenter;

import android.content.Context;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;

/** Server calls several pages make. */
public class CommonApiPresenter {
  private final Context context;

  public CommonApiPresenter(Context context) {
    this.context = context;
  }

  /** Records that the user contacted the employer of the sign-up. */
  public void uploadUserContacted(String partJobApplyId) {
    // The single key partJobApplyId carries the id exactly as given.
    Map<String, String> params = new HashMap<>();
    params.put("partJobApplyId", partJobApplyId);
    ApiFactory.create(WorkDetailApi.class).uploadUserContacted(params)
        .compose(new DefaultTransformer<>(context))
        .subscribe(new BaseObserver<Object>(context) {
          // The reply body is not used. Failures reach BaseObserver's own onError, which this
          // class does not override.
          @Override
          public void onComplete() {
          }
        });
  }
}
