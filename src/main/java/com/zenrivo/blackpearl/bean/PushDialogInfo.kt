package com.zenrivo.blackpearl.bean

/** The server dialog a message asks to show: where (2: in the reader, at the chapter) and which. */
class PushDialogInfo {
    var location: Int = 0
    var dialogId: Long = 0
    /**
     * Read with location 2: the chapter of novelId where the dialog shows.
     */
    var chapterId: Long = 0
    var novelId: Long = 0
}
