package com.zenrivo.blackpearl.ui.taskcenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.blackpearl.ui.base.ApiViewModel
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.novel.server.api.query.ModifyTaskStateQuery
import com.zenrivo.novel.server.api.service.TaskService
import com.zenrivo.novel.server.api.vo.TaskVo
import com.zhexinit.ov.common.bean.RequestBean

/** The task list and the claiming of a done task's reward. */
class TaskCenterViewModel : ApiViewModel() {

    /** True while the first load runs. */
    val loadingState = MutableLiveData<Boolean>()

    private val tasks = MutableLiveData<List<TaskVo>>()
    val taskList: LiveData<List<TaskVo>> = tasks

    fun loadTasks() {
        loadingState.value = true
        refreshTaskList()
    }

    fun refreshTaskList() {
        val request = RequestBean<Void>()
        // Both the failure and the success handler end loadingState, so a failed load never leaves
        // it true.
        call(request, service().getTaskList(request), { loadingState.value = false }) {
            loadingState.value = false
            // A null list shows as empty.
            tasks.value = it ?: emptyList()
        }
    }

    /** Claims the reward (state 2); the list and the user's stars and coins are fetched again. */
    fun claimReward(taskId: Long) {
        val request = RequestBean(ModifyTaskStateQuery(taskId, 2))
        call(request, service().updateTaskState(request)) {
            // Runs only after the server accepts the claim. The list then shows the new state, and
            // the user's balance is fetched again.
            refreshTaskList()
            ColorUtils.refresh()
        }
    }

    private fun service() = AndroidBase.getService(TaskService::class.java)
}
