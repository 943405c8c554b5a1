/*
 * Downloads a URL into a file on a new thread, streaming the body in 8 KB chunks while it reports
 * percent progress. Every listener callback runs on that worker thread, so UI work done in them
 * has to be posted to the main thread.
 */
package com.zenrivo.seedsdk.download

import android.app.Activity
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads a file into the app's external files, telling the listener its progress in percent. */
class DownloadUtil {

    fun downloadFile(activity: Activity, url: String?, listener: DownloadListener) {
        Thread {
            try {
                listener.onStart()
                // The file takes its name from the URL's last path segment, and an existing file
                // of that name is overwritten. A null url throws here and is reported through
                // onFailure.
                val file = File(activity.getExternalFilesDir(null), url!!.substringAfterLast('/'))
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    // A non-2xx answer or one without a body becomes a failure whose text includes
                    // the HTTP code.
                    if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code()}")
                    val total = body.contentLength()
                    var done = 0L
                    file.outputStream().use { out ->
                        val buffer = ByteArray(8192)
                        val input = body.byteStream()
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            // Progress is sent only when the length is known, for example 4096 of
                            // 8192 bytes gives 50. An unknown length of -1 sends no progress at
                            // all.
                            if (total > 0) listener.onProgress((done * 100 / total).toInt())
                        }
                    }
                }
                // Reached only after both streams are closed, so the file is complete when the
                // path is handed over.
                listener.onFinish(file.absolutePath)
            } catch (e: Exception) {
                listener.onFailure(e.toString())
            }
        }.start()
    }
}
