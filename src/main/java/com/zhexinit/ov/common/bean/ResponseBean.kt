package com.zhexinit.ov.common.bean

import java.io.Serializable

/**
 * Response envelope of every service call. code 0 is success (ResultEnum.Success); any other code
 * is an error described by message. code starts at -1, so a body without a code is not taken for
 * a success. reqId echoes RequestBean.reqId.
 */
class ResponseBean<T> : Serializable {

    var code: Int = -1

    var message: String? = null

    /**
     * May be null even with code 0; BaseRepository treats that as an error.
     */
    var data: T? = null

    var reqId: String? = null

    override fun toString(): String {
        return "ResponseBean(code=$code, message=$message, reqId=$reqId, data=$data)"
    }
}
