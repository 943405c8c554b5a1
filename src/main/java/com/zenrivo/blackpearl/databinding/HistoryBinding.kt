/*
 * Inflates the history layout and exposes its list and the clean control, both looked up once at
 * construction.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/** Binding of res/layout/history.xml. */
class HistoryBinding(root: View) : LayoutBinding(root) {
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    /**
     * tvClean is plain View, which is enough to attach a click listener.
     */
    val tvClean: View = root.findViewById(R.id.tv_clean)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = HistoryBinding(inflater.inflate(R.layout.history, null, false))
    }
}
