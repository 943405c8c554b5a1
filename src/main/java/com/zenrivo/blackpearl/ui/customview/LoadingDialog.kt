/*
 * A dialog showing only a ProgressBar; since it is not cancelable, neither the back key nor a tap
 * outside closes it, so the caller must dismiss it.
 */
package com.zenrivo.blackpearl.ui.customview

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar

/**
 * A modal spinner shown while a request runs.
 */
class LoadingDialog(activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(ProgressBar(context))
    }
}
