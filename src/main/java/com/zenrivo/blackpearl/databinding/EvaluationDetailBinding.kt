/*
 * Inflates the evaluation_detail layout and exposes its single list, looked up once when the
 * binding is built.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/** Binding of res/layout/evaluation_detail.xml. */
class EvaluationDetailBinding(root: View) : LayoutBinding(root) {
    /**
     * Nothing here gives the list a layout manager or adapter.
     */
    val rcyEvaluation: RecyclerView = root.findViewById(R.id.rcy_evaluation)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = EvaluationDetailBinding(inflater.inflate(R.layout.evaluation_detail, null, false))
    }
}
