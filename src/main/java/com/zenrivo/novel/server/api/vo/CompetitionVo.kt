package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One entry of StarService.getCompetitionList. No caller in the tree reads or sets a field.
 */
class CompetitionVo : Serializable
