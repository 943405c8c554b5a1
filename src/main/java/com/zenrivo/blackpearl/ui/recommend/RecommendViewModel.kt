/*
 * Pages a recommend floor's novels from FloorService.getNovelInFloor. getNovelList exposes the
 * pages LiveData.
 */
package com.zenrivo.blackpearl.ui.recommend

import androidx.lifecycle.LiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.PagedViewModel
import com.zenrivo.novel.server.api.service.FloorService
import com.zenrivo.novel.server.api.vo.NovelVo

/** The novels of a recommend floor, page by page. */
class RecommendViewModel : PagedViewModel<NovelVo>() {

    fun getNovelList(): LiveData<List<NovelVo>> = pages()

    fun loadNovels(floorId: Long) {
        // The lambda passes loadNext's argument straight to the service unchanged.
        loadNext(floorId) { AndroidBase.getService(FloorService::class.java).getNovelInFloor(it) }
    }
}
