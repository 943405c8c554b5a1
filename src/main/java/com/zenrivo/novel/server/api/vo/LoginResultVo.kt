/*
 * Holds a toast length and a toast message. Unlike the other records here, it is not Serializable.
 */
package com.zenrivo.novel.server.api.vo

class LoginResultVo {
    var toastLength : String ?= null
    var toastMessage : String ?= null
}
