package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One rewarding user of the RewardService user lists; the reader passes a list of them to its
 * read-end panel. No caller in the tree reads or sets a field.
 */
class RewardUserVo : Serializable
