/*
 * Holds a novel id and a sort type for listing comments.
 */
package com.zenrivo.novel.server.api.query

class CommentQuery {
    var novelId: Long? = null


    /**
     * The first sort code is a val; the other two are vars with private setters, so outside code
     * can only read them.
     */
    companion object {
        /**
         * 按照评分和发表时间综合排序
         */
        val SORT_WITH_STAR_NUM_AND_TIME = 0

        /**
         * 按照评论发表时间排序
         */
        var SORT_WITH_TIME_DESC = 1
            private set

        /**
         * 按照评分降序
         * 星级1-5
         */
        var SORT_WITH_STAR_NUM_DESC = 2
            private set
    }

    /**
     * 排序方式，0：默认（根据星级数和评论发表时间综合排序）;1：按照评论发表时间排序;2：按照评论星级数排序（即星级1-5）
     */
    var sortType: Int? = null

    override fun toString(): String {
        return "CommentQuery(novelId=$novelId, sortType=$sortType)"
    }


}
