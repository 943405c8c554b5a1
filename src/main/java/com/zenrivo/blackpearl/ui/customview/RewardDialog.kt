/*
 * Wraps an AlertDialog, built once in the constructor, with a fixed title, the reward text and an
 * OK button that only closes it.
 */
package com.zenrivo.blackpearl.ui.customview

import android.app.AlertDialog
import android.content.Context
import id.novelaku.R

/** Tells the reward just claimed. */
class RewardDialog(context: Context, reward: String) {

    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.reward_title)
        .setMessage(reward)
        .setPositiveButton(android.R.string.ok, null)
        .create()

    fun show() = dialog.show()
}
