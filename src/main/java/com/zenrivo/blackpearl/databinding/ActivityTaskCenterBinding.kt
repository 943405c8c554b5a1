/*
 * Inflates the task-center layout, prepares its list with a layout manager, and exposes the
 * background image and the star text. Assigning task attaches the header's click to the
 * TaskCenterActivity.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.taskcenter.TaskCenterActivity
import id.novelaku.R

/** Binding of res/layout/activity_task_center.xml. */
class ActivityTaskCenterBinding(root: View) : LayoutBinding(root) {
    /**
     * Gives the list a LinearLayoutManager from the root's context, vertical by default, so an
     * adapter can be attached straight away; any manager set in the layout XML is replaced.
     */
    val rcvContent: RecyclerView = root.findViewById<RecyclerView>(R.id.rcv_content).apply { layoutManager = LinearLayoutManager(root.context) }
    val ivBackground: ImageView = root.findViewById(R.id.iv_background)
    val tvStars: TextView = root.findViewById(R.id.tv_stars)

    /** The screen; the header's star count opens its star detail. */
    var task: TaskCenterActivity? = null
        set(value) {
            field = value
            // The whole layout_header takes the click, not only tvStars; each assignment replaces
            // the previous listener.
            root.findViewById<View>(R.id.layout_header).setOnClickListener { value?.openStarDetail() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityTaskCenterBinding(inflater.inflate(R.layout.activity_task_center, null, false))
    }
}
