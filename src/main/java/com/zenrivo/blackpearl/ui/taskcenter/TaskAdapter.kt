/*
 * Renders each TaskVo into item_task. It picks the reward text from coins or stars, and picks the
 * action label from the status. A click on any row goes to the listener set through
 * setOnItemClickListener, whatever the task's state; the listener decides what to do with it.
 */
package com.zenrivo.blackpearl.ui.taskcenter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.blackpearl.ui.customview.AdapterBase
import com.zenrivo.novel.server.api.vo.TaskVo
import id.novelaku.R

/** The tasks: name, what to do, the reward and the task's state. */
class TaskAdapter : AdapterBase<TaskVo>() {

    interface OnItemClickListener {
        fun onItemClick(task: TaskVo)
    }

    /**
     * Null until set; clicks before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)) {}

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: TaskVo, position: Int) {
        val view = holder.itemView
        val context = view.context
        view.findViewById<TextView>(R.id.tv_name).text = item.name
        view.findViewById<TextView>(R.id.tv_remark).text = item.remark
        // A coin count above 0 shows the coin reward; otherwise the star reward is shown, with
        // null stars as 0. For example, coin null and stars 5 gives the star text with 5.
        view.findViewById<TextView>(R.id.tv_reward).text =
            if ((item.coin ?: 0) > 0) context.getString(R.string.task_coin_reward, item.coin)
            else context.getString(R.string.task_star_reward, item.stars ?: 0)
        // Status 0 shows go and 1 shows claim; any other value, null included, shows done.
        view.findViewById<TextView>(R.id.tv_action).setText(when (item.status) {
            0 -> R.string.task_go
            1 -> R.string.task_claim
            else -> R.string.task_done
        })
        view.setOnClickListener { listener?.onItemClick(item) }
    }
}
