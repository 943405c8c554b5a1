/*
 * Callbacks of one download: start, percent progress, saved path, failure text.
 */
package com.zenrivo.seedsdk.download

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(localPath: String)
    fun onFailure(erroInfo: String)
}
