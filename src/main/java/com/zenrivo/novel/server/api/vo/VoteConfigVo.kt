package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of NovelService.getVoteConfig. No caller in the tree reads or sets a field.
 */
class VoteConfigVo : Serializable
