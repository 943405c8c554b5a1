/*
 * Backs a ViewPager with a list of fragments and a parallel list of titles. Neither setter calls
 * notifyDataSetChanged, so both lists should be in place before the adapter is attached.
 */
package com.zenrivo.blackpearl.ui.customview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager, one fragment per tab, with the tab titles.
 */
class FragmentTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var fragments: List<Fragment> = emptyList()
    private var titles: List<String> = emptyList()

    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    /**
     * position must be within fragments.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    /**
     * A missing title gives null instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
