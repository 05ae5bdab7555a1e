package com.obdatix.customer.jobs.job.dialog

/** State of the recommended-job dialog of the home tab. */
object RecommendJobDialogManager {
    /** The user has opened a job detail page, so the dialog is not needed any more. */
    @JvmStatic
    var hasJumpToWorkDetailPage: Boolean = false
}
