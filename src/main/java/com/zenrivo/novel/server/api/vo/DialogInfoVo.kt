package com.zenrivo.novel.server.api.vo

import java.io.Serializable

/**
 * A server dialog (DialogService; ChapterPayInfoVo.priceSelectDialogInfo) shown as a web page;
 * showStyle 0 is centred, any other value sits at the bottom.
 */
class DialogInfoVo : Serializable {

    var id: Long? = null

    var showStyle: Int? = null

    /**
     * Only 0 is checked: every other value, including null, places the dialog at the bottom.
     */
    var contentHeight: Int? = null

    var contentUri: String? = null
}
