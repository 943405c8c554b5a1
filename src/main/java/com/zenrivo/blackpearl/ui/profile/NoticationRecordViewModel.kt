/*
 * Pages the user's notices from CommentService.getNotices through PagedViewModel. The screen
 * observes the result through getRecordList.
 */
package com.zenrivo.blackpearl.ui.profile

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.CommentService
import com.zenrivo.novel.server.api.vo.NoticeVo

/** The notices to the user (replies, likes), page by page. */
class NoticationRecordViewModel : PagedViewModel<NoticeVo>() {

    fun getRecordList(): LiveData<List<NoticeVo>> = pages()

    fun loadData() {
        // loadData and loadMore make the same request. The only difference is loadPage's first
        // flag: true here and false in loadMore.
        loadPage<Void>(true, null) { AndroidBase.getService(CommentService::class.java).getNotices(it) }
    }

    fun loadMore() {
        loadPage<Void>(false, null) { AndroidBase.getService(CommentService::class.java).getNotices(it) }
    }
}
