/*
 * Holds a version code and system type for an update check.
 */
package com.zenrivo.novel.server.api.query

class CheckUpdateQuery {
    var versionCode: String? = null
    /**
     * 0 equals SYSTEM_ANDROID and 1 equals SYSTEM_iOS; any other value, or null, matches neither.
     */
    var systemType: Int? = null

    companion object {
        const val SYSTEM_ANDROID = 0
        const val SYSTEM_iOS = 1
    }

    override fun toString(): String {
        return "CheckUpdateQuery(versionCode=$versionCode, systemType=$systemType)"
    }

}
