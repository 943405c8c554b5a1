/*
 * Shows the downloaded chapters of the novel whose id arrives in the "novelId" extra, and lets the
 * user delete some of them. The view model loads the chapters, and its chapters LiveData fills the
 * adapter. The adapter reports selection changes back through the SelectionListener callbacks.
 * Edit mode starts with edit and ends with back, the system back key, or a finished delete, whose
 * binState update goes through onBackPressed. Deleting asks for confirmation first and then passes
 * the adapter's selected ids to the view model.
 */
package com.zenrivo.blackpearl.ui.downloadmanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenrivo.blackpearl.persistence.ChapterEntity
import com.zenrivo.blackpearl.databinding.ActivityDownloadChapterBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.ui.read.XReadActivity
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R
import com.zenrivo.blackpearl.util.TrackKeys

class DownloadChapterActivity : BaseActivity(), DownloadChapterAdapter.SelectionListener {

    private lateinit var binding: ActivityDownloadChapterBinding

    private lateinit var adapter: DownloadChapterAdapter

    override val viewModel: DownloadViewModel by lazy {
        ViewModelProviders.of(this).get(DownloadViewModel::class.java)
    }

    /**
     * Does the same exit-edit-mode steps as onBackPressed; the screen closes only when edit mode
     * is already off.
     */
    override fun back(view: View) {
        if (adapter.isEditable()) {
            adapter.setEditable(false)
            binding.imgEdit.visibility = View.VISIBLE
            binding.viewSelect.visibility = View.GONE
            binding.viewDelete.visibility = View.GONE
        } else {
            super.back(view)
        }
    }

    fun delete(view: View) {
        // With nothing selected, the button does nothing and no dialog appears.
        if (adapter.hasSelected()) {
            ConfirmDialog(
                this,
                content = ColorUtils.getString(R.string.tip_delete_chapter),
                cancelText = ColorUtils.getString(R.string.cancel),
                confirmText = ColorUtils.getString(R.string.ok),
                listener = DeleteConfirmListener(this)
            ).show()
        }
    }

    fun edit(view: View) {
        adapter.setEditable(true)
        binding.imgEdit.visibility = View.GONE
        binding.viewSelect.visibility = View.VISIBLE
        binding.viewDelete.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        if (adapter.isEditable()) {
            adapter.setEditable(false)
            binding.imgEdit.visibility = View.VISIBLE
            binding.viewSelect.visibility = View.GONE
            binding.viewDelete.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDownloadChapterBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)

        // A missing extra gives id 0.
        viewModel.setNovelId(intent.getLongExtra("novelId", 0))

        adapter = DownloadChapterAdapter()
        binding.rcvContent.adapter = adapter
        // Registering here routes the adapter's selection callbacks to this activity.
        adapter.setSelectionListener(this)

        viewModel.loadChapters()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.chapters.observe(this, ChapterObserver(this))
        viewModel.binState.observe(this, BinObserver(this))
    }

    fun selectAll(view: View) {
        adapter.selectAllItems()
    }

    override fun updateSelectIcon(selected: Boolean) {
        binding.viewSelectIcon.setStatus(selected)
    }

    override fun updateBinStatus(selected: Boolean) {
        // Outside edit mode, the bin icon keeps its current look whatever the selection.
        if (adapter.isEditable()) {
            binding.imgBin.setStatus(selected)
        }
    }

    override fun openChapter(novelId: Long, chapterId: Long) {
        val i = Intent(this, XReadActivity::class.java)
        i.putExtra("bookId", novelId)
        i.putExtra("chapterId", chapterId)
        // Opens the reader at this chapter from position 0, tagged with the download-chapter
        // tracking key.
        i.putExtra("pos", 0L)
        i.putExtra("key_from", TrackKeys.DOWNLOAD_CHAPTER.value)
        startActivity(i)
    }

    private class ChapterObserver(private val activity: DownloadChapterActivity) : Observer<List<ChapterEntity>> {
        override fun onChanged(value: List<ChapterEntity>) {
            activity.adapter.setData(value)
        }
    }

    /** The chapters chosen are deleted: edit mode ends. */
    private class BinObserver(private val activity: DownloadChapterActivity) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            // The isEditable check keeps this from closing the activity, since onBackPressed
            // outside edit mode falls through to the default back behavior.
            if (activity.adapter.isEditable()) activity.onBackPressed()
        }
    }

    private class DeleteConfirmListener(private val activity: DownloadChapterActivity) : ConfirmDialog.IOnConfirm {
        /**
         * Cancelling leaves the selection and edit mode as they are.
         */
        override fun onNegative() {}

        override fun onPositive() {
            // The ids are read when the user confirms, so they match the selection at that moment.
            activity.viewModel.deleteChapters(activity.adapter.selectedIds())
        }
    }
}
