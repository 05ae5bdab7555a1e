/*
 * Reports a user action to the statistics endpoint as a form-encoded POST of an event code,
 * optionally with a job id. The caller never waits for the reply and never uses it.
 */
package com.obdatix.common.util.entity;

import android.content.Context;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import core.http.ApiFactory;
import core.log.AppLog;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Counts user actions on the server, by action code (and the job they concern). */
public class StatisticsUtil {
  interface StatisticsApi {
    @FormUrlEncoded
    @POST("statisticsCenter/app/action")
    Observable<BaseResponse<Object>> action(@FieldMap Map<String, String> params);
  }

  public static void simpleStatisticsAction(Context context, String eventCode) {
    Map<String, String> params = new HashMap<>();
    params.put("eventCode", eventCode);
    send(params);
  }

  public static void simpleStatisticsPartJobIdAction(Context context, String eventCode, long partJobId) {
    Map<String, String> params = new HashMap<>();
    params.put("eventCode", eventCode);
    // The job id is sent as its decimal text; 42 becomes "42".
    params.put("partJobId", String.valueOf(partJobId));
    send(params);
  }

  private static void send(Map<String, String> params) {
    // The request runs on the io scheduler. Success is ignored and a failure is only logged at
    // debug level, so nothing is retried or passed back to the caller.
    ApiFactory.create(StatisticsApi.class).action(params).subscribeOn(Schedulers.io())
        .subscribe(reply -> {}, e -> AppLog.d("statistics not sent: " + e));
  }
}
