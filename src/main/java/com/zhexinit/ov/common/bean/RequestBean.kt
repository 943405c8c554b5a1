package com.zhexinit.ov.common.bean

import java.io.Serializable
import java.util.UUID

/**
 * Request envelope posted as the JSON body of every service call. The payload goes in data, which
 * stays null for RequestBean<Void>; reqId is a fresh id per request that the server echoes in
 * ResponseBean.reqId, so an answer can be matched to its request.
 */
class RequestBean<T>() : Serializable {

    /**
     * Set at construction, so both constructors get an id; reusing a bean reuses its id.
     */
    var reqId: String? = UUID.randomUUID().toString()

    var data: T? = null

    constructor(data: T?) : this() {
        this.data = data
    }

    override fun toString(): String {
        return "RequestBean(reqId=$reqId, data=$data)"
    }
}
