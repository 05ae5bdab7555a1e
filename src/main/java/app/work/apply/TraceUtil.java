package app.work.apply;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkDetailEntity;

import app.base.common.trace.report.TraceReporter;

/** Traces of the sign-up outcome. */
public class TraceUtil {
  public static void uploadSignSuccessEvent(WorkDetailEntity detail) {
    TraceData data = new TraceData(1001, 1201, 1);
    data.businessId = detail.getPartJobId();
    data.businessType = 1;
    TraceReporter.traceClickEvent(data);
  }

  public static void signInFailedTrace(long partJobId, String msg) {
    TraceData data = new TraceData(1001, 1201, 2);
    data.businessId = partJobId;
    data.businessType = 1;
    data.remark = msg;
    TraceReporter.traceClickEvent(data);
  }
}
