package com.zhexinit.ov.common.query

/**
 * PagerQuery with a sort order (used for the chapter list); sort is sent as given and left null
 * when the server's default order is wanted.
 */
open class SortPagerQuery<T>() : PagerQuery<T>() {

    var sort: Int? = null

    /**
     * As in PagerQuery's constructor, nulls here override the 1 and 10 defaults.
     */
    constructor(page: Int?, pageSize: Int?, data: T?, sort: Int?) : this() {
        this.page = page
        this.pageSize = pageSize
        this.data = data
        this.sort = sort
    }

    override fun toString(): String {
        return "SortPagerQuery(page=$page, pageSize=$pageSize, sort=$sort, data=$data)"
    }
}
