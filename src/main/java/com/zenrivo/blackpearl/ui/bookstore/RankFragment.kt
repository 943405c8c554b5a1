/*
 * Builds the rank tab from RankViewModel's boards. Boards without a name are dropped. Each
 * remaining board becomes a billboard RankFragment that holds the board under the argument key
 * data, and the pager and tabs are rebuilt from these fragments. A board fragment does not load by
 * itself: loadData is called on the first board and on each board paged to.
 */
package com.zenrivo.blackpearl.ui.bookstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenrivo.blackpearl.ui.billboard.RankViewModel
import com.zenrivo.blackpearl.ui.customview.FragmentTabAdapter
import id.novelaku.R
import com.zenrivo.blackpearl.ui.billboard.fragment.RankFragment as BoardFragment

/** The rank tab: one tab per board, each showing the board's novels when it is chosen. */
class RankFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rank, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.vp_rank)
        val tabs = view.findViewById<TabLayout>(R.id.tl_rank)
        val viewModel = ViewModelProvider(this)[RankViewModel::class.java]
        viewModel.rankLiveData.observe(viewLifecycleOwner) { ranks ->
            val named = ranks.filter { it.name != null }
            val boards = named.map { BoardFragment().apply { arguments = Bundle().apply { putSerializable("data", it) } } }
            // childFragmentManager nests the board fragments inside this fragment.
            pager.adapter = FragmentTabAdapter(childFragmentManager).apply {
                setFragments(boards)
                setTitles(named.map { it.name!! })
            }
            tabs.setupWithViewPager(pager)
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // ViewPager does not report the initial page 0 here, which is why the first board
                // is loaded separately below.
                override fun onPageSelected(position: Int) = boards[position].loadData()
            })
            // With no named boards, firstOrNull gives null and nothing is loaded.
            boards.firstOrNull()?.loadData()
        }
        viewModel.loadRanks()
    }
}
