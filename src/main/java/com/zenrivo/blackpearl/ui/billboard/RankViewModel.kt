/*
 * Fetches the list of boards and one board's novels through the shared call helper, each into its
 * own LiveData. loadRanks and loadNovels do not depend on each other. Each success turns missing
 * data into an empty list, and a failure leaves the previous value in place.
 */
package com.zenrivo.blackpearl.ui.billboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.novel.server.api.query.RankQuery
import com.zenrivo.novel.server.api.service.RankService
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.RankVo
import com.zhexinit.ov.common.bean.RequestBean

/** The boards ([rankLiveData]), and the novels of one board ([novels]). */
class RankViewModel : ApiViewModel() {

    private val ranks = MutableLiveData<List<RankVo>>()
    private val rankNovels = MutableLiveData<List<CommonRankVo>>()

    val rankLiveData: LiveData<List<RankVo>> = ranks

    val novels: LiveData<List<CommonRankVo>> = rankNovels

    fun loadRanks() {
        val request = RequestBean<Void>()
        call(request, AndroidBase.getService(RankService::class.java).getRankList(request)) { ranks.value = it?.toList() ?: emptyList() }
    }

    fun loadNovels(rankId: Long?) {
        // A null rankId is passed on unchanged inside the query.
        val request = RequestBean(RankQuery(rankId))
        call(request, AndroidBase.getService(RankService::class.java).getHeatRank(request)) { rankNovels.value = it?.list ?: emptyList() }
    }
}
