/*
 * Wraps the downloaded-novel layout and prepares its single list when the binding is built;
 * inflate creates the views without a parent.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.novelaku.R

/** Binding of res/layout/activity_download_novel.xml. */
class ActivityDownloadNovelBinding(root: View) : LayoutBinding(root) {
    /**
     * The layout manager is set during the lookup, using the root's context; LinearLayoutManager
     * lays items out vertically by default.
     */
    val rcvContent: RecyclerView = root.findViewById<RecyclerView>(R.id.rcv_content).apply { layoutManager = LinearLayoutManager(root.context) }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityDownloadNovelBinding(inflater.inflate(R.layout.activity_download_novel, null, false))
    }
}
