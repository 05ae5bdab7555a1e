package app.base.jobs.job.detail.helper

import android.app.Activity
import android.content.Context
import com.obdatix.common.entity.WorkDetailEntity

/**
 * Gate before a sign-up: a virtual (online) job, special type 1, is signed up for under its
 * virtual id, so one without that id cannot be signed up for here.
 */
object VirtualWorkHandler {
    fun handleVirtualWork(context: Context?, detail: WorkDetailEntity?, onPass: () -> Unit, onFail: () -> Unit) {
        if (context == null || detail == null || (context is Activity && context.isFinishing)) {
            onFail()
            return
        }
        if (detail.specialJobType == 1 && detail.client_p_virtualJobId == 0L) {
            onFail()
            return
        }
        onPass()
    }
}
