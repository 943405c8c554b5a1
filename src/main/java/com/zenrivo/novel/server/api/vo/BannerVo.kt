package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * One banner of BannerService.getBanners. No caller in the tree reads or sets a field.
 */
class BannerVo : Serializable
