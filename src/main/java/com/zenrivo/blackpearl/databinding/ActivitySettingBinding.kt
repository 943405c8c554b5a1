/*
 * Inflates the settings screen and exposes its version text and rows. Assigning setting attaches
 * the clicks of five rows to SettingActivity methods; each assignment replaces the listeners of
 * the previous one.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenrivo.blackpearl.ui.setting.SettingActivity
import id.novelaku.R

/** Binding of res/layout/activity_setting.xml. */
class ActivitySettingBinding(root: View) : LayoutBinding(root) {
    /**
     * tvVersion is the only TextView; the rows are plain View, which is all setOnClickListener
     * needs.
     */
    val tvVersion: TextView = root.findViewById(R.id.tv_version)
    val tvExit: View = root.findViewById(R.id.tv_exit)
    val viewAutoBuy: View = root.findViewById(R.id.view_auto_buy)
    val viewPhoneNum: View = root.findViewById(R.id.view_phone_num)
    val viewUpdate: View = root.findViewById(R.id.view_update)

    /** The screen whose handlers the rows call. */
    var setting: SettingActivity? = null
        set(value) {
            field = value
            // Each listener captures value, so assigning null later leaves rows that take clicks
            // but call nothing.
            viewAutoBuy.setOnClickListener { value?.confirmCancelAutoBuy() }
            tvExit.setOnClickListener { value?.confirmLogout() }
            viewPhoneNum.setOnClickListener { value?.openPhoneNum() }
            viewUpdate.setOnClickListener { value?.openStoreForUpdate() }
            // view_help has no field and is looked up on each assignment; building the binding
            // does not check for it.
            root.findViewById<View>(R.id.view_help).setOnClickListener { value?.openHelpCenter() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false))
    }
}
