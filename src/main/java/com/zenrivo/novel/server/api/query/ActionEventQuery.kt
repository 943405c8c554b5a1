/*
 * Describes one user action event as four nullable fields, with the kind of action given by one of
 * the string constants in the companion object. Being Serializable, an instance can pass through
 * Java serialization, and toString prints all four fields.
 */
package com.zenrivo.novel.server.api.query

import java.io.Serializable

class ActionEventQuery :  Serializable{
    /**
     * The action field is a free String, so nothing ties it to these fourteen values; a match
     * needs the exact text, such as "chapter_click".
     */
    companion object {
        const val ACTION_EVENT_NOVEL_READ_USER = "novel_read_user"
        const val ACTION_EVENT_CHAPTER_CLICK = "chapter_click"
        const val ACTION_EVENT_CHAPTER_READ_THROUGH = "chapter_read_through"
        const val ACTION_EVENT_BANNER_CLICK = "banner_click"
        const val ACTION_EVENT_ELASTIC_SEARCH = "elastic_search"
        const val ACTION_EVENT_NOVEL_SUBSCRIBE = "novel_subscription"
        const val ACTION_EVENT_NOVEL_CLICK = "novel_click"
        const val ACTION_EVENT_NOVEL_READTIME = "novel_readtime"
        const val ACTION_EVENT_NOVEL_KEY_SEARCH = "novel_key_search"
        const val ACTION_EVENT_RECOMMENT_CLICK = "recomment_click"
        const val ACTION_EVENT_BANNER_LOCATION_CLICK = "banner_location_click"
        const val ACTION_EVENT_FLOOR_LOCATION_CLICK = "floor_location_click"
        const val ACTION_EVENT_NOVEL_COMMIT = "novel_commit"
        const val ACTION_EVENT_SEEN_CHARGE_CHAPTER = "seen_charge_chapter"
    }


    var action: String? = null
    var associatedId: Long? = null
    var value: String? = null
    var number: Long? = null

    override fun toString(): String {
        return "ActionEventQuery(action=$action, associatedId=$associatedId, value=$value, number=$number)"
    }
}
