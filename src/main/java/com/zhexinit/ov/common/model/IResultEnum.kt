package com.zhexinit.ov.common.model

/**
 * A server result code with its message; ResultEnum implements it.
 */
interface IResultEnum {

    /**
     * 0 means success, as in ResponseBean.code; other codes are errors.
     */
    val code: Int

    val message: String
}
