package com.zenrivo.blackpearl.ui.history

import androidx.arch.core.executor.ArchTaskExecutor
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseViewModel
import com.zenrivo.blackpearl.util.LoginChecker

/** Removes books from the reading history in the database; the screen's query then shows it. */
class HistoryViewModel : BaseViewModel() {

    fun deleteHistory(bookId: Long) {
        // The delete runs on the disk I/O thread, off the main thread. Nothing reports when it is
        // done.
        ArchTaskExecutor.getInstance().executeOnDiskIO { BPDatabase.getInstance().commentDao.deleteHistory(bookId) }
    }

    /** Clears the history that the screen shows: the guest's or the user's. */
    fun clearHistories() {
        // The login state is read on the calling thread before the write is queued, so the cleared
        // rows match the state at the moment of the call.
        val guest = LoginChecker.needLogin(MyApplication.getInstance(), true)
        ArchTaskExecutor.getInstance().executeOnDiskIO { BPDatabase.getInstance().commentDao.clearHistories(guest) }
    }
}
