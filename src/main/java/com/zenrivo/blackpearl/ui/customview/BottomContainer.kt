/*
 * A bottom tab bar whose selected tab lives in the observable pos, with the inflated layout bound
 * to this view so its bindings can read that state. selectTab handles user selection: it records
 * an analytics event for some tabs, then either switches tab and notifies posCallback or, for the
 * task tab while logged out, opens the login dialog and leaves the tab unchanged. updatePos
 * changes the tab with no tracking, login check or callback. A red dot on the task tab stays
 * visible while any key is registered through addRedDotKey and not yet removed.
 */
package com.zenrivo.blackpearl.ui.customview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableInt
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ViewBottomContainerBinding
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.KeyFrom
import id.novelaku.R
import kotlinx.android.synthetic.main.view_bottom_container.*

class BottomContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // 书架
    val POS_BOOKSHELF = 0
    // 首页
    val POS_BOOKSTORE = 1
    // 任务
    val POS_TASK = 2
    // 我
    val POS_ME = 3

    // Index of the current tab, starting at the bookshelf tab; being observable lets bound views
    // react when it is set.
    var pos: ObservableInt = ObservableInt(POS_BOOKSHELF)

    // Each key is one reason to show the task red dot; since it is a set, adding the same key
    // twice still needs only one removal to clear it.
    private val redDotKeys = hashSetOf<String>()

    var posCallback: PosChangeListener? = null

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout.
        val binding = DataBindingUtil.inflate<ViewBottomContainerBinding>(
            LayoutInflater.from(context),
            R.layout.view_bottom_container,
            this,
            true
        )

        // Hands this container to the layout as its view variable.
        binding.view = this
    }

    fun addRedDotKey(key: String) {
        redDotKeys.add(key)
        updateRedDot()
    }

    fun removeRedDotKey(key: String) {
        redDotKeys.remove(key)
        updateRedDot()
    }

    private fun updateRedDot() {
        // Visible while at least one key is held; INVISIBLE rather than GONE keeps the dot's space
        // in the layout.
        if (redDotKeys.size > 0) {
            this.img_red_dot_task.visibility = View.VISIBLE
        } else {
            this.img_red_dot_task.visibility = View.INVISIBLE
        }
    }

    // Switches the tab without analytics, login check or listener call.
    fun updatePos(index: Int) {
        if (index == pos.get()) {
            return
        }
        pos.set(index)
    }

    fun selectTab(index: Int) {
        // Reselecting the current tab does nothing: no event, no callback.
        if (index == pos.get()) {
            return
        }
        when (index) {
            POS_BOOKSHELF -> {
                EventTracker.track(
                    context,
                    "event_shelf_tab",
                    "书架",
                    "点击书架tab",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            }
            POS_BOOKSTORE -> {
                EventTracker.track(
                    context,
                    "event_home_tab",
                    "首页",
                    "点击书城tab",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            }
            // The task tab records no event here.
            POS_TASK -> {
            }
            POS_ME -> {
                EventTracker.track(
                    context,
                    "event_user_tab",
                    "用户中心",
                    "点击我的tab",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            }
        }

        // When this is true, pos and the listener are left alone, so the bar stays where it was;
        // e.g. pos 0, tapping index 2 while logged out opens the login dialog and pos stays 0.
        if (index == POS_TASK
            && LoginChecker.needLogin(MyApplication.getInstance(), true)
        ) {
            // 弹出登录页
            val intent = Intent(context, LoginDialogActivity::class.java)
            intent.putExtra("key_from", KeyFrom.KEY_FROM_BOTTOM_TAB.value)
            // Required because the context may not be an Activity, and starting an activity from a
            // non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            pos.set(index)
            // pos is set first, so a listener reading pos sees the new index.
            posCallback?.onPosChanged(index)
        }
    }

    interface PosChangeListener {
        fun onPosChanged(pos: Int)
    }
}
