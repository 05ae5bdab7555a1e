package app.work.apply;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;

import app.base.common.trace.report.TraceReporter;

/** Tracking of clicks (C) and exposures (P) at a page position; item is the 1-based slot. */
public class EventStatistics {
  public static void statisticNewEventActionC(TrackPositionIdEntity position, long item, JumpEntity jump) {
    TraceReporter.traceClickEvent(trace(position, item, jump));
  }

  public static void statisticNewEventActionP(TrackPositionIdEntity position, long item, JumpEntity jump) {
    TraceReporter.traceExposureEvent(trace(position, item, jump));
  }

  public static void statisticEventActionC(TrackPositionIdEntity position, long item) {
    TraceReporter.traceClickEvent(trace(position, item, null));
  }

  public static void statisticADEventActionC(TrackPositionIdEntity position, long item, long adId) {
    TraceData data = trace(position, item, null);
    data.businessId = adId;
    TraceReporter.traceClickEvent(data);
  }

  public static void statisticADEventActionP(TrackPositionIdEntity position, long item, long adId) {
    TraceData data = trace(position, item, null);
    data.businessId = adId;
    TraceReporter.traceExposureEvent(data);
  }

  private static TraceData trace(TrackPositionIdEntity position, long item, JumpEntity jump) {
    TraceData data = new TraceData(position.positionFir, position.positionSec, item);
    if (jump != null && jump.businessId != 0) {
      data.businessId = jump.businessId;
      data.businessType = jump.businessType;
    }
    return data;
  }
}
