/*
 * Finds the info screen's title, app name, version, debug button and code texts once when built;
 * inflate creates them unattached.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import id.novelaku.R

/** Binding of res/layout/activity_info.xml. */
class ActivityInfoBinding(root: View) : LayoutBinding(root) {
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val appName: TextView = root.findViewById(R.id.app_name)
    val versionInfo: TextView = root.findViewById(R.id.version_info)
    val btnDebug: TextView = root.findViewById(R.id.btn_debug)
    val codeVertify: TextView = root.findViewById(R.id.code_vertify)

    companion object {
        // @JvmStatic lets Java write ActivityInfoBinding.inflate(inflater).
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityInfoBinding(inflater.inflate(R.layout.activity_info, null, false))
    }
}
