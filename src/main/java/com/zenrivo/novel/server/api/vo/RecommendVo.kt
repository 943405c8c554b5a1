package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of FloorVo.recommendList. No caller in the tree reads or sets a field.
 */
class RecommendVo : Serializable
