package app.work.apply;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;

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

  /** A click on a resource or business item (the jump says which). */
  public static void statisticNewEventActionC(TrackPositionIdEntity position, long action, JumpEntity jump) {
    log("C", position, action, business(jump));
  }

  public static void statisticNewEventActionP(TrackPositionIdEntity position, long action, JumpEntity jump) {
    log("P", position, action, business(jump));
  }

  /** A click on an ad slot. */
  public static void statisticADEventActionC(TrackPositionIdEntity position, long action, long adId) {
    log("C", position, action, "ad=" + adId);
  }

  public static void statisticADEventActionP(TrackPositionIdEntity position, long action, long adId) {
    log("P", position, action, "ad=" + adId);
  }

  private static String business(JumpEntity jump) {
    return jump == null || jump.businessId == 0 ? "" : "business=" + jump.businessType + ":" + jump.businessId;
  }

  private static void log(String kind, TrackPositionIdEntity position, long action, String remark) {
    AppLog.d("event " + kind + " " + position.positionFir + "-" + position.positionSec + "-" + action
        + (remark == null || remark.isEmpty() ? "" : " " + remark));
  }
}
