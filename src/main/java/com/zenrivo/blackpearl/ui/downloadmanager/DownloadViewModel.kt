/*
 * setNovelId only stores the id. loadChapters publishes it to shown, and switchMap turns that into
 * the chapter rows filtered to that novel's downloaded ones and sorted by chapter index. Deletion
 * runs on the disk IO executor and posts binState when done.
 */
package com.zenrivo.blackpearl.ui.downloadmanager

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.ui.base.BaseViewModel

/**
 * The chapters of one novel kept on the device, in order, and their deletion.
 */
class DownloadViewModel : BaseViewModel() {

    private var novelId = 0L
    private val shown = MutableLiveData<Long>()

    /** The novel's downloaded chapters. */
    val chapters: LiveData<List<ChapterEntity>> = Transformations.switchMap(shown) { id ->
        Transformations.map(BPDatabase.getInstance().chapterDao.getAll()) { all ->
            all.filter { it.novelId == id && it.getSIsDown() }.sortedBy { it.chapterIndex }
        }
    }

    /** Chapters were deleted. */
    val binState = MutableLiveData<Boolean>()

    fun setNovelId(novelId: Long) {
        this.novelId = novelId
    }

    fun loadChapters() {
        // Must follow setNovelId; before it the id is 0.
        shown.value = novelId
    }

    fun deleteChapters(ids: List<Long>) {
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            ids.forEach { BPDatabase.getInstance().chapterDao.delete(it) }
            // postValue, since this block runs on a disk IO thread.
            binState.postValue(true)
        }
    }
}
