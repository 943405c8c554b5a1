/*
 * A dialog that lists chapters in a ListView through an ArrayAdapter, which shares the chapters
 * list and colours each row in getView. Each setter replaces its data and calls
 * notifyDataSetChanged. The current chapter's primary colour wins over grey for chapters already
 * read. A tap dismisses the dialog and reports the tapped chapter's id.
 */
package com.zenrivo.blackpearl.ui.customview.menu

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.zenrivo.novel.server.api.vo.ChapterVo
import id.novelaku.R

/**
 * The reader's chapter list: the chapter shown is marked, chapters read are grey, a tap opens one.
 */
class ReadMenuDialog(activity: Activity) : Dialog(activity) {

    interface Callback {
        fun onChapterSelected(chapterId: Long)
    }

    private var callback: Callback? = null
    /**
     * Starts at 0, so no row is marked unless a chapter has id 0.
     */
    private var currentChapterId = 0L
    private var readChapters: Set<Long> = emptySet()
    private val chapters = ArrayList<ChapterVo>()
    /**
     * The adapter holds this same ArrayList, so setData's in-place clear and addAll are what it
     * shows.
     */
    private val adapter = object : ArrayAdapter<ChapterVo>(activity, R.layout.item_read_chapter, chapters) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView, and assumes item_read_chapter's root view is a TextView.
            val view = (convertView ?: layoutInflater.inflate(R.layout.item_read_chapter, parent, false)) as TextView
            val chapter = chapters[position]
            // Only locked == 1 uses the read_chapter_locked string.
            view.text = if (chapter.locked == 1) context.getString(R.string.read_chapter_locked, chapter.name) else chapter.name
            view.setTextColor(when {
                chapter.id == currentChapterId -> context.resources.getColor(R.color.colorPrimary, null)
                chapter.id in readChapters -> Color.GRAY
                else -> Color.BLACK
            })
            return view
        }
    }

    /**
     * The content is set in init, so the list exists as soon as the dialog is constructed.
     */
    init {
        setContentView(R.layout.dialog_read_menu)
        val list = findViewById<ListView>(R.id.lv_chapters)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // Without a callback, a tap only dismisses.
            callback?.onChapterSelected(chapters[position].id)
        }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setCurrentChapterId(chapterId: Long) {
        currentChapterId = chapterId
        adapter.notifyDataSetChanged()
    }

    fun setData(list: List<ChapterVo>) {
        chapters.clear()
        chapters.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setReadChapters(ids: Set<Long>) {
        readChapters = ids
        adapter.notifyDataSetChanged()
    }
}
