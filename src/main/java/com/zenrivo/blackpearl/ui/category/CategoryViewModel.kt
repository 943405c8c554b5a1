package com.zenrivo.blackpearl.ui.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.vo.NovelTypeVo
import com.zenrivo.novel.server.api.vo.NovelVo
import com.zhexinit.ov.common.bean.RequestBean

/** The novel types, and the novels of one type (-1: all) page by page. */
class CategoryViewModel : PagedViewModel<NovelVo>() {

    private val service = AndroidBase.getService(NovelService::class.java)
    private val typeList = MutableLiveData<List<NovelTypeVo>>()

    /** Each page of novels as it arrives; [PagedViewModel.firstPage] tells a first one. */
    val loadState: LiveData<List<NovelVo>> = pages()

    val types: LiveData<List<NovelTypeVo>> = typeList

    /**
     * The types are asked for once, when the model is created.
     */
    init {
        val request = RequestBean<Void>()
        // A null result becomes an empty list, so observers always get a list.
        call(request, service.getNovelTypes(request)) { typeList.value = it?.toList() ?: emptyList() }
    }

    fun loadBooks(tagId: Long) {
        // tagId -1 means all types, matching CategoryAdapter's first tag.
        loadNext(tagId) { service.getAll(it) }
    }
}
