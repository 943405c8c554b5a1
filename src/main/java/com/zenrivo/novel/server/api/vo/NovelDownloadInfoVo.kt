package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * Answer of the three NovelService download-info calls. No caller in the tree reads or sets a
 * field.
 */
class NovelDownloadInfoVo : Serializable
