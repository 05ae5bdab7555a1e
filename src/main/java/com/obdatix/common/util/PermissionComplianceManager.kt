package com.obdatix.common.util

import android.app.Activity
import androidx.core.app.ActivityCompat
import app.work.apply.PermissionHelper

/**
 * Asks the system for a permission on behalf of a feature, and hands the answer to the callback
 * the page set. The companion holds the codes of the in-app permission switches, one per feature
 * that asks for a system permission.
 */
class PermissionComplianceManager {
    private var onResult: ((Int, Array<String>, IntArray) -> Boolean)? = null

    /** The page's handling of an answer; it returns whether it took the request. */
    fun setOnRequestPermissionsResult(callback: (Int, Array<String>, IntArray) -> Boolean) {
        onResult = callback
    }

    /** Asks for permission for the feature of code; the request is remembered as made. */
    fun requestPermissions(activity: Activity?, code: Long, permission: String, rationale: String, requestCode: Int) {
        if (activity == null) {
            return
        }
        PermissionHelper.setPermissionRequestDate(activity, code, permission)
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /** Hands an answer to the page's callback; false when no callback took it. */
    fun setupRequestPermissionsResult(code: Long, requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) {
            return false
        }
        return onResult?.invoke(requestCode, permissions, grantResults) ?: false
    }

    companion object codes {
        val CODE_JOB_LOCATION: Long = 1001L
        val CODE_WEB: Long = 1002L
        val CODE_FEEDBACK: Long = 1003L
        val CODE_IM: Long = 1004L
        val CODE_RESUME: Long = 1005L
        val CODE_CALL: Long = 1006L
    }
}
