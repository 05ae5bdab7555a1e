/*
 * Decides whether a sign-up may go on. Jobs other than specialJobType 1, and a null detail, pass
 * at once. For type 1 a dialog asks the user to confirm: the positive button calls onPass, and
 * closing the dialog any other way calls onFail through the dismiss listener.
 */
package app.base.jobs.job.detail.helper

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obdatix.common.entity.WorkDetailEntity
import com.obdatix.mobile.qtsui.dialog.QtsDialog

/** Gate before a sign-up: a virtual (online) job is signed up for only once the user confirms. */
object VirtualWorkHandler {
    @JvmStatic
    fun handleVirtualWork(context: Context, detail: WorkDetailEntity?, onPass: () -> Unit, onFail: () -> Unit) {
        if (detail == null || detail.specialJobType != 1) {
            onPass()
            return
        }
        // Tells the dismiss that follows a confirmation apart from a cancel or any other close.
        var confirmed = false
        QtsDialog.Builder(context)
            .withTitle("线上岗位")
            .withContent("该岗位为线上岗位，无需到岗，确认报名？")
            .withNegative("取消")
            .withOnNegativeClickListener(object : QtsDialog.OnDialogClickListener {
                override fun onClick(view: View?, dialog: AlertDialog?) {
                    dialog?.dismiss()
                }
            })
            .withPositive("确认报名")
            .withOnPositiveClickListener(object : QtsDialog.OnDialogClickListener {
                override fun onClick(view: View?, dialog: AlertDialog?) {
                    // Set before dismiss, so the dismiss listener, which runs on every way of
                    // closing, sees the confirmation and skips onFail.
                    confirmed = true
                    dialog?.dismiss()
                    onPass()
                }
            })
            .withDismissListener { if (!confirmed) onFail() }
            .show()
    }
}
