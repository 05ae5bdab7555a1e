package app.work.apply;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.base.common.trace.report.TraceReporter;

/** Reports taps (C) and exposures (P) of resources at a place on a page. */
public class EventStatistics {
  public static void statisticNewEventActionC(TrackPositionIdEntity positionId, long positionThi, BaseTraceJumpEntity entity) {
    TraceReporter.traceClickEvent(trace(positionId, positionThi, entity));
  }

  public static void statisticNewEventActionP(TrackPositionIdEntity positionId, long positionThi, BaseTraceJumpEntity entity) {
    TraceReporter.traceExposureEvent(trace(positionId, positionThi, entity));
  }

  private static TraceData trace(TrackPositionIdEntity positionId, long positionThi, BaseTraceJumpEntity entity) {
    TraceData data = new TraceData(positionId.positionFir, positionId.positionSec, positionThi);
    if (entity != null) {
      data.businessId = entity.businessId;
      data.businessType = entity.businessType;
    }
    return data;
  }
}
