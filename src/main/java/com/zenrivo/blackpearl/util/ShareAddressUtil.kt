package com.zenrivo.blackpearl.util

/** The app's links to share: they open the app at a chapter (the /readChapter link). */
object ShareAddressUtil {

    /**
     * A null id leaves its parameter empty, for example novelId=5&chapterId=.
     */
    @JvmStatic
    fun makeChapterAddress(novelId: Long?, chapterId: Long?): String =
        "${UserManager.getBaseUrl()}/readChapter?novelId=${novelId ?: ""}&chapterId=${chapterId ?: ""}"
}
