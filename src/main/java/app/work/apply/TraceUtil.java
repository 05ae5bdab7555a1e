package app.work.apply;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkDetailEntity;

import app.base.common.trace.report.TraceReporter;

/** Traces of the sign-up. */
public class TraceUtil {
  /** A sign-up succeeded: exposure 1062-1001-1002 of the job. */
  public static void uploadSignSuccessEvent(WorkDetailEntity detail) {
    if (detail == null) {
      return;
    }
    TraceData data = new TraceData(1062L, 1001L, 1002L);
    data.businessId = detail.getPartJobId();
    data.businessType = 1;
    TraceReporter.traceExposureEvent(data);
  }
}
