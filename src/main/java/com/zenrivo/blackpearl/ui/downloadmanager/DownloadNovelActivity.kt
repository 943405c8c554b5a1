/*
 * Lists the novels from the author DAO's all LiveData, and opens a novel's chapter screen when its
 * row is tapped. Every change to that LiveData replaces the adapter's contents. When
 * LoginChecker.checkLogin returns true for databaseKey, a one-off SQL update runs on an io thread
 * and stores false under that key. The loading indicator is then hidden on the main thread. A
 * failed update skips the key write, so only success clears the flag.
 */
package com.zenrivo.blackpearl.ui.downloadmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zenrivo.blackpearl.databinding.ActivityDownloadNovelBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.persistence.NovelEntity
import com.zenrivo.blackpearl.util.LoginChecker
import androidx.lifecycle.Observer
import androidx.sqlite.db.SupportSQLiteDatabase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class DownloadNovelActivity : BaseActivity() {

    private lateinit var binding: ActivityDownloadNovelBinding

    private lateinit var adapter: DownloadNovelAdapter

    companion object{
        val databaseKey: String = "DATABASE_6_7"
    }

    @Volatile
    private var selectedCount = 0
    private var totalCount = 0

    private fun migrateDatabaseData() {
        // Paired with hideLoading in both the success and error handlers, so the indicator is
        // cleared either way.
        showLoading()

        Observable
            .create(MigrationSource(this))
            .map(MigrationStep(this))
            .doOnNext(MigrationFinishStep)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MigrationSuccessHandler(this), MigrationErrorHandler(this))
    }

    fun goToBookStore(view: View) {
        val i = Intent(this, IndexActivity::class.java)
        // Asks IndexActivity to open at fragment position 1.
        i.putExtra("fragmentPos", 1)
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDownloadNovelBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        adapter = DownloadNovelAdapter()
        binding.rcvContent.adapter = adapter
        adapter.setOnItemClickListener(NovelClickListener(this))

        if (LoginChecker.checkLogin(this, databaseKey, false)) {
            migrateDatabaseData()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        val db = BPDatabase.getInstance()
        val dao = db.getAuthorDao()
        dao.all.observe(this, DownloadNovelObserver(this))
    }

    /** The database whose rows the migration fills. */
    private class MigrationSource(activity: DownloadNovelActivity) : ObservableOnSubscribe<SupportSQLiteDatabase> {
        override fun subscribe(emitter: ObservableEmitter<SupportSQLiteDatabase>) {
            // Opening the writable database here runs on the io thread chosen by subscribeOn, not
            // on the main thread.
            emitter.onNext(BPDatabase.getInstance().openHelper.writableDatabase)
            emitter.onComplete()
        }
    }

    /**
     * Version 7's reading position of each kept novel, from the chapters read before it (the
     * last one), to be synced; the rows it filled.
     */
    private class MigrationStep(activity: DownloadNovelActivity) : Function<SupportSQLiteDatabase, Int> {
        override fun apply(db: SupportSQLiteDatabase): Int {
            // Example: a novel with id 5 and lastReadChapterId 0, with t_readchapter rows for
            // chapters 12 and 30, gets lastReadChapterId 30 and isNeedSync 1. Novels with a
            // nonzero lastReadChapterId or no read rows are left alone.
            return db.compileStatement("UPDATE novel SET lastReadChapterId = (SELECT MAX(chapterId) FROM t_readchapter "
                    + "WHERE t_readchapter.novelId = novel.id), isNeedSync = 1 "
                    + "WHERE lastReadChapterId = 0 AND id IN (SELECT novelId FROM t_readchapter)").executeUpdateDelete()
        }
    }

    /** The migration is done: it is not asked for again. */
    private object MigrationFinishStep : Consumer<Int> {
        override fun accept(filled: Int) {
            // Runs only when the update completed without throwing, and before the success
            // handler.
            LoginChecker.putBoolean(MyApplication.getInstance(), databaseKey, false)
        }
    }

    private class MigrationSuccessHandler(private val activity: DownloadNovelActivity) : Consumer<Int> {
        override fun accept(filled: Int) {
            activity.hideLoading()
        }
    }

    private class MigrationErrorHandler(private val activity: DownloadNovelActivity) : Consumer<Throwable> {
        /**
         * The error is dropped once the indicator is hidden, and the key stays unwritten.
         */
        override fun accept(error: Throwable) {
            activity.hideLoading()
        }
    }

    /** A novel's row opens its saved chapters. */
    private class NovelClickListener(private val activity: DownloadNovelActivity) : AdapterBase.OnItemClickListener<NovelEntity> {
        override fun onItemClick(item: NovelEntity) {
            // The row's id becomes the extra that DownloadChapterActivity reads as "novelId".
            activity.startActivity(Intent(activity, DownloadChapterActivity::class.java).putExtra("novelId", item.id))
        }
    }

    /** The kept novels in the list. */
    private class DownloadNovelObserver(private val activity: DownloadNovelActivity) : Observer<List<NovelEntity>> {
        override fun onChanged(novels: List<NovelEntity>?) {
            // Clearing first means the adapter holds exactly the latest list; a null list shows as
            // empty.
            activity.adapter.clearData()
            activity.adapter.setData(novels.orEmpty(), false)
        }
    }
}
