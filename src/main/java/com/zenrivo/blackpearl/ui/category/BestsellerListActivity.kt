/*
 * Shows a ranked list of novels. onCreate reads the requested position from the intent and asks
 * the view model to load. When the books arrive, the observer fills the adapter and scrolls to
 * that position. Tapping an item opens that novel's page.
 */
package com.zenrivo.blackpearl.ui.category

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityBestsellerListBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.novel.server.api.vo.CommonRankVo

class BestsellerListActivity : BaseActivity() {

    private lateinit var binding: ActivityBestsellerListBinding
    override val viewModel by lazy { ViewModelProvider(this).get(BestsellerViewModel::class.java) }

    private val adapter = BestsellerAdapter()

    /**
     * This is nullable, but onCreate always sets a non-null value. The observer still falls back
     * to 0.
     */
    private var position: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBestsellerListBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.rcvContent.adapter = adapter
        // A missing extra gives 0. For example, a position of 3 becomes index 2 on the next line,
        // while 0 stays 0.
        position = intent.getIntExtra("position", 0)
        // Non-zero positions are shifted down by one
        position = if (position != 0) position!! - 1 else position
        viewModel.load()
        initListener()
    }

    private fun initListener() {
        adapter.setOnItemClickListener(
            BestsellerItemClickListener(this)
        )

    }


    /**
     * The observer is bound to this activity's lifecycle, so updates only arrive while it is
     * active and stop once it is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.run {
            books.observe(this@BestsellerListActivity, BestsellerObserver(this@BestsellerListActivity))
        }
    }

    private class BestsellerItemClickListener(private val activity: BestsellerListActivity) : BestsellerAdapter.OnItemClickListener {
        override fun onItemClick(novel: CommonRankVo) {
            activity.openNovelPage(novel.novelId!!)
        }
    }

    /** The list, scrolled to the position asked for. */
    private class BestsellerObserver(private val activity: BestsellerListActivity) : Observer<List<CommonRankVo>> {
        override fun onChanged(books: List<CommonRankVo>) {
            activity.adapter.setData(books)
            activity.binding.rcvContent.scrollToPosition(activity.position ?: 0)
        }
    }
}
