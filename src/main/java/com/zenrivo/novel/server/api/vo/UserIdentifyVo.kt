package com.zenrivo.novel.server.api.vo

/**
 * 用户身份
 */
enum class UserIdentifyVo(val code: Int) {

    NORMAL_USER(1),
    AUTHOR(2),
    ADMIN(3),
    VIP(4);

}
