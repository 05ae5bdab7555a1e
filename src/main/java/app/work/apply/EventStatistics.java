package app.work.apply;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.base.common.trace.report.TraceReporter;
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

  /** An event of eventType (1 exposure, 2 click) at the place whose ids are joined in positionKey. */
  public static void statisticNewEventAction(long businessId, int businessType, String positionKey, int eventType, String remark) {
    TraceData data = new TraceData(Long.parseLong(positionKey.substring(0, 4)), Long.parseLong(positionKey.substring(4, 8)),
        Long.parseLong(positionKey.substring(8)));
    data.businessId = businessId;
    data.businessType = businessType;
    data.remark = remark;
    if (eventType == 2) {
      TraceReporter.traceClickEvent(data);
    } else {
      TraceReporter.traceExposureEvent(data);
    }
  }

  /** A tap on a tracked resource at a place; reported to the tracker with its business. */
  public static void statisticNewEventActionC(TrackPositionIdEntity position, long positionThi, BaseTraceJumpEntity entity) {
    TraceReporter.traceClickEvent(trace(position, positionThi, entity));
  }

  /** An exposure of a tracked resource at a place; reported to the tracker with its business. */
  public static void statisticNewEventActionP(TrackPositionIdEntity position, long positionThi, BaseTraceJumpEntity entity) {
    TraceReporter.traceExposureEvent(trace(position, positionThi, entity));
  }

  private static TraceData trace(TrackPositionIdEntity position, long positionThi, BaseTraceJumpEntity entity) {
    TraceData data = new TraceData(position.positionFir, position.positionSec, positionThi);
    if (entity != null) {
      data.businessId = entity.businessId;
      data.businessType = entity.businessType;
    }
    return data;
  }

  private static void log(String kind, TrackPositionIdEntity position, long action, String remark) {
    AppLog.d("event " + kind + " " + position.positionFir + "-" + position.positionSec + "-" + action
        + (remark == null || remark.isEmpty() ? "" : " " + remark));
  }

  /** An ad exposure: thi is the ad's place, adType its kind. */
  public static void statisticADEventActionP(TrackPositionIdEntity position, int thi, int adType) {
    TraceData data = trace(position, thi, null);
    data.businessType = adType;
    TraceReporter.traceExposureEvent(data);
  }

  public static void statisticADEventActionC(TrackPositionIdEntity position, int thi, int adType) {
    TraceData data = trace(position, thi, null);
    data.businessType = adType;
    TraceReporter.traceClickEvent(data);
  }
}
