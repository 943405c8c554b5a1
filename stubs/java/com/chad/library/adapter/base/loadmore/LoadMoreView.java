package com.chad.library.adapter.base.loadmore;

/**
 * Stand-in for BRVAH 2.x's LoadMoreView (BRVAH 2.x is not served): the footer row that
 * BaseQuickAdapter shows while a next page loads or after the last page.
 */
public abstract class LoadMoreView {

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    /**
     * BRVAH 2.x's LoadMoreView also asks for a load-fail view; this stub has none.
     */
    public abstract int getLoadEndViewId();
}
