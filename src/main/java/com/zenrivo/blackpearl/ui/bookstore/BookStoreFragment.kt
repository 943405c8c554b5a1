/*
 * Shows the store tab from BookStoreViewModel: the banners LiveData fills one cover row, and the
 * floors LiveData fills a list in which each floor row holds its own cover row. Each emission
 * replaces the whole adapter rather than updating it. A cover click goes through openNovel to the
 * host's novel page. A floor's more button starts RecommendActivity with that floor's id and name.
 */
package com.zenrivo.blackpearl.ui.bookstore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.recommend.RecommendActivity
import com.zenrivo.novel.server.api.vo.FloorVo
import com.zenrivo.novel.server.api.vo.RecommendVo
import id.novelaku.R

/**
 * The book store tab: the banners above, then the floors with their novels; a novel or banner
 * opens the detail page, a floor's "more" its recommend list.
 */
class BookStoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bookstore, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModelProvider(this) scopes the view model to the fragment, so it outlives a
        // recreated view. The observers use viewLifecycleOwner, so they are dropped with the view
        // and added again on the next onViewCreated.
        val viewModel = ViewModelProvider(this)[BookStoreViewModel::class.java]
        viewModel.banners.observe(viewLifecycleOwner) { banners ->
            view.findViewById<RecyclerView>(R.id.rv_banner).showCovers(banners, { it.title }, { it.imageUrl }) { openNovel(it.novelId) }
        }
        viewModel.floors.observe(viewLifecycleOwner) { view.findViewById<RecyclerView>(R.id.rv_floor).adapter = FloorAdapter(it) }
        // Called after both observers are registered, and again on every view creation, so the
        // requests are sent each time the view is rebuilt.
        viewModel.load()
    }

    /**
     * The host activity must be a BaseActivity, and the id must be non-null because of the !!
     * assertion.
     */
    private fun openNovel(id: Long?) = (requireActivity() as BaseActivity).openNovelPage(id!!)

    /**
     * Declared inner so that binding can reach the fragment's startActivity, requireContext and
     * openNovel.
     */
    private inner class FloorAdapter(private val floors: List<FloorVo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = floors.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_floor, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val floor = floors[position]
            holder.itemView.text(R.id.tv_floor_name, floor.name)
            holder.itemView.findViewById<View>(R.id.tv_more).setOnClickListener {
                // The floor's id and name go as the extras floorId and title.
                startActivity(Intent(requireContext(), RecommendActivity::class.java).putExtra("floorId", floor.id).putExtra("title", floor.name))
            }
            // A floor whose recommendList is null gets an empty row through orEmpty.
            holder.itemView.findViewById<CustomRecyclerView>(R.id.rv_novels)
                .showCovers(floor.recommendList.orEmpty(), RecommendVo::name, RecommendVo::coverUrl) { openNovel(it.id) }
        }
    }
}
