/*
 * Inflates the search screen and exposes its four lists, the history FlowLayout, the search box
 * and the views of the home and result sections. Assigning listener attaches four click targets to
 * SearchActivity methods. Each assignment installs fresh listeners that replace the earlier ones,
 * and the lambdas capture the assigned value instead of reading the field when clicked.
 */
package com.zenrivo.blackpearl.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.FlowLayout
import com.zenrivo.blackpearl.ui.search.SearchActivity
import id.novelaku.R

/** Binding of res/layout/activity_search.xml; its variable `listener` takes the search box's, refresh and clear clicks. */
class ActivitySearchBinding(root: View) : LayoutBinding(root) {
    /**
     * Each list is a separate RecyclerView; nothing here gives any of them a layout manager or
     * adapter.
     */
    val rcvTrendingSearch: RecyclerView = root.findViewById(R.id.rcv_trending_search)
    val rcvKiraSearch: RecyclerView = root.findViewById(R.id.rcv_kira_search)
    val rcvKiraNoDataSearch: RecyclerView = root.findViewById(R.id.rcv_kira_no_data_search)
    val rcvContent: RecyclerView = root.findViewById(R.id.rcv_content)
    val flowHistory: FlowLayout = root.findViewById(R.id.flow_history)
    val edSearch: EditText = root.findViewById(R.id.ed_search)
    val tvClean: View = root.findViewById(R.id.tv_clean)
    val tvHistoryTitle: View = root.findViewById(R.id.tv_history_title)
    val viewLine: View = root.findViewById(R.id.view_line)
    val ivRefresh: View = root.findViewById(R.id.iv_refresh)
    val llHome: View = root.findViewById(R.id.ll_home)
    /**
     * llHome and llResult are plain View, enough to switch between the two sections by visibility.
     */
    val llResult: View = root.findViewById(R.id.ll_result)

    /**
     * Assigning null still installs listeners, which then do nothing. setOnClickListener also
     * makes each target clickable, so those clicks are consumed.
     */
    var listener: SearchActivity? = null
        set(value) {
            field = value
            // tv_search and iv_clear have no field, so they are looked up again on every
            // assignment.
            root.findViewById<View>(R.id.tv_search).setOnClickListener { value?.resetSearch() }
            root.findViewById<View>(R.id.iv_clear).setOnClickListener { value?.clearKeyword() }
            // ivRefresh and tvClean reuse the views already looked up at construction.
            ivRefresh.setOnClickListener { value?.startRefreshAnimation() }
            tvClean.setOnClickListener { value?.showCleanDialog() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySearchBinding(inflater.inflate(R.layout.activity_search, null, false))
    }
}
