/*
 * The delete and report rows are shown or hidden by the constructor flags, and each tap dismisses
 * the dialog before passing the choice to the callback.
 */
package com.zenrivo.blackpearl.ui.evaluation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import id.novelaku.R

/** The evaluation's menu: delete (one's own) and report. */
class CommentActionDialog(activity: Activity, private val canDelete: Boolean, private val canReport: Boolean,
                          private val callback: ReportCallback) : Dialog(activity) {

    interface ReportCallback {
        fun delete()
        fun report()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment_action)
        findViewById<View>(R.id.tv_delete).apply {
            visibility = if (canDelete) View.VISIBLE else View.GONE
            // The dialog is dismissed first, so it is gone before the callback's follow-up runs.
            setOnClickListener { dismiss(); callback.delete() }
        }
        findViewById<View>(R.id.tv_report).apply {
            visibility = if (canReport) View.VISIBLE else View.GONE
            setOnClickListener { dismiss(); callback.report() }
        }
    }
}
