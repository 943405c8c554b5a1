package com.zenrivo.blackpearl.ui.customview

/** A paged list whose screen asks for the next page by onLoadMore. */
abstract class LoadMoreAdapter<T> : AdapterBase<T>() {

    /**
     * Adds nothing to LoadMoreListener beyond the name.
     */
    interface OnLoadMoreListener : LoadMoreListener
}
