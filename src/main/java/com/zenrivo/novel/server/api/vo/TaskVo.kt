/*
 * Serializable task entry with reward amounts, a status, and an optional link or code.
 */
package com.zenrivo.novel.server.api.vo

class TaskVo: java.io.Serializable {
    var id: Long? = null
    var name: String? = null
    var remark: String? = null
    var stars: Int? = null
    //状态
    var status: Int? = null
    var url: String? = null
    var code: String? = null
    var coin: Int?=null
    /**
     * Unlike the other fields, this defaults to 0 rather than null.
     */
    var extra: Int? = 0

    override fun toString(): String {
        return "TaskVo(id=$id, name=$name, stars=$stars, status=$status)"
    }

}
