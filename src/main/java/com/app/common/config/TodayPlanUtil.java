package com.app.common.config;

import android.content.Context;

import app.base.tools.config.ConfigCenter;

/** A/B values of the app. */
public class TodayPlanUtil {
  /** The plan of the job pages: "1", "2" or "3" ("3" shows the remaining places). */
  public static String todayPlan(Context context) {
    return ConfigCenter.getValue("todayPlan", "1");
  }
}
