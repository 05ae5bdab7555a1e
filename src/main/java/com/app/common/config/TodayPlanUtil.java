package com.app.common.config;

import android.content.Context;

import app.base.tools.config.ConfigCenter;

/** Values of the A/B tests the server runs. */
public class TodayPlanUtil {
  /**
   * How the home page shows today's jobs: "1" a card of its own, "2" inside the head for ten
   * minutes, "3" a card with places-left hints.
   */
  public static String todayPlan(Context context) {
    return ConfigCenter.getValue("todayPlan", "1");
  }
}
