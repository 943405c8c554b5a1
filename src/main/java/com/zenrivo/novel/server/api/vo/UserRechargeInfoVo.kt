/*
 * Serializable recharge summary for one user: first-charge flag, registration time and recharge
 * count.
 */
package com.zenrivo.novel.server.api.vo

class UserRechargeInfoVo : java.io.Serializable  {

    //用户Id
    var userId: Long? = null

    //是否完成首充
    var finishFirstCharge: Boolean? = null

    //注册时间
    var registerTime: Long? = null


    var rechargeCount: Long? = null
}
