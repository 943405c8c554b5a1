package com.zenrivo.blackpearl.ui.vote

import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.novel.server.api.query.NovelVoteQuery
import com.zenrivo.novel.server.api.service.NovelService
import com.zenrivo.novel.server.api.vo.VoteConfigVo
import com.zhexinit.ov.common.bean.RequestBean

/** The vote options and the votes cast on this sheet: each spends the user's stars on the novel. */
class VoteViewModel : ApiViewModel() {

    val configs = MutableLiveData<List<VoteConfigVo>>()

    /** Stars spent on this sheet so far. */
    var usedStars = 0

    /** The stars spent, after each vote. */
    val stars = MutableLiveData<Int>()

    /** The stars of each vote cast. */
    val choices = MutableLiveData<Int>()

    fun loadConfigs() {
        val request = RequestBean<Void>()
        // A null answer posts null, not an empty list.
        call(request, service().getVoteConfig(request)) { configs.value = it?.toList() }
    }

    /** A new sheet for the novel: nothing spent on it yet. */
    fun loadVotes(novelId: Long) {
        // Resets the count and publishes 0 at once, so observers start from zero.
        usedStars = 0
        stars.value = usedStars
    }

    fun vote(novelId: Long, amount: Int) {
        val request = RequestBean(NovelVoteQuery(novelId, amount))
        call(request, service().voteNovel(request)) {
            // Counted only after the server accepts the vote, so a failed vote adds nothing.
            usedStars += amount
            stars.value = usedStars
            // setValue notifies on each call, so voting the same amount twice still reaches
            // observers.
            choices.value = amount
        }
    }

    private fun service() = AndroidBase.getService(NovelService::class.java)
}
