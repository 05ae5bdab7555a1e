package app.base.jobs.job.detail.helper

import android.content.Context
import com.obdatix.common.entity.WorkDetailEntity

/** Gate of a sign-up for a virtual (online) job. */
object VirtualWorkHandler {
    /** Without a detail there is nothing to apply to and onFail runs; a job passes otherwise. */
    @JvmStatic
    fun handleVirtualWork(context: Context, detail: WorkDetailEntity?, onPass: () -> Unit, onFail: () -> Unit) {
        if (detail == null) {
            onFail()
            return
        }
        onPass()
    }
}
