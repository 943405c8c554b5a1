/*
 * Shows the task center, where tasks are listed and their rewards claimed. onCreate reads the
 * "from" extra, sets up the list adapter and background, and asks the view model to load tasks.
 * observeViewModel sends the task list to the adapter, the loading flag to the loading indicator
 * and the user's star count to the header. Any change to the chapter table asks the view model to
 * refresh the list. A click is routed first by the task code ("vip" or not) and then by status.
 * Status 0 opens a screen where the task can be done, and status 1 shows the reward and claims it.
 */
package com.zenrivo.blackpearl.ui.taskcenter

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.databinding.ActivityTaskCenterBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.RewardDialog
import com.zenrivo.blackpearl.ui.index.IndexActivity
import com.zenrivo.blackpearl.ui.stardetail.StarDetailActivity
import com.zenrivo.blackpearl.ui.vip.VIPActivity
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.util.image.ImageLoader
import com.zenrivo.novel.server.api.vo.TaskVo
import id.novelaku.R

class TaskCenterActivity : BaseActivity() {

    override val viewModel: TaskCenterViewModel by lazy { ViewModelProvider(this).get(TaskCenterViewModel::class.java) }

    private lateinit var binding: ActivityTaskCenterBinding

    /**
     * This default is overwritten in onCreate by the "from" extra, when the launch has one.
     */
    private var fromSource: String = TrackKeys.getFromKey()

    private lateinit var adapter: TaskAdapter

    /**
     * The dialog text is the star label followed by " x" and the count; for example, stars 5 gives
     * "<star> x5". The claim is sent straight away, without waiting for the dialog, and a null
     * task id throws.
     */
    private fun showRewardDialog(task: TaskVo) {
        RewardDialog(this, "${getString(R.string.star)} x" + task.stars).show()
        viewModel.claimReward(task.id!!)
    }

    private fun initTaskList() {
        adapter = TaskAdapter()
        adapter.setOnItemClickListener(TaskClickListener(this))
        binding.rcvContent.adapter = adapter
        val imageRequest = ImageLoader.with(this)
        imageRequest.placeholder(R.drawable.bg_task_center)
        imageRequest.into(binding.ivBackground)
        // Called after the adapter is assigned. showTaskList uses the lateinit adapter, so the
        // list must not be delivered before this point.
        viewModel.loadTasks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTaskCenterBinding.inflate(layoutInflater).apply {
            task = this@TaskCenterActivity
            lifecycleOwner = this@TaskCenterActivity
        }
        setContentView(binding.root)
        // A launch without the extra keeps the TrackKeys default.
        fromSource = intent.getStringExtra("from") ?: fromSource
        initTaskList()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.loadingState.observe(this, LoadingObserver(this))
        viewModel.taskList.observe(this, Observer { tasks ->
            showTaskList(tasks)
        })
        // Every change to the chapter table triggers a refresh of the task list, and so does the
        // first value the LiveData delivers.
        BPDatabase.getInstance().chapterDao.all.observe(this, Observer {
            viewModel.refreshTaskList()
        })
        UserManager.getCoins().observe(this, CoinsObserver(this))
    }

    fun openStarDetail() {
        val intent = Intent(this, StarDetailActivity::class.java)
        startActivity(intent)
    }

    private fun handleTaskClick(task: TaskVo) {
        // Only statuses 0 and 1 are handled. Any other status does nothing when clicked.
        when (task.status) {
            0 -> {
                //直接跳转其他类型任务
                val intent = Intent(this, IndexActivity::class.java)
                // Opens IndexActivity at page position 1. finish then removes the task center, so
                // pressing back does not return here.
                intent.putExtra("fragmentPos", 1)
                startActivity(intent)
                finish()
                //不在任务中心停留，直接回到首页
            }
            1 -> {
                showRewardDialog(task)
            }
        }
    }

    private fun showTaskList(tasks: List<TaskVo>) {
        adapter.clearData()
        adapter.setData(tasks, false)
    }

    /**
     * 点击VIP任务
     *
     * @param task 任务
     */
    private fun handleVipTaskClick(task: TaskVo) {
        when (task.status) {
            0 ->                 //直接跳转其他类型任务
                startActivity(VIPActivity.createIntent(this))
            1 -> showRewardDialog(task)
        }
    }

    /** An unfinished or done task; the VIP task has its own screen. */
    private class TaskClickListener(private val activity: TaskCenterActivity) : TaskAdapter.OnItemClickListener {
        override fun onItemClick(task: TaskVo) {
            // Only an exact "vip" code takes the VIP path. Every other code, null included, goes
            // to handleTaskClick.
            if (task.code == "vip") activity.handleVipTaskClick(task) else activity.handleTaskClick(task)
        }
    }

    /** The loading indicator while the tasks load. */
    private class LoadingObserver(private val activity: TaskCenterActivity) : Observer<Boolean> {
        override fun onChanged(loading: Boolean?) {
            // Anything except true, including null, hides the loading indicator.
            if (loading == true) activity.showLoading() else activity.hideLoading()
        }
    }

    /** The user's stars in the header. */
    private class CoinsObserver(private val activity: TaskCenterActivity) : Observer<Int?> {
        override fun onChanged(stars: Int?) {
            // A null count is shown as 0; for example, before the coins LiveData holds a value,
            // the header reads the task_my_stars text formatted with 0.
            activity.binding.tvStars.text = activity.getString(R.string.task_my_stars, stars ?: 0)
        }
    }
}
