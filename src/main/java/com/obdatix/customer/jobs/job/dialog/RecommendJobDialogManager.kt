package com.obdatix.customer.jobs.job.dialog

/** State shared by the pages about the recommended-job dialog. */
object RecommendJobDialogManager {
    /** True while the user is being taken elsewhere (a popup or a detail page): no dialog then. */
    var hasJumpToWorkDetailPage: Boolean = false
}
