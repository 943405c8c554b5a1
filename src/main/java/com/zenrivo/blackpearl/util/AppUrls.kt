package com.zenrivo.blackpearl.util

/** The app's own web pages, on its server. */
object AppUrls {

    /**
     * Built on each call, so a change of the base URL applies at once.
     */
    @JvmStatic
    fun getRankUrl(): String = "${UserManager.getBaseUrl()}/webpage/ui/rankRules.html"

    @JvmStatic
    fun getStarRulesUrl(): String = "${UserManager.getBaseUrl()}/webpage/ui/starRules.html"
}
