/*
 * Serializable order summary for one user: completed order count and a new-user flag.
 */
package com.zenrivo.novel.server.api.vo

class UserOrderInfoVo : java.io.Serializable  {

    //用户Id
    var userId: Long? = null

    //用户完成订单的数量
    var finishOrderCount: Long? = null

    //是否新用户
    var newUser: Boolean? = null

}
