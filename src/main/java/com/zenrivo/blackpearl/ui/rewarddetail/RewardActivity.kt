/*
 * Shows a three-tab reward screen for one book and chapter, and opens the gift screen from it.
 * onCreate inflates the binding and calls initViews, which reads bookId and chapterId from the
 * launching intent. It builds the chapter, novel and all-reward fragments and gives them, with
 * matching titles, to a tab adapter on the view pager. toReward reuses the same two ids and first
 * sends a logged-out user to the login dialog.
 */
package com.zenrivo.blackpearl.ui.rewarddetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenrivo.blackpearl.databinding.ActivityRewardDetailBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.FragmentTabAdapter
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.novelgift.NovelGiftDetailActivity
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.TrackKeys
import id.novelaku.R

class RewardActivity : BaseActivity() {
    private lateinit var binding: ActivityRewardDetailBinding
    /**
     * Filled by initViews; its order must match titles, since the adapter pairs tabs by index.
     */
    private val fragments = mutableListOf<Fragment>()
    private lateinit var tabAdapter: FragmentTabAdapter
    /** The book and chapter of this screen, set by initViews from its extras. */
    private var bookId = 0L
    private var chapterId = 0L
    /**
     * Read when the activity is constructed; index 0 is chapter, 1 novel, 2 all, the same order as
     * fragments.
     */
    private val titles = listOf(
        ColorUtils.getString(R.string.reward_chapter),
        ColorUtils.getString(R.string.reward_novel),
        ColorUtils.getString(R.string.reward_all)
    )

    private fun initViews() {
        // Both extras must be present as Long values; a missing one casts null to Long and throws.
        bookId = intent.extras?.get("bookId") as Long
        chapterId = intent.extras?.get("chapterId") as Long

        tabAdapter = FragmentTabAdapter(supportFragmentManager)
        binding.tabLayout.setupWithViewPager(binding.viewViewpager)
        // Fragments are only built while the list is empty.
        if (fragments.isNotEmpty()) {
            return
        }
        fragments.clear()
        val rewardFragment = ChapterRewardFragment().apply {
            arguments = Bundle().apply {
                putLong("chapterId", chapterId)
            }
        }
        val novelRewardFragment = NovelRewardFragment().apply {
            arguments = Bundle().apply {
                putLong("bookId", bookId)
            }
        }
        val allRewardFragment = AllRewardFragment().apply {
            arguments = Bundle()
        }
        fragments += rewardFragment
        fragments += novelRewardFragment
        fragments += allRewardFragment
        tabAdapter.setFragments(fragments)
        tabAdapter.setTitles(titles)

        binding.viewViewpager.adapter = tabAdapter
        // Opens on the chapter tab, at index 0, with no scroll animation.
        binding.viewViewpager.setCurrentItem(0, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRewardDetailBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        initViews()
    }

    fun toReward(view: View) {
        // When login is needed, only the login dialog starts and the gift screen does not.
        if (LoginChecker.needLogin(this, true)) {
            Intent(this, LoginDialogActivity::class.java).apply {
                putExtra("key_from", TrackKeys.rewardLoginFrom)
                startActivity(this)
            }
        } else {
            // Opens the gift screen for this book and chapter; request code 102 identifies its
            // result.
            startActivityForResult(
                NovelGiftDetailActivity.createIntentWithChapter(
                    this,
                    bookId,
                    chapterId,
                    TrackKeys.rewardGiftFrom,
                    true
                ), 102
            )
        }
    }
}
