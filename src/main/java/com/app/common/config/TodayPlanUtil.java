package com.app.common.config;

import android.content.Context;

import app.base.tools.config.ConfigCenter;

/** A/B values of the app. */
public class TodayPlanUtil {
  /** The follow-service entry of the sign-up success page: "0" off, other values on. */
  public static String getSignSuccessFollowDServiceAbTest(Context context) {
    return ConfigCenter.getValue("signSuccessFollowServiceAbTest", "1");
  }

  /** The plan of the job pages: "1", "2" or "3" ("3" shows the remaining places). */
  public static String todayPlan(Context context) {
    return ConfigCenter.getValue("todayPlan", "1");
  }
}
