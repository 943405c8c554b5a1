/*
 * Shows star records in two tabbed pages, income and transfer. Both pages are StarRecordFragment
 * instances, told apart only by the "type" argument 0 or 1. onCreate inflates the layout and calls
 * initTabs. initTabs first builds the pages and the adapter through initPages, then links the
 * TabLayout to the ViewPager. The selected tab's title is made bold by reaching into the
 * TabLayout's child views: child 0 is the strip of tabs, and child 1 of each tab view is its title
 * TextView.
 */
package com.zenrivo.blackpearl.ui.stardetail

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zenrivo.blackpearl.databinding.ActivityStarDetailBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.FragmentTabAdapter
import com.zenrivo.blackpearl.ui.stardetail.record.StarRecordFragment
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.AppUrls
import com.zenrivo.blackpearl.util.ColorUtils
import id.novelaku.R

class StarDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityStarDetailBinding

    /**
     * The order must match the fragment order in initPages: index 0 is income, index 1 is
     * transfer.
     */
    private val tabTitles: List<String> =
        listOf(ColorUtils.getString(R.string.detail_income), ColorUtils.getString(R.string.detail_transfer))

    /**
     * Cleared at the start of initPages so that a repeated call does not add a second pair of
     * pages.
     */
    private val fragments = mutableListOf<Fragment>()

    private lateinit var tabAdapter: FragmentTabAdapter

    private fun initTabs() {
        initPages()
        // setupWithViewPager takes its tab titles from the adapter, so initPages must set the
        // adapter first.
        binding.tabLayout.setupWithViewPager(binding.viewViewpager)
        // The listener is added after setupWithViewPager has already selected the first tab, so
        // that first selection never reaches it. The lines below bold tab 0 by hand instead.
        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(this))
        val tabLayout = binding.tabLayout.getChildAt(0) as LinearLayout
        val tab = tabLayout.getChildAt(0) as LinearLayout
        // Uses the same child path as setBold in TabSelectedListener. Both must change together if
        // the tab view's layout differs.
        val tabTextView = tab.getChildAt(1) as TextView
        //tabTextView.paint 这里获取到的就是设置textColor的文字画笔
        val paint = tabTextView.paint
        //加粗
        paint.isFakeBoldText = true
    }

    private fun initPages() {
        fragments.clear()
        val fragmentInCome = StarRecordFragment()
        val bundleInCome = Bundle()
        // Type 0 pairs with the income title and type 1 with the transfer title.
        bundleInCome.putInt("type", 0)
        fragmentInCome.arguments = bundleInCome
        val fragmentOutMoney = StarRecordFragment()
        val bundleOutMoney = Bundle()
        bundleOutMoney.putInt("type", 1)
        fragmentOutMoney.arguments = bundleOutMoney
        fragments.add(fragmentInCome)
        fragments.add(fragmentOutMoney)
        // The adapter receives the fragment list and the titles, and the ViewPager's tabs are
        // taken from it.
        tabAdapter = FragmentTabAdapter(supportFragmentManager)
        tabAdapter.setFragments(fragments)
        tabAdapter.setTitles(tabTitles)
        binding.viewViewpager.adapter = tabAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStarDetailBinding.inflate(layoutInflater).apply {
            starDetail = this@StarDetailActivity
            lifecycleOwner = this@StarDetailActivity
        }
        setContentView(binding.root)
        initTabs()
    }

    fun openRules(){
        val intent = Intent(this, WebViewActivity::class.java)
        //设置代币规则url
        intent.putExtra("url", AppUrls.getStarRulesUrl())
        startActivity(intent)
    }



    /** The selected tab's title is bold, the others plain. */
    private class TabSelectedListener(private val activity: StarDetailActivity) : TabLayout.OnTabSelectedListener {
        /**
         * The tab's position indexes the strip directly. For example, selecting tab 1 bolds child
         * 1 of the strip.
         */
        override fun onTabSelected(tab: TabLayout.Tab) = setBold(tab, true)

        override fun onTabUnselected(tab: TabLayout.Tab) = setBold(tab, false)

        /**
         * Reselecting a tab leaves its bold state as it is.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {}

        private fun setBold(tab: TabLayout.Tab, bold: Boolean) {
            val strip = activity.binding.tabLayout.getChildAt(0) as LinearLayout
            ((strip.getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView).paint.isFakeBoldText = bold
        }
    }
}
