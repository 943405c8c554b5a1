/*
 * Serializable holder for a recommendation message, a link URI and a target id, all nullable.
 */
package com.zenrivo.novel.server.api.vo

import java.io.Serializable

class InterceptionInfoVo : Serializable {

    var recommendMessage: String? = null

    var linkUri: String? = null

    var targetId: String? = null

    /**
     * targetId is left out, so two instances that differ only there print the same.
     */
    override fun toString(): String {
        return "InterceptionInfoVo(recommendMessage = $recommendMessage, linkUri = $linkUri)"
    }
}
