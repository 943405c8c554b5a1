package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of AppService.checkUpdate. No caller in the tree reads or sets a field.
 */
class AppVersionVo : Serializable
