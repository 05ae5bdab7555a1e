package app.work.apply;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.base.common.trace.report.TraceReporter;

/** Reports exposures (P) and clicks (C) of resources and ads at a traced position. */
public class EventStatistics {
  private static TraceData trace(TrackPositionIdEntity position, long thi, BaseTraceJumpEntity entity) {
    TraceData data = new TraceData(position.positionFir, position.positionSec, thi);
    if (entity != null) {
      data.businessId = entity.businessId;
      data.businessType = entity.businessType;
    }
    return data;
  }

  public static void statisticNewEventActionP(TrackPositionIdEntity position, long thi, BaseTraceJumpEntity entity) {
    TraceReporter.traceExposureEvent(trace(position, thi, entity));
  }

  public static void statisticNewEventActionC(TrackPositionIdEntity position, long thi, BaseTraceJumpEntity entity) {
    TraceReporter.traceClickEvent(trace(position, thi, entity));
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
