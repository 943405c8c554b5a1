/*
 * Finds the downloaded-chapter screen's edit, select and delete controls, its list and two
 * StatusView indicators once when built; inflate makes them without a parent.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.StatusView
import id.novelaku.R

/** Binding of res/layout/activity_download_chapter.xml. */
class ActivityDownloadChapterBinding(root: View) : LayoutBinding(root) {
    val imgEdit: View = root.findViewById(R.id.img_edit)
    val viewSelect: View = root.findViewById(R.id.view_select)
    val viewDelete: View = root.findViewById(R.id.view_delete)
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    /**
     * Typed as StatusView, unlike the plain View controls beside it, so its own methods need no
     * cast.
     */
    val viewSelectIcon: StatusView = root.findViewById(R.id.view_select_icon)
    val imgBin: StatusView = root.findViewById(R.id.img_bin)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityDownloadChapterBinding(inflater.inflate(R.layout.activity_download_chapter, null, false))
    }
}
