/*
 * Inflates the recharge-record layout and exposes its list and title, both looked up once when the
 * binding is built.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/** Binding of res/layout/activity_recharge_record.xml. */
class ActivityRechargeRecordBinding(root: View) : LayoutBinding(root) {
    /**
     * A non-null RecyclerView; nothing here sets its layout manager or adapter.
     */
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)

    companion object {
        // @JvmStatic exposes inflate to Java as a static method.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityRechargeRecordBinding(inflater.inflate(R.layout.activity_recharge_record, null, false))
    }
}
