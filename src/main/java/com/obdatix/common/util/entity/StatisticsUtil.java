package com.obdatix.common.util.entity;

import android.content.Context;

import core.log.AppLog;

/** Counts events of the app. */
public class StatisticsUtil {
  public static void simpleStatisticsPartJobIdAction(Context context, String eventId, long partJobId) {
    AppLog.d("statistics " + eventId + " partJobId=" + partJobId);
  }
}
