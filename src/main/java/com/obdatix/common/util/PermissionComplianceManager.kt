package com.obdatix.common.util

/** Codes of the in-app permission switches, one per feature that asks for a system permission. */
class PermissionComplianceManager {
    companion object codes {
        val CODE_JOB_LOCATION: Long = 1001L
        val CODE_WEB: Long = 1002L
        val CODE_FEEDBACK: Long = 1003L
        val CODE_IM: Long = 1004L
        val CODE_RESUME: Long = 1005L
        val CODE_CALL: Long = 1006L
    }
}
