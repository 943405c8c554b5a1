package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of TaskService.getCheckInfo. No caller in the tree reads or sets a field.
 */
class CheckinVo : Serializable
