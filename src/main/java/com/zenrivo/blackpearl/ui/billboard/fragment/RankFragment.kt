package com.zenrivo.blackpearl.ui.billboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.billboard.RankViewModel
import com.zenrivo.blackpearl.ui.category.BestsellerAdapter
import com.zenrivo.novel.server.api.vo.CommonRankVo
import com.zenrivo.novel.server.api.vo.RankVo

/**
 * One board (argument "data", a RankVo): its novels in rank order, loaded when the board is
 * first shown; a novel opens its detail page.
 */
class RankFragment : androidx.fragment.app.Fragment(), BestsellerAdapter.OnItemClickListener {

    private val adapter = BestsellerAdapter()
    /**
     * loadData was asked for, perhaps before the view existed.
     */
    private var wanted = false
    /**
     * The novels are asked for only once per fragment.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@RankFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.setOnItemClickListener(this)
        // The view model belongs to this fragment, so a recreated view gets the last novels again
        // without a new load.
        viewModel().novels.observe(viewLifecycleOwner, Observer { adapter.setData(it) })
        // A loadData call made before the view existed is carried out now.
        if (wanted) loadData()
    }

    /** Loads the board's novels once; before the view exists, as soon as it does. */
    fun loadData() {
        wanted = true
        // With no view, only wanted is kept; once loaded, nothing more is asked for.
        if (view == null || loaded) return
        loaded = true
        viewModel().loadNovels((requireArguments().getSerializable("data") as RankVo).id)
    }

    override fun onItemClick(novel: CommonRankVo) {
        (requireActivity() as BaseActivity).openNovelPage(novel.novelId!!)
    }

    private fun viewModel() = ViewModelProvider(this).get(RankViewModel::class.java)
}
