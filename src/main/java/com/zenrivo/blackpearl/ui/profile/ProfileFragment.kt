/*
 * Builds the profile tab. Each entry view opens its own activity, and the header shows the user's
 * name, coins, stars and VIP state. The header is drawn once with no user when the view is
 * created, then redrawn with the new value each time UserManager.userInfo emits.
 */
package com.zenrivo.blackpearl.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrivo.blackpearl.ui.downloadmanager.DownloadNovelActivity
import com.zenrivo.blackpearl.ui.feedback.FeedbackActivity
import com.zenrivo.blackpearl.ui.history.HistoryActivity
import com.zenrivo.blackpearl.ui.myaccount.MyAccountActivity
import com.zenrivo.blackpearl.ui.record.CostRecordActivity
import com.zenrivo.blackpearl.ui.setting.SettingActivity
import com.zenrivo.blackpearl.ui.taskcenter.TaskCenterActivity
import com.zenrivo.blackpearl.ui.vip.VIPActivity
import com.zenrivo.blackpearl.util.KeyFrom
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.LoginNavigator
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.UserInfoVo
import id.novelaku.R

/**
 * The profile tab: the user (a visitor is asked to sign in), coins, stars and VIP, and the
 * entries into the account screens.
 */
class ProfileFragment : Fragment() {

    /**
     * Maps view ids to the activity each one opens; tv_entry_vip and tv_user_vip both open
     * VIPActivity. Every id here must exist in fragment_profile, or onViewCreated fails when it
     * sets the listener.
     */
    private val entries = mapOf(
        R.id.tv_entry_account to MyAccountActivity::class.java,
        R.id.tv_entry_records to CostRecordActivity::class.java,
        R.id.tv_entry_vip to VIPActivity::class.java,
        R.id.tv_user_vip to VIPActivity::class.java,
        R.id.tv_entry_tasks to TaskCenterActivity::class.java,
        R.id.tv_entry_history to HistoryActivity::class.java,
        R.id.tv_entry_downloads to DownloadNovelActivity::class.java,
        R.id.tv_entry_notices to NoticationRecordActivity::class.java,
        R.id.tv_entry_feedback to FeedbackActivity::class.java,
        R.id.tv_entry_settings to SettingActivity::class.java
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each click builds a new Intent from requireContext() and passes
        // KEY_FROM_BOTTOM_TAB.value under the "from" extra.
        entries.forEach { (id, screen) -> view.findViewById<View>(id).setOnClickListener { startActivity(Intent(requireContext(), screen).putExtra("from", KeyFrom.KEY_FROM_BOTTOM_TAB.value)) } }
        // Drawn with no user first, so the assets show 0 and 0 and VIP shows as off until data
        // arrives.
        show(view, null)
        // Tied to viewLifecycleOwner, so redraws stop once the view is destroyed.
        UserManager.userInfo.observe(viewLifecycleOwner) { show(view, it) }
    }

    private fun show(view: View, user: UserInfoVo?) {
        // Visitor state comes from LoginChecker, not from the user being null. A signed-in user
        // whose info is null gets an empty name.
        val visitor = LoginChecker.needLogin(requireContext(), true)
        view.findViewById<TextView>(R.id.tv_user_name).apply {
            text = if (visitor) getString(R.string.profile_sign_in) else user?.name
            // Login is checked again at click time, so after sign-in a tap does nothing. The
            // listener is replaced on every redraw.
            setOnClickListener { if (LoginChecker.needLogin(requireContext(), true)) LoginNavigator.goLogin(requireContext(), false, false) }
        }
        view.findViewById<TextView>(R.id.tv_user_assets).text = getString(R.string.profile_assets, user?.coin ?: 0, user?.stars ?: 0)
        // VIP shows as on only when vip is above 0; a null vip counts as 0.
        view.findViewById<TextView>(R.id.tv_user_vip).setText(if ((user?.vip ?: 0) > 0) R.string.profile_vip_on else R.string.profile_vip_off)
    }
}
