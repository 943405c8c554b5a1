/*
 * Shows the settings screen and reacts to the user's choices. The activity is handed to the layout
 * as its `setting` variable, and its public methods are not called anywhere inside this class.
 * Several LiveData sources drive what is shown. The login status decides whether the exit,
 * auto-buy and phone-number rows appear, and the same check also runs once in onCreate. The
 * need-update flag shows or hides the update row, and openStoreForUpdate checks that same flag
 * again. A phone-number query fills phoneBound, which openPhoneNum reads to choose between two
 * screens.
 */
package com.zenrivo.blackpearl.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ActivitySettingBinding
import com.zenrivo.blackpearl.persistence.BPDatabase
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ConfirmDialog
import com.zenrivo.blackpearl.ui.phonenum.PhoneNumBindActivity
import com.zenrivo.blackpearl.ui.phonenum.PhoneNumShowActivity
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.UserManager
import id.novelaku.R

class SettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate. Every method and observer below reads views through it, and reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySettingBinding

    /**
     * Created on first use through ViewModelProvider, so the same SettingViewModel is returned for
     * this activity. The two dialog callbacks reach it through their activity reference.
     */
    override val viewModel: SettingViewModel by lazy { ViewModelProvider(this).get(SettingViewModel::class.java) }

    /** 是否绑定过手机号 */
    private var phoneBound = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting lifecycleOwner lets LiveData used in the layout's binding expressions update the
        // views while the activity is active.
        binding = ActivitySettingBinding.inflate(layoutInflater).apply {
            setting = this@SettingActivity
            lifecycleOwner = this@SettingActivity
        }
        setContentView(binding.root)
        binding.tvVersion.text = AppInfo.getVersionName()
        //判断是否未登录
        if (LoginChecker.needLogin(this, true)) {
            //隐藏底部退出按钮
            binding.tvExit.visibility = View.GONE
            //隐藏自动购买按钮
            binding.viewAutoBuy.visibility = View.GONE
            //隐藏绑定手机号码按钮
            binding.viewPhoneNum.visibility = View.GONE
        } else {
            //已登录,显示,底部退出按钮
            binding.tvExit.visibility = View.VISIBLE
            //显示自动购买按钮
            binding.viewAutoBuy.visibility = View.VISIBLE
            //显示绑定手机号码按钮
            binding.viewPhoneNum.visibility = View.VISIBLE
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The update row is shown only for an emitted true. The store button in openStoreForUpdate
        // applies the same test.
        UserManager.getNeedUpdate().observe(this, Observer<Boolean> { needUpdateData ->
            //判断是否需要更新
            if (needUpdateData) {
                //需要更新
                binding.viewUpdate.visibility = View.VISIBLE
            } else {
                //不需要更新
                binding.viewUpdate.visibility = View.GONE
            }
        })
        // Repeats the guest check from onCreate so the exit, auto-buy and phone-number rows follow
        // login and logout while this screen is open.
        UserManager.getLoginStatus().observe(this, Observer<Boolean> {
            if (LoginChecker.needLogin(this, true)) {
                binding.tvExit.visibility = View.GONE
                //隐藏自动购买按钮
                binding.viewAutoBuy.visibility = View.GONE
                //隐藏绑定手机号码按钮
                binding.viewPhoneNum.visibility = View.GONE
            } else {
                //已登录,显示,底部退出按钮
                binding.tvExit.visibility = View.VISIBLE
                //显示自动购买按钮
                binding.viewAutoBuy.visibility = View.VISIBLE
                //显示绑定手机号码按钮
                binding.viewPhoneNum.visibility = View.VISIBLE
            }
        })
        // Both a null value and the literal string "null" count as unbound. For example, a stored
        // "null" leaves phoneBound false, so the bind screen opens.
        BPDatabase.getInstance().chapterDao.getPhoneNumber().observe(this, Observer { phoneBound = it != null && it != "null" })
        BPDatabase.getInstance().chapterDao.all.observe(this, Observer { chapters ->
            chapters?.forEach {
                if (!it.sIsDown!!) {//不是下载好的
                    return@Observer
                }
            }

        })
    }

    /**
     * Only onConfirm is implemented in ConfirmCallback. Confirming calls the view model's
     * cancelAutoBuy, and no other outcome is handled here.
     */
    fun confirmCancelAutoBuy() {
        ConfirmDialog(
            this,
            content = ColorUtils.getString(R.string.confirm_cancel),
            confirmText = ColorUtils.getString(R.string.confirm),
            cancelText = ColorUtils.getString(R.string.cancel),
            callback = ConfirmCallback(this)
        ).show()
    }

    /**
     * Asks the user to confirm logging out. LogoutCallback receives the answer.
     */
    fun confirmLogout() {
        ConfirmDialog(
            this,
            content = ColorUtils.getString(R.string.sure_to_logout),
            confirmText = ColorUtils.getString(R.string.logout),
            cancelText = ColorUtils.getString(R.string.cancel),
            callback = LogoutCallback(this)
        ).show()
    }

    /**
     * The bound number's screen, or the bind screen when the local user row holds no number.
     */
    fun openPhoneNum() {
        if (phoneBound) {
            startActivity(Intent(this, PhoneNumShowActivity::class.java))
        } else {
            startActivity(Intent(this, PhoneNumBindActivity::class.java))
        }
    }

    fun openStoreForUpdate() {
        // Returns unless the flag is exactly true. A value not yet emitted (null) is treated the
        // same as false, so nothing opens.
        if (UserManager.getNeedUpdate().value == null  || !UserManager.getNeedUpdate().value!!) {
            return
        }
        //跳转应用商店
        val intent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        // When the store app is installed, the intent is pinned to its activity. Otherwise the
        // ACTION_VIEW on the https address goes to whatever app handles it, such as a browser.
        if (ColorUtils.isPlayStoreInstalled()) {
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        }
        // The activity is started from the application context rather than this activity, and
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ColorUtils.safeStartActivity(MyApplication.getInstance(), intent)
    }

    /**
     * 打开帮助中心
     */
    fun openHelpCenter() {
        //埋点
        EventTracker.track(
            this, "event_user_help", "用户中心", "点击帮助中心", "", "", "", "", "", ""
        )
        //跳转帮助中心
        val intent = Intent(this@SettingActivity, WebViewActivity::class.java)
        // The page address is passed under the "url" extra, the same key that openRules in
        // StarDetailActivity uses for WebViewActivity.
        intent.putExtra("url", "https://share.app.example/appHelp.html")
        startActivity(intent)
    }


    /** Confirmed: auto-buy is turned off. */
    private class ConfirmCallback(private val activity: SettingActivity) : ConfirmDialog.Callback {
        override fun onConfirm(dialog: ConfirmDialog) {
            activity.viewModel.cancelAutoBuy()
        }
    }

    /** Confirmed: the user logs out. */
    private class LogoutCallback(private val activity: SettingActivity) : ConfirmDialog.Callback {
        override fun onConfirm(dialog: ConfirmDialog) {
            activity.viewModel.logout()
        }
    }
}
