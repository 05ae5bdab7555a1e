package com.obdatix.customer.jobs.job.manager

import java.util.HashMap

/**
 * Supplies the initial, empty remark map of JobApplyManager.
 */
object RemarkMapInitializer : () -> HashMap<String, String> {
    /**
     * Each call returns a new map, so callers never share one.
     */
    override fun invoke(): HashMap<String, String> = HashMap()
}
