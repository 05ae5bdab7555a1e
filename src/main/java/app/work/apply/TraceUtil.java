package app.work.apply;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkDetailEntity;

import app.base.common.trace.report.TraceReporter;

/** Reports of the sign-up flow. */
public class TraceUtil {
  /** A sign-up went through. */
  public static void uploadSignSuccessEvent(WorkDetailEntity detail) {
    TraceData data = new TraceData(1001L, 1005L, 1L);
    data.businessId = detail.getPartJobId();
    data.businessType = 1;
    TraceReporter.traceExposureEvent(data);
  }

  /** A sign-up was refused or failed, with the reason. */
  public static void signInFailedTrace(long partJobId, String msg) {
    TraceData data = new TraceData(1001L, 1005L, 2L);
    data.businessId = partJobId;
    data.businessType = 1;
    data.remark = msg;
    TraceReporter.traceExposureEvent(data);
  }
}
