package com.zenrivo.novel.server.api.query

/**
 * Ad event report; every field is nullable, so an omitted value arrives as null rather than as a
 * default.
 */
class AdEventTrackQuery {
    /**
     * 时间戳
     */
    var timestamp: String? = null
    /**
     * 设备唯一标识符（Advertising）
     * 1.Android: GADID
     * 2.iOS: IDFA
     */
    var rdid: String? = null
    /**
     * 事件类型：
     * af_registration(注册)
     * af_content_view(查看内容页面)
     * af_login（登录）
     * af_read_finished（观看广告并获取奖励）
     * af_content_view（浏览产品详情页）
     * af_add_to_cart（加购）
     * af_purchase（支付成功）
     */
    var appEventType: String? = null
    /**
     * 事件值
     */
    var value: Double? = null
    /**
     * 货币类型，例如USD
     */
    var currencyCode: String? = null
    /**
     * 用户行为追踪授权
     * 0：无效/未通知
     * 1：有效/已通知
     */
    var lat: Int? = null

    /**
     * Both versions are kept as free-form strings and are never parsed here.
     */
    var osVersion: String? = null

    var appVersion: String? = null


}
