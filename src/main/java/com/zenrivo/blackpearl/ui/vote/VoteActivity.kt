/*
 * Runs the bottom-sheet voting screen where the user spends stars on a novel. onCreate reads the
 * extras and the user's star total, then asks the view model to load the vote options and earlier
 * votes. Observers on configs, stars and choices refresh the covers, the remaining-star text and
 * the submit label from the same sum, starNum minus viewModel.usedStars. A vote goes through
 * submit and castVote to viewModel.vote. Each choices emission plays a zoom animation, and
 * VoteHandler hides that view 700 ms after the animation ends; dismiss stays blocked until then.
 */
package com.zenrivo.blackpearl.ui.vote

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityVoteBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.taskcenter.TaskCenterActivity
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.PriceFormatter
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import id.novelaku.R
import java.lang.ref.WeakReference

/**
 * The suppression covers deprecated platform calls used below, such as the no-argument Handler
 * constructor and overridePendingTransition.
 */
@Suppress("DEPRECATION")
class VoteActivity : BaseActivity() {
    /**
     * Passes the same tracking source on to the task center and closes this screen so it does not
     * stay underneath.
     */
    private fun goToTaskCenter() {
        startActivity(Intent(this, TaskCenterActivity::class.java).apply {
            putExtra("from", from)
        })
        finish()
    }

    private fun hideAnimView() {
        // INVISIBLE, not GONE, keeps the layout from reflowing when the animation view disappears;
        // dismiss checks for VISIBLE, so this call is what lets the user close the screen again.
        binding.viewAnim.visibility = View.INVISIBLE
    }

    override val viewModel: VoteViewModel by lazy {
        ViewModelProvider(this).get(VoteViewModel::class.java)
    }

    private lateinit var binding: ActivityVoteBinding

    // 用户的星币总数
    private var starNum = 0

    /**
     * Stays 0 when the launching intent carries no novelId extra, and that 0 is then passed to
     * loadVotes and vote.
     */
    private var novelId = 0L

    private var lightMode = true

    /**
     * Index of the highlighted option: 0 to 2 map to configs entries 0 to 2, and 3 is the free
     * option that spends every remaining star.
     */
    private var selectedIndex = 0

    /**
     * Replaced in onCreate by the "from" extra, even when that extra is absent.
     */
    private var from = TrackKeys.defaultSource

    private var lastVoteTime = 0L

    /**
     * Must be loaded before choices first emits, because that observer starts it.
     */
    private lateinit var zoomOutAnimation: Animation

    /**
     * Dark mode recolours the text and backgrounds to white on black; light mode keeps the
     * layout's colours and only swaps the title placeholder.
     */
    private fun applyTheme() {
        if (!lightMode) {
            binding.layoutRoot.setBackgroundResource(R.color.colorBlack)
            binding.tvTitle.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvTip.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvRule.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.viewDivider.setBackgroundResource(R.color.colorWhite)
            binding.tvMyStarNum.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvStarUnit.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvOption1.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvOption2.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvOption3.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.tvOption4.setTextColor(ColorUtils.getColor(R.color.colorWhite))
            binding.viewDivider.setBackgroundResource(R.color.colorPureBlack)
            ImageLoader.with(this).apply {
                placeholder = R.drawable.bg_vote_title_dark
            }.into(binding.ivTitle)
        } else {
            ImageLoader.with(this).apply {
                placeholder = R.drawable.bg_vote_title_light
            }.into(binding.ivTitle)
        }
    }

    /**
     * Covers options the user cannot afford with the stars left. For example, starNum 50,
     * usedStars 20 and amounts 10, 30, 60 leave 30: covers 1 and 2 are hidden (30 < 30 is false),
     * cover 3 shows, and cover 4 is hidden because at least 1 star remains. It reads configs
     * entries 0 to 2, so at least three entries are needed.
     */
    private fun updateCovers() {
        viewModel.configs.value ?: return

        if (starNum - viewModel.usedStars < viewModel.configs.value!![0].amount!!) {
            binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
        }

        if (starNum - viewModel.usedStars < viewModel.configs.value!![0].amount!!) {
            binding.viewCover1.visibility = View.VISIBLE
        } else {
            binding.viewCover1.visibility = View.GONE
        }
        if (starNum - viewModel.usedStars < viewModel.configs.value!![1].amount!!) {
            binding.viewCover2.visibility = View.VISIBLE
        } else {
            binding.viewCover2.visibility = View.GONE
        }
        if (starNum - viewModel.usedStars < viewModel.configs.value!![2].amount!!) {
            binding.viewCover3.visibility = View.VISIBLE
        } else {
            binding.viewCover3.visibility = View.GONE
        }
        if (starNum - viewModel.usedStars < 1) { // 自由选择
            binding.viewCover4.visibility = View.VISIBLE
        } else {
            binding.viewCover4.visibility = View.GONE
        }
    }

    /**
     * Marks exactly one of the four option views as enabled and gives the other three the disabled
     * drawable for the current theme; an index outside 0..3 changes nothing.
     */
    private fun updateOptionBackgrounds() {
        when (selectedIndex) {
            0 -> {
                binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_enable)
                if (lightMode) {
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                } else {
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                }
            }
            1 -> {
                binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_enable)
                if (lightMode) {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                } else {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                }
            }
            2 -> {
                binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_enable)
                if (lightMode) {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                } else {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                }
            }
            3 -> {
                binding.viewOption4.setBackgroundResource(R.drawable.bg_vote_option_enable)
                if (lightMode) {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_light)
                } else {
                    binding.viewOption1.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption2.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                    binding.viewOption3.setBackgroundResource(R.drawable.bg_vote_option_disable_dark)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bottom gravity, full width and wrap-content height make the activity show as a panel
        // anchored to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)

        val layoutParams = window.attributes
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams

        binding = ActivityVoteBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        // Exposes this activity to the layout as its handler variable, which is how the layout
        // reaches dismiss, submit and setSelectedIndex.
        binding.handler = this

        lightMode = intent.getBooleanExtra("lightMode", true)

        from = intent.getStringExtra("from")

        // A missing user or null stars count as zero stars, which makes every option covered
        // and submit lead to the task center.
        starNum = UserManager.userInfo.value?.stars ?: 0

        applyTheme()

        // Read after applyTheme but before the loads, because loadVotes needs the novel id.
        novelId = intent.getLongExtra("novelId", 0L)
        viewModel.apply {
            loadConfigs()
            loadVotes(novelId)
        }

        // Shows the balance from whatever usedStars holds right now; the stars observer rewrites
        // the text once the votes have loaded.
        binding.tvMyStarNum.text = PriceFormatter.format(starNum.toDouble() - viewModel.usedStars)

        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
        zoomOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Posts the hide message on VoteHandler, so the animated view stays visible for a
                // further 700 ms after the zoom finishes.
                handler.sendEmptyMessageDelayed(hideMessageWhat, animDelay)
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The cache is cleared only when this screen actually spent stars.
        if (viewModel.usedStars > 0) {
            ColorUtils.clearVoteCache()
        }
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so the closing transition slides the panel out at the
        // bottom instead of using the default animation.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out)
    }

    fun dismiss(view: View) {
        // 投票动画时屏蔽事件
        if (binding.viewAnim.visibility == View.VISIBLE) {
            return
        }
        finish()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Once the options arrive, covers and the submit label can be computed for the current
        // selection.
        viewModel.configs.observe(this, {
            updateCovers()
            updateSubmitButton(selectedIndex)
        })
        viewModel.stars.observe(this, {
            binding.tvMyStarNum.text = PriceFormatter.format(starNum.toDouble() - viewModel.usedStars)
        })
        // Each new choices value plays the vote animation, then recomputes covers and the label
        // against the new usedStars.
        viewModel.choices.observe(this, {
            binding.viewAnim.visibility = View.VISIBLE
            binding.viewAnim.startAnimation(zoomOutAnimation)
            updateCovers()
            updateSubmitButton(selectedIndex)
        })
    }

    private val hideMessageWhat = 1

    private val animDelay = 700L

    private val handler: VoteHandler = VoteHandler(this)

    /**
     * Holds the activity only through a WeakReference, so a delayed message does not keep a closed
     * activity alive; if it is already collected, the message is dropped.
     */
    class VoteHandler(host: VoteActivity) : Handler() {
        private val hostRef: WeakReference<VoteActivity> = WeakReference(host)

        override fun handleMessage(msg: Message?) {
            val activity = hostRef.get() ?: return
            if (msg!!.what == activity.hideMessageWhat) {
                activity.hideAnimView()
            }
        }
    }

    /**
     * Ignored until configs load. With 0 stars left it always goes to the task center. Option 3
     * spends everything left, for example 30 stars. Options 0 to 2 spend their configured amount,
     * or go to the task center if the balance is below it, for example 30 < 60 for option 2.
     */
    fun submit() {
        viewModel.configs.value ?: return

        if (starNum - viewModel.usedStars == 0) {
            goToTaskCenter()
        } else if (selectedIndex == 3) {
            castVote(starNum - viewModel.usedStars)
        } else if (starNum - viewModel.usedStars < viewModel.configs.value!![selectedIndex]
                .amount!!
        ) {
            goToTaskCenter()
        } else { // 选择1 ~ 3个
            castVote(viewModel.configs.value!![selectedIndex].amount!!)
        }
    }

    private fun castVote(amount: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // 间隔判断的结果未被使用
        if (lastVoteTime == 0L || currentTimeMillis - lastVoteTime <= 60000) {
            lastVoteTime.compareTo(0L)
        }
        // Each vote records its own time before the request is made.
        lastVoteTime = System.currentTimeMillis()

        viewModel.vote(novelId, amount)
    }

    /**
     * Uses the same affordability test as submit, so the label tells the user in advance whether
     * pressing it will vote or open the task center.
     */
    private fun updateSubmitButton(index: Int) {
        // 判断按钮文本是“提交”还是“去做任务”
        when (index) {
            0 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![0].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            1 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![1].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            2 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![2].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            3 -> {
                if (starNum - viewModel.usedStars == 0) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
        }
    }

    /**
     * Re-selecting the current option, or selecting before configs load, does nothing. Otherwise
     * it updates the label the same way updateSubmitButton does and then repaints the option
     * backgrounds.
     */
    fun setSelectedIndex(index: Int) {
        if (selectedIndex == index || viewModel.configs.value == null) {
            return
        }
        selectedIndex = index
        // 判断按钮文本是“提交”还是“去做任务”
        when (index) {
            0 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![0].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            1 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![1].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            2 -> {
                if (starNum - viewModel.usedStars < viewModel.configs.value!![2].amount!!) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
            3 -> {
                if (starNum - viewModel.usedStars == 0) {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.go_to_task)
                } else {
                    binding.btnSubmit.text = ColorUtils.getString(R.string.submit)
                }
            }
        }
        // Runs after selectedIndex has changed, because the highlight is taken from that field and
        // not from the argument.
        updateOptionBackgrounds()
    }
}
