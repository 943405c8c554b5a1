/*
 * Inflates the activity_my_account layout into a root with no parent and wraps it, exposing no
 * child views.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View

import id.novelaku.R

/** Binding of res/layout/activity_my_account.xml. */
class ActivityMyAccountBinding(root: View) : LayoutBinding(root) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMyAccountBinding(inflater.inflate(R.layout.activity_my_account, null, false))
    }
}
