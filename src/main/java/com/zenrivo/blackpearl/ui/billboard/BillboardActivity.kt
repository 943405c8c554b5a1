/*
 * Rank board screen: onCreate asks RankViewModel for ranks, and rankLiveData delivers them through
 * BillboardRankObserver to populateTabs, which builds one RankFragment and tab title per named
 * rank. The heading text follows the selected tab, and selecting a page makes its fragment load
 * data. The companion functions give the nested listener classes access to private members.
 */
package com.zenrivo.blackpearl.ui.billboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zenrivo.blackpearl.databinding.ActivityBillboardBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.billboard.fragment.RankFragment
import com.zenrivo.blackpearl.ui.customview.FragmentTabAdapter
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.AppUrls
import com.zenrivo.novel.server.api.vo.RankVo

class BillboardActivity : BaseActivity() {

  companion object {
    fun getBinding(activity: BillboardActivity): ActivityBillboardBinding {
      return activity.binding
    }

    fun getFragments(activity: BillboardActivity): List<androidx.fragment.app.Fragment> {
      return activity.fragments
    }

    fun updateRanks(activity: BillboardActivity, ranks: List<RankVo>) {
      activity.populateTabs(ranks)
    }
  }

  private lateinit var binding: ActivityBillboardBinding
  /**
   * Lazy: first read when BaseActivity.onCreate calls observeViewModel, before this class inflates
   * its binding.
   */
  private val rankViewModel by lazy { ViewModelProviders.of(this).get(RankViewModel::class.java) }
  /**
   * populateTabs refills these lists in place and then notifies the adapter they were handed to.
   */
  private val fragments = arrayListOf<androidx.fragment.app.Fragment>()
  private val titles = arrayListOf<String>()
  private lateinit var tabAdapter: FragmentTabAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityBillboardBinding.inflate(layoutInflater)
    binding.lifecycleOwner = this
    setContentView(binding.root)

    tabAdapter = FragmentTabAdapter(supportFragmentManager).apply {
      setFragments(fragments)
      setTitles(titles)
    }

    binding.run {
      stlTabs.apply {
        // Tabs come from the pager's adapter titles.
        setupWithViewPager(vpContent)
      }
      vpContent.apply {
        adapter = tabAdapter
        // Keeps up to five pages on each side of the current one alive.
        offscreenPageLimit = 5
        addOnPageChangeListener(BillboardPageChangeListener(this@BillboardActivity))
      }
      stlTabs.addOnTabSelectedListener(BillboardTabSelectedListener(this@BillboardActivity))
    }

    // Observers are already registered by super.onCreate, so the result reaches populateTabs.
    viewModel.loadRanks()
  }

  override fun observeViewModel() {
    super.observeViewModel()
    viewModel.rankLiveData.observe(this, BillboardRankObserver(this))
  }

  override val viewModel: RankViewModel
    get() = rankViewModel

  fun rule(view: View) {
    val intent = Intent(this, WebViewActivity::class.java).apply {
      // Opens AppUrls.getRankUrl() in WebViewActivity under the "url" extra.
      putExtra("url", AppUrls.getRankUrl())
    }
    startActivity(intent)
  }

  private fun populateTabs(ranks: List<RankVo>) {
    fragments.clear()
    titles.clear()
    ranks.forEach {
      // Ranks without a name get neither a tab nor a page; e.g. three ranks with one null name
      // give two tabs.
      if (it.name == null) {
        return@forEach
      }
      titles.add(it.name!!)

      val rankFragment = RankFragment()
      val bundle = Bundle()
      // Each fragment receives its RankVo as a Serializable under "data".
      bundle.putSerializable("data", it)
      rankFragment.arguments = bundle
      fragments.add(rankFragment)
    }
    binding.run {
      // The title and the first page are those of the first named rank; with none there is no page.
      tvTitle.text = titles.firstOrNull()
      tabAdapter.notifyDataSetChanged()
      (fragments.firstOrNull() as RankFragment?)?.loadData()
    }
  }

  private class BillboardRankObserver(private val activity: BillboardActivity) : Observer<List<RankVo>> {
    override fun onChanged(ranks: List<RankVo>) {
      updateRanks(activity, ranks)
    }
  }

  /** A board shown loads its novels. */
  private class BillboardPageChangeListener(private val activity: BillboardActivity) : ViewPager.SimpleOnPageChangeListener() {
    /**
     * The position indexes fragments, which is the order the adapter shows them in.
     */
    override fun onPageSelected(position: Int) {
      (getFragments(activity)[position] as RankFragment).loadData()
    }
  }

  /** The title names the board chosen. */
  private class BillboardTabSelectedListener(private val activity: BillboardActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
      // The tab text is the rank name from titles.
      getBinding(activity).tvTitle.text = tab.text
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
  }
}
