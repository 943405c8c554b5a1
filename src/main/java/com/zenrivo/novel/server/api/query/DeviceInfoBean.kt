/*
 * Describes the client device as nullable fields: identifiers, OS type and version, app version,
 * store channel and screen size. The class is Serializable, and its companion object names two
 * request headers for network type and carrier, which have no property in the bean.
 */
package com.zenrivo.novel.server.api.query

import java.io.Serializable

class DeviceInfoBean:Serializable {
    /**
     *  设备ID
     */
    var deviceId: String? = null

    var deviceName: String? = null
    /**
     *  IMEI标示
     */
    var imei: String? = null
    /**
     *  IMSI标示
     */
    var imsi: String? = null
    /**
     *  操作系统类型 android或ios
     */
    var osType: Int? = null
    /**
     *  操作系统版本
     */
    var androidVersion: String? = null
    /**
     *  产品版本
     */
    var appVersion: String? = null
    /**
     *  SIM卡唯一标号
     */
    var iccId: String? = null
    /**
     *  商店ID
     */
    var channelId: String? = null
    /**
     *  Android好其他类型
     */
    var others: String? = null
    /**
     *  屏幕宽度
     */
    var screenW: Int? = null
    /**
     * 屏幕高度
     */
    var screenH: Int? = null

    /**
     * An Int here, unlike the String versionCode in CheckUpdateQuery, so comparing the two needs a
     * conversion.
     */
    var versionCode: Int? = null

    companion object {
        //网络：WiFi, 4G cmnet, 4G cmwap, 4G ctnet, 4G ctwap
        const val HEADER_NET="X-Device-Net"
        //运营商：电信用户：telecom，联通用户：unicom，移动：mobile
        const val HEADER_ISP="X-Device-Isp"

    }




    /**
     * Prints every property except deviceId.
     */
    override fun toString(): String {
        return "DeviceInfoBean(deviceName=$deviceName, imei=$imei, imsi=$imsi, osType=$osType, androidVersion=$androidVersion, appVersion=$appVersion, iccId=$iccId, channelId=$channelId, others=$others, screenW=$screenW, screenH=$screenH, versionCode=$versionCode)"
    }


}
