package app.base.common.trace.report

import com.obdatix.common.dataengine.bean.TraceData
import core.log.AppLog

/** Reports clicks and exposures of the app's positions. */
object TraceReporter {
    @JvmStatic
    fun traceClickEvent(data: TraceData) {
        report("click", data)
    }

    @JvmStatic
    fun traceExposureEvent(data: TraceData) {
        report("exposure", data)
    }

    private fun report(kind: String, data: TraceData) {
        AppLog.d("trace $kind ${data.positionFir}-${data.positionSec}-${data.positionThi} business=${data.businessId}")
    }
}
