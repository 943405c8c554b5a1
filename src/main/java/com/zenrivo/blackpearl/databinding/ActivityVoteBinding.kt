/*
 * Inflates the vote sheet and exposes its title, tip, rule, star count, four option rows with
 * their texts and covers, an animation view and a submit button. Assigning handler attaches each
 * option row to setSelectedIndex with the row's zero-based position and the button to submit. The
 * listeners capture the assigned value, and each assignment replaces the earlier ones.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zenrivo.blackpearl.ui.vote.VoteActivity
import id.novelaku.R

/** Binding of res/layout/activity_vote.xml. */
class ActivityVoteBinding(root: View) : LayoutBinding(root) {
    val layoutRoot: View = root.findViewById(R.id.layout_root)
    val ivTitle: ImageView = root.findViewById(R.id.iv_title)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvTip: TextView = root.findViewById(R.id.tv_tip)
    val tvRule: TextView = root.findViewById(R.id.tv_rule)
    val viewDivider: View = root.findViewById(R.id.view_divider)
    val tvMyStarNum: TextView = root.findViewById(R.id.tv_my_star_num)
    val tvStarUnit: TextView = root.findViewById(R.id.tv_star_unit)
    /**
     * The four option rows are in a fixed order that the handler setter depends on for the index
     * it passes.
     */
    val viewOption1: View = root.findViewById(R.id.view_option1)
    val viewOption2: View = root.findViewById(R.id.view_option2)
    val viewOption3: View = root.findViewById(R.id.view_option3)
    val viewOption4: View = root.findViewById(R.id.view_option4)
    /**
     * The option texts are numbered like the rows, so tvOption2 belongs to viewOption2.
     */
    val tvOption1: TextView = root.findViewById(R.id.tv_option1)
    val tvOption2: TextView = root.findViewById(R.id.tv_option2)
    val tvOption3: TextView = root.findViewById(R.id.tv_option3)
    val tvOption4: TextView = root.findViewById(R.id.tv_option4)
    /**
     * One cover per option, numbered like the rows; nothing here shows or hides them.
     */
    val viewCover1: View = root.findViewById(R.id.view_cover1)
    val viewCover2: View = root.findViewById(R.id.view_cover2)
    val viewCover3: View = root.findViewById(R.id.view_cover3)
    val viewCover4: View = root.findViewById(R.id.view_cover4)
    val viewAnim: View = root.findViewById(R.id.view_anim)
    /**
     * btnSubmit is typed Button, unlike the other clickable views, which are plain View.
     */
    val btnSubmit: Button = root.findViewById(R.id.btn_submit)

    /** The sheet: an option selects it, the button submits. */
    var handler: VoteActivity? = null
        set(value) {
            field = value
            // The index is zero-based: viewOption1 sends setSelectedIndex(0) and viewOption4 sends
            // 3. A new option has to be added to this list at its position for its index to be
            // right.
            listOf(viewOption1, viewOption2, viewOption3, viewOption4).forEachIndexed { i, option ->
                option.setOnClickListener { value?.setSelectedIndex(i) }
            }
            // After a null assignment the button still consumes clicks but calls nothing.
            btnSubmit.setOnClickListener { value?.submit() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityVoteBinding(inflater.inflate(R.layout.activity_vote, null, false))
    }
}
