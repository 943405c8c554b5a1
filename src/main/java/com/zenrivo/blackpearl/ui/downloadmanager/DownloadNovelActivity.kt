package com.zenrivo.blackpearl.ui.downloadmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zenrivo.blackpearl.databinding.ActivityDownloadNovelBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.util.LoginChecker

class DownloadNovelActivity : BaseActivity() {

    private lateinit var binding: ActivityDownloadNovelBinding

    private lateinit var adapter: DownloadNovelAdapter

    companion object{
        /**
         * Key passed to LoginChecker.checkLogin to decide whether the database migration should
         * run.
         */
        val databaseKey: String = "DATABASE_6_7"
    }

    @Volatile
    private var selectedCount = 0
    private var totalCount = 0

    private fun migrateDatabaseData() {
        // The loading indicator stays up until the success or error handler runs.
        showLoading()

        // The migration runs as a chain: source, step, then finish step, each bound to this
        // activity, with separate success and error handlers.
        c.c.p
            .a(MigrationSource(this))
            .a(MigrationStep(this))
            .c(MigrationFinishStep)
            .b(c.c.i.b_2.b())
            .a(c.c.a.b.b_2.a())
            .a(MigrationSuccessHandler(this), MigrationErrorHandler(this))
    }

    fun goToBookStore(view: View) {
        val i = Intent(this, IndexActivity::class.java)
        // Position 1 selects the fragment shown by IndexActivity on arrival.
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

        if (LoginChecker.checkLogin(this, databaseKey, false)) {
            migrateDatabaseData()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        val db = BPDatabase.getInstance()
        val dao = db.getAuthorDao()
        // The list is observed from the author DAO and follows this activity's lifecycle, so
        // updates stop after destruction.
        dao.all.observe(this, DownloadNovelObserver(this))
    }
}
