/*
 * Runs off the main thread: it ensures the novel's folder and row, writes the category and
 * introduction, then for each chapter fetches the text with a blocking request and stores a file
 * and a row. onPostExecute hands the count back on the main thread.
 */
package com.zenrivo.blackpearl.ui.download

import android.app.Activity
import android.os.AsyncTask
import com.zenrivo.baselib.net.OkHttpClientManager
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.novel.server.api.vo.ChapterVo
import com.zenrivo.novel.server.api.vo.NovelVo
import okhttp3.Request
import java.io.File

/**
 * Saves the text of the selected chapters that the user may read (free or bought) to
 * files/books/<novel id>/<chapter id>.txt and a chapter row each; the novel's row too when the
 * device had none ([localNovelId] 0), with the novel's category and introduction. The callback gets
 * the number saved.
 */
@Suppress("DEPRECATION")
class DownloadTask(
    activity: Activity,
    private val chapters: List<ChapterVo>,
    private val novel: NovelVo,
    private val allChapters: List<ChapterVo>,
    private val paidIds: List<Long>,
    private val localNovelId: Long,
    private val callback: Callback
) : AsyncTask<Void, Void, Int>() {

    interface Callback {
        fun onDownloaded(count: Int)
    }

    private val folder = File(activity.filesDir, "books/${novel.id}")

    override fun doInBackground(vararg params: Void?): Int {
        folder.mkdirs()
        val database = BPDatabase.getInstance()
        // A row is inserted only for a novel not yet on the device; the UPDATE below then fills
        // category and introduction on that row.
        if (localNovelId == 0L) database.novelDao.insert(NovelEntity().apply { id = novel.id; updateTime = System.currentTimeMillis() })
        database.openHelper.writableDatabase.execSQL("UPDATE novel SET category = ?, introduction = ? WHERE id = ?", arrayOf(novel.typeName, novel.brief, novel.id))
        var saved = 0
        for (chapter in chapters) {
            // Free chapters (price 0) pass. A chapter priced 3 whose id is not in paidIds is
            // skipped and not counted.
            if (chapter.price > 0 && chapter.id !in paidIds) continue
            val url = chapter.contentUrl ?: continue
            // A missing URL, a failed response, a null body or an IOException each skip that
            // chapter without stopping the loop; other exceptions are not caught here.
            val text = try {
                OkHttpClientManager.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body()?.string() else null
                }
            } catch (e: java.io.IOException) {
                null
            } ?: continue
            File(folder, "${chapter.id}.txt").writeText(text)
            database.chapterDao.insert(ChapterEntity().apply {
                id = chapter.id
                novelId = novel.id
                name = chapter.name
                // The position in the full list, used to sort downloaded chapters; -1 when the
                // chapter is not in allChapters.
                chapterIndex = allChapters.indexOfFirst { it.id == chapter.id }
                wordCount = chapter.wordCount.toInt()
                updateTime = chapter.lastUpdateTime
                saveTime = System.currentTimeMillis()
            })
            // Counts only chapters whose file and row were both written.
            saved++
        }
        return saved
    }

    override fun onPostExecute(result: Int) {
        callback.onDownloaded(result)
    }
}
