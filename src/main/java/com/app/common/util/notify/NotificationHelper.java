/*
 * Reports a push-message open to the server through WorkDetailApi's pushOpened call, using one
 * shared instance.
 */
package com.app.common.util.notify;

import android.content.Context;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;

/** Tells the server which push message the user opened. */
public class NotificationHelper {
  private static final NotificationHelper INSTANCE = new NotificationHelper();

  public static NotificationHelper getInstance() {
    return INSTANCE;
  }

  public void sendNotificationMsg(Context context, int type, String dataId, String pushOrderNumber) {
    Map<String, String> params = new HashMap<>();
    params.put("type", String.valueOf(type));
    params.put("dataId", dataId);
    // A null pushOrderNumber is sent as "", while dataId goes into the map exactly as given.
    params.put("pushOrderNumber", pushOrderNumber == null ? "" : pushOrderNumber);
    ApiFactory.create(WorkDetailApi.class).pushOpened(params)
        .compose(new DefaultTransformer<>(context))
        .subscribe(new BaseObserver<Object>(context) {
          // The response is ignored here, and any error is left to BaseObserver's own handling.
          @Override
          public void onComplete() {
          }
        });
  }
}
