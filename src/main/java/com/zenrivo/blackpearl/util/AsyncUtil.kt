package com.zenrivo.blackpearl.util

/**
 * Runs a task off the main thread.
 */
object AsyncUtil {

    /**
     * The thread is returned unstarted, and the caller must call start().
     */
    @JvmStatic
    fun create(task: Runnable): Thread = Thread(task)
}
