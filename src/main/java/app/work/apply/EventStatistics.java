package app.work.apply;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.TrackPositionIdEntity;

import app.base.common.trace.report.TraceReporter;

/** Reports taps (C) and exposures (P) of resources at a place on a page. */
public class EventStatistics {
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
