package app.work.apply;

import com.obdatix.common.entity.TrackPositionIdEntity;

import core.log.AppLog;

/** Tracking of clicks (C) and exposures (P) by position and action; events go to the app log. */
public class EventStatistics {
  public static void statisticEventActionP(TrackPositionIdEntity position, long action) {
    statisticWithRemarkEventActionP(position, action, "");
  }

  public static void statisticWithRemarkEventActionP(TrackPositionIdEntity position, long action, String remark) {
    log("P", position, action, remark);
  }

  public static void statisticEventActionC(TrackPositionIdEntity position, long action) {
    log("C", position, action, "");
  }

  public static void statisticEventActionRemarkC(TrackPositionIdEntity position, long action, String remark, boolean flag) {
    log("C", position, action, remark);
  }

  private static void log(String kind, TrackPositionIdEntity position, long action, String remark) {
    AppLog.d("event " + kind + " " + position.positionFir + "-" + position.positionSec + "-" + action
        + (remark == null || remark.isEmpty() ? "" : " " + remark));
  }
}
