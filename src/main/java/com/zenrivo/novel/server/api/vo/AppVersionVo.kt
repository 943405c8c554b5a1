package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of AppService.checkUpdate.
 */
class AppVersionVo : Serializable
