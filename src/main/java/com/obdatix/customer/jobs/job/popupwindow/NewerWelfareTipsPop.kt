/*
 * Full-screen, focusable popup offering the newcomer reward; render fills in the amount, and both
 * the commit and close views dismiss it.
 */
package com.obdatix.customer.jobs.job.popupwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.obdatix.customer.jobs.R

/** The newcomer welfare popup: the money a first sign-up brings; its button goes to get it. */
class NewerWelfareTipsPop(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_newer_welfare, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {

    var commitClick: (() -> Unit)? = null

    init {
        // Alpha 0x99 black dims the screen behind the content.
        setBackgroundDrawable(ColorDrawable(0x99000000.toInt()))
        contentView.findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // commitClick runs before dismiss; when it is null the button only closes the popup.
            commitClick?.invoke()
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun render(signMoney: String?) {
        // A null amount shows as empty text.
        contentView.findViewById<TextView>(R.id.tv_money).text = signMoney ?: ""
    }
}
