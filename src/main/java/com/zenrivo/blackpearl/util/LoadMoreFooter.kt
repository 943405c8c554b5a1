package com.zenrivo.blackpearl.util

import com.chad.library.adapter.base.loadmore.LoadMoreView
import id.novelaku.R

/**
 * The load-more footer of the BaseQuickAdapter lists: "loading" while a page is asked for,
 * "no more" after the last one.
 */
class LoadMoreFooter : LoadMoreView() {

    /**
     * The ids below must name views inside this layout; the adapter shows one of them for each
     * load state.
     */
    override fun getLayoutId() = R.layout.view_load_more

    override fun getLoadingViewId() = R.id.tv_loading

    override fun getLoadEndViewId() = R.id.tv_load_end
}
