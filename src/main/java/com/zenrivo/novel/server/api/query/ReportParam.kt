package com.zenrivo.novel.server.api.query

/**
 * Report request; the meaning of id depends on type, either a comment, novel or chapter id.
 */
class ReportParam {
    /**
     * id	评论ID，作品ID，章节ID	long	否
     * content	举报内容	string	否
     */
    var id:Long? = null
    var content:String? = null
    /**
     * type(1：评论举报，2：作品举报，3：章节举报)	byte	否
     */
    var type:Int? = null
    /**
     * kind(1:作品举报中入口，0：评论列表中入口)  Int  false
     */
       var kind:Int? = null
    /**
     * Only id and content are printed; type and kind are left out.
     */
    override fun toString(): String {
        return "ReportParam(id = $id, content = $content)"
    }

}
