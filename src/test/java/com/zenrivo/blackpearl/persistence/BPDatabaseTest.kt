/*
 * Checks the app's Room database through its DAOs: each test writes rows on a background thread,
 * then watches LiveData queries until the expected rows arrive. The BPDatabase singleton is reset
 * before and after each test. write runs a block in one transaction on the single io thread.
 * Latest records every value a LiveData delivers, so that await can run the main looper until one
 * passes. The last test builds a version-8 file by hand and checks that opening it at version 9
 * keeps its rows.
 */
package com.zenrivo.blackpearl.persistence

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BPDatabaseTest {

    /**
     * One worker thread, so a test's writes run one after another; write blocks on the Future of
     * each.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** The database is a process-wide singleton; each test gets its own, on its own files. */
    @Before
    @After
    fun forgetDatabase() {
        // INSTANCE is reached by reflection. Closing it and setting it to null makes the next
        // getInstance build a new database.
        val field = BPDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BPDatabase?)?.close()
        field.set(null, null)
    }

    @Test
    fun historyWritesReachTheGuestAndUserLists() {
        val dao = BPDatabase.getInstance().commentDao
        val guest = Latest(dao.getGuestHistories())
        val user = Latest(dao.getUserHistories())
        // Waiting for the empty first value makes sure the query has delivered once before
        // anything is written.
        guest.await { it.isEmpty() }
        write {
            dao.insert(CommentEntity().apply { bookId = 1; isGuest = true; readTime = 10 })
            dao.insert(CommentEntity().apply { bookId = 2; isGuest = true; readTime = 20 })
            dao.insert(CommentEntity().apply { bookId = 3; readTime = 30 })
        }
        // Guest rows come newest first by readTime: 20 before 10 gives book ids 2, 1. The row
        // without isGuest shows only in the user list.
        assertEquals(listOf(2L, 1L), guest.await { it.size == 2 }.map { it.bookId })
        assertEquals(listOf(3L), user.await { it.size == 1 }.map { it.bookId })
    }

    @Test
    fun searchHistoryWritesReachTheFullAndLocalLists() {
        val dao = BPDatabase.getInstance().searchHistoryDao()
        val full = Latest(dao.loadHistory())
        val local = Latest(dao.loadLocalHistory())
        full.await { it.isEmpty() }
        write {
            dao.insert(OrderEntity().apply { keyword = "sword"; isLocal = true; searchTime = 1 })
            dao.insert(OrderEntity().apply { keyword = "queen"; searchTime = 2 })
            dao.insert(OrderEntity().apply { keyword = "dragon"; isLocal = true; searchTime = 3 })
        }
        // Both lists are ordered by searchTime descending, so 3, 2, 1 gives dragon, queen, sword.
        // The local list drops queen, which is not isLocal.
        assertEquals(listOf("dragon", "queen", "sword"), full.await { it.size == 3 }.map { it.keyword })
        assertEquals(listOf("dragon", "sword"), local.await { it.size == 2 }.map { it.keyword })
    }

    @Test
    fun currentUserWriteReachesAccountPhoneAndVipQueries() {
        val dao = BPDatabase.getInstance().chapterDao
        val vip = Latest(dao.queryCurrentUser())
        val balance = Latest(dao.getAccount())
        val phone = Latest(dao.getPhoneNumber())
        // Accepts any first value, only to let the query deliver once before the write.
        vip.await { true }
        write {
            dao.insert(AuthorEntity().apply {
                id = 5; this.balance = 120; phoneNumber = "08123"; vipType = 1; vipExpireTime = 1_700_000_000
            })
        }
        // Waits on vipType because the first value delivered may be null, from before the inserted
        // row is seen.
        val user = vip.await { it?.vipType == 1 }!!
        assertEquals(1_700_000_000L, user.vipExpireTime)
        // The balance and phone queries each deliver a single value of the inserted row, not the
        // whole entity.
        assertEquals(120, balance.await { it != null })
        assertEquals("08123", phone.await { it != null })
    }

    @Test
    fun downloadWritesReachChapterAndNovelLists() {
        val db = BPDatabase.getInstance()
        val chapters = Latest(db.chapterDao.all)
        val novels = Latest(db.getAuthorDao().all)
        val novel = Latest(db.novelDao.getNovelById(7))
        chapters.await { it.isEmpty() }
        novel.await { it == null }
        write {
            db.chapterDao.insert(ChapterEntity().apply { id = 1; novelId = 7 })
            db.chapterDao.insert(ChapterEntity().apply { id = 2; novelId = 7; saveTime = 99 })
            db.novelDao.insert(NovelEntity().apply { id = 7; lastReadChapterId = 2 })
        }
        // only a chapter whose content was saved counts as downloaded
        assertEquals(listOf(false, true), chapters.await { it.size == 2 }.map { it.sIsDown })
        // The DAO returned by getAuthorDao lists the novel inserted with id 7.
        assertEquals(listOf(7L), novels.await { it.isNotEmpty() }.map { it.id })
        assertEquals(2L, novel.await { it != null }!!.lastReadChapterId)
    }

    @Test
    fun version8DatabaseOpensAtVersion9KeepingItsRows() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("Bp.db")
        file.parentFile!!.mkdirs()
        // Creates the version-8 tables and rows directly with SQLite, at the path Room will open.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            listOf(
                "CREATE TABLE `novel` (`id` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL default (0), " +
                        "`hotTag` TEXT, `firstLetter` TEXT, `priority` INTEGER NOT NULL DEFAULT 0, `tagJson` TEXT, " +
                        "`category` TEXT, `introduction` TEXT, `lastReadChapterId` INTEGER NOT NULL DEFAULT 0, " +
                        "`lastReadChapterIndex` INTEGER NOT NULL DEFAULT 0, `lastReadChapterOffset` INTEGER NOT NULL DEFAULT 0, " +
                        "`lastReadChapterHasReadPage` INTEGER NOT NULL DEFAULT 0, `lastReadTime` INTEGER NOT NULL DEFAULT 0, " +
                        "`isLastReadOnline` INTEGER NOT NULL DEFAULT 0, `isNeedSync` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
                "CREATE TABLE `chapter` (`id` INTEGER NOT NULL, `novelId` INTEGER NOT NULL, `name` TEXT, " +
                        "`chapterIndex` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `lockReason` TEXT, " +
                        "`lockReasonTitle` TEXT, `updateTime` INTEGER NOT NULL, `wordCount` INTEGER NOT NULL, " +
                        "`zangCount` INTEGER NOT NULL, `sortNo` TEXT, `saveTime` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE `t_readchapter` (`chapterId` INTEGER NOT NULL, `novelId` INTEGER NOT NULL, PRIMARY KEY(`chapterId`))",
                "CREATE TABLE `user` (`id` INTEGER NOT NULL, `balance` INTEGER, `phoneNumber` TEXT, `vipType` INTEGER, " +
                        "`vipExpireTime` INTEGER, PRIMARY KEY(`id`))",
                "CREATE TABLE `history` (`bookId` INTEGER NOT NULL, `isGuest` INTEGER NOT NULL, `readTime` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`bookId`))",
                "CREATE TABLE `search_history` (`keyword` TEXT NOT NULL, `isLocal` INTEGER NOT NULL, " +
                        "`searchTime` INTEGER NOT NULL, PRIMARY KEY(`keyword`))",
                "INSERT INTO novel (id, lastReadChapterId) VALUES (7, 3)",
                "INSERT INTO chapter (id, novelId, chapterIndex, isLock, updateTime, wordCount, zangCount, saveTime) " +
                        "VALUES (3, 7, 0, 0, 0, 0, 0, 99)"
            ).forEach(db::execSQL)
            // Marks the file as version 8, so Room runs its migration to version 9 when it opens
            // the file.
            db.version = 8
        }

        val db = BPDatabase.getInstance()
        // opened here rather than by the first query, so that a failing migration shows its cause
        write { db.openHelper.writableDatabase }
        val novel = Latest(db.novelDao.getNovelById(7)).await { it != null }!!
        assertEquals(3L, novel.lastReadChapterId)
        // chapterUpdateTime is not in the version-8 novel table, so the migration must add it, and
        // the old row reads 0.
        assertEquals(0L, novel.chapterUpdateTime)
        assertEquals(listOf(3L), Latest(db.chapterDao.all).await { true }.map { it.id })
    }

    /** Runs database writes in one transaction off the main thread, as Room demands. */
    private fun write(block: () -> Unit) {
        // get() blocks the test until the transaction ends, and rethrows any exception from the
        // block wrapped in an ExecutionException.
        io.submit(Callable { BPDatabase.getInstance().runInTransaction(block) }).get()
    }

    /** Observes [data] for the rest of the test, keeping every value it delivers. */
    private class Latest<T>(data: LiveData<T>) {
        private val values = mutableListOf<T>()

        init {
            // The observer stays for the rest of the test. Values arrive only when the main looper
            // runs, which await does.
            data.observeForever { values.add(it) }
        }

        /** Runs the main looper until a delivered value is accepted by [done], and returns it. */
        fun await(done: (T) -> Boolean): T {
            // Gives up after 5 s of wall time. Each round runs the main looper, checks only the
            // newest value, then sleeps 10 ms so the io thread and the query threads can progress.
            val end = System.currentTimeMillis() + 5_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (values.isNotEmpty() && done(values.last())) return values.last()
                Thread.sleep(10)
            }
            fail("no accepted value; seen: $values")
            // Never reached, since fail throws; it only lets the function end without returning a
            // T.
            throw AssertionError()
        }
    }
}
