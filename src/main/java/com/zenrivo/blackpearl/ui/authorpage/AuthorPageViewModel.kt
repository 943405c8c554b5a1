/*
 * loadAuthor sends the author id through the shared call helper. A success publishes one
 * AuthorNovels that holds the response's novels and the response itself as the author info. A
 * failure publishes null, so an observer can tell the two apart.
 */
package com.zenrivo.blackpearl.ui.authorpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.vo.AuthorNovelVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean

/** An author and their novels. */
class AuthorPageViewModel : ApiViewModel() {

    /** The novels of an author ([data]) and the author ([info]). */
    class AuthorNovels(val data: List<NovelVo>?, val info: AuthorNovelVo?)

    private val authorNovels = MutableLiveData<AuthorNovels?>()

    val novels: LiveData<AuthorNovels?> = authorNovels

    fun loadAuthor(authorId: Long) {
        val request = RequestBean(authorId)
        call(request, AndroidBase.getService(NovelService::class.java).getNovelByAuthor(request), { authorNovels.value = null }) {
            // Both fields are null when the server answered without data.
            authorNovels.value = AuthorNovels(it?.novels, it)
        }
    }
}
