package com.zhexinit.ov.common.query

import java.io.Serializable

/**
 * Paged request: page counts from 1 and pageSize defaults to 10 (the ui treats a page of 10 items
 * as "more to load"); data carries the filter, id or keyword of the list and stays null for
 * PagerQuery<Void>.
 */
open class PagerQuery<T>() : Serializable {

    var page: Int? = 1

    var pageSize: Int? = 10

    var data: T? = null

    /**
     * Nulls passed here replace the defaults of 1 and 10 with null.
     */
    constructor(page: Int?, pageSize: Int?, data: T?) : this() {
        this.page = page
        this.pageSize = pageSize
        this.data = data
    }

    override fun toString(): String {
        return "PagerQuery(page=$page, pageSize=$pageSize, data=$data)"
    }
}
