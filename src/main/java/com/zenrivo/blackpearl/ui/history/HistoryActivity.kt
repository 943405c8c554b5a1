/*
 * Shows the reading history kept in the local database and lets the user remove one book or clear
 * everything. observeViewModel chooses the guest or the user history query based on login state
 * and passes every list it emits to showHistories, which rebuilds the adapter and shows the clean
 * button only when entries exist. Tapping an item opens an action dialog whose remove calls
 * deleteHistory with the book's id. The clean button first asks for confirmation and then calls
 * clearHistories.
 */
package com.zenrivo.blackpearl.ui.history

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.HistoryBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.persistence.HistoryEntity
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.ItemActionDialog
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.LoginChecker
import id.novelaku.R

class HistoryActivity : BaseActivity(), HistoryAdapter.OnHistoryItemClickListener {

    private lateinit var binding: HistoryBinding
    private lateinit var adapter: HistoryAdapter

    /**
     * Created on first access, which lets observeViewModel use it whenever it runs.
     */
    override val viewModel: HistoryViewModel by lazy {
        ViewModelProviders.of(this).get(HistoryViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HistoryBinding.inflate(layoutInflater)
        binding.lifecycleOwner=this
        setContentView(binding.root)
        adapter = HistoryAdapter()
        binding.rcvContent.adapter = adapter
        adapter.setOnHistoryItemClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The source is chosen once, at this point, and is not chosen again while it keeps
        // emitting.
        if (LoginChecker.needLogin(MyApplication.getInstance(), true)) {
            BPDatabase.getInstance().commentDao.getGuestHistories().observe(this, Observer {
                showHistories(it)
            })
        } else {
            BPDatabase.getInstance().commentDao.getUserHistories().observe(this, Observer {
                showHistories(it)
            })
        }
    }

    /**
     * Every emission replaces the whole list: the old rows are cleared before the new ones are
     * set.
     */
    private fun showHistories(list: List<HistoryEntity>) {
        // An empty history hides the clean button so there is nothing to confirm.
        if (list.isEmpty()) {
            binding.tvClean.visibility = View.GONE
        } else {
            binding.tvClean.visibility = View.VISIBLE
        }
        adapter.clearData()
        adapter.setData(list, false)
    }

    override fun onHistoryItemClick(history: HistoryEntity) {
        val dialog = ItemActionDialog(this)
        dialog.setCallback(object : ItemActionDialog.Callback {

            override fun remove() {
                // Removal is keyed by bookId, not by the history row.
                viewModel.deleteHistory(history.bookId)
            }

        })
        dialog.show()
    }

    /**
     * Takes a View so it can act as a layout onClick handler; nothing is cleared unless the dialog
     * is confirmed.
     */
    fun clean(view: View) {
        ConfirmDialog(this,
                content = ColorUtils.getString(R.string.history_delete_tip),
                confirmText = ColorUtils.getString(R.string.clean),
                cancelText = ColorUtils.getString(R.string.cancel),
                callback = object : ConfirmDialog.Callback {
                    override fun onConfirm(dialog: ConfirmDialog) {
                        viewModel.clearHistories()
                    }
                })
                .show()
    }
}
