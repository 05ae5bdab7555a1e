/*
 * Turns click and exposure records into tracker events and hands them to ExposureManager. Both
 * TraceData entry points go through report(). It logs the three position ids and the business id,
 * then builds an EventEntity tagged with the current page id and the type code. The EventEntity
 * overload logs an already built event and adds it unchanged.
 */
package app.base.common.trace.report

import com.obdatix.common.dataengine.bean.TraceData
import com.qtshe.qtracker.entity.EventEntity
import core.log.AppLog
import tracker.event.ExposureManager

/** Reports clicks and exposures of the app's positions to the tracker, which posts them to the server. */
object TraceReporter {
    /**
     * Type codes written as the event's eventType; report() also uses them to pick the log label.
     */
    const val TYPE_EXPOSURE = 1
    const val TYPE_CLICK = 2

    @JvmStatic
    fun traceClickEvent(data: TraceData) {
        report(TYPE_CLICK, data)
    }

    @JvmStatic
    fun traceExposureEvent(data: TraceData) {
        report(TYPE_EXPOSURE, data)
    }

    /** Reports an event built by the caller. */
    @JvmStatic
    fun traceExposureEvent(event: EventEntity) {
        AppLog.d("trace event ${event.positionId} type=${event.eventType}")
        // getInstance() may return null; the event is then dropped without error.
        ExposureManager.getInstance()?.addEvent(event)
    }

    private fun report(type: Int, data: TraceData) {
        AppLog.d("trace ${if (type == TYPE_CLICK) "click" else "exposure"} ${data.positionFir}-${data.positionSec}-${data.positionThi} business=${data.businessId}")
        val event = EventEntity.EventBuider()
            .setThreePositionId(data.positionFir, data.positionSec, data.positionThi)
            .setCurrentId(ExposureManager.getCurrentPageId())
            .setEventType(type)
            .setBusiness(data.businessId, data.businessType, data.remark)
            .builder(false)
        ExposureManager.getInstance()?.addEvent(event)
    }
}
