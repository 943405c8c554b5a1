/*
 * Serializable task entry for one novel, returned together with the server's current time.
 */
package com.zenrivo.novel.server.api.vo

class RamadanNovelVo:java.io.Serializable {
    var novelId:Long?=null
    var date:Long?=null
    //任务状态
    var status:Int?=null
    var coverUrl: String?=null
    var novelName:String?=null
    //服务器当前时间
    var currentTime:Long?=null
}
