package com.zenrivo.blackpearl.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.zenrivo.baselib.AndroidBase
import com.zenrivo.baselib.common.DefaultErrorHandler
import com.zenrivo.baselib.net.ResponseHandler
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.bean.PushDialogInfo
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.ui.read.XReadActivity
import com.zenrivo.novel.server.api.service.DialogService
import com.zenrivo.blackpearl.ui.bookdetail.BookDetailActivity
import com.zenrivo.novel.server.api.service.UserService
import com.zhexinit.ov.common.bean.RequestBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Resource lookups that need no Context at the call site, and the refresh of the signed-in user.
 */
object ColorUtils {

    /**
     * Uses the application context, so theme attributes come from the app's theme, not the
     * screen's.
     */
    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(MyApplication.getInstance(), colorRes)

    @JvmStatic
    fun getString(stringRes: Int): String = MyApplication.getInstance().getString(stringRes)

    /** Starts the intent; false when nothing on the device handles it. */
    @JvmStatic
    fun safeStartActivity(context: Context, intent: Intent): Boolean = try {
        // Only ActivityNotFoundException is caught; any other failure still throws.
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    @JvmStatic
    fun isPlayStoreInstalled(): Boolean = try {
        // com.android.vending is the Play Store package. A missing package throws
        // NameNotFoundException, which gives false.
        MyApplication.getInstance().packageManager.getPackageInfo("com.android.vending", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The status bar of the screen in front: see-through, so a sheet's backdrop runs under it. */
    @JvmStatic
    fun initStatusBar() {
        // Does nothing when no activity is in front.
        MyActivityManager.getInstance().getCurrentActivity()?.window?.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    /** Fetches the signed-in user's info again (balance, VIP, phone) and keeps it; nothing when signed out. */
    @JvmStatic
    fun refresh() {
        // Skipped while no user info is kept.
        if (UserManager.userInfo.value == null) return
        val request = RequestBean<Void>()
        // The answer replaces the kept user. On an error the default handler runs and the kept
        // user stays as it was.
        AndroidBase.getService(UserService::class.java).getUserInfo(request)
            .compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ UserManager.setUser(it.data) }, DefaultErrorHandler())
    }

    /** Votes spent the user's stars: they are fetched again. */
    @JvmStatic
    fun clearVoteCache() = refresh()

    /** Opens the book in the reader at the chapter (0: where the reader left it). */
    @JvmStatic
    fun openBook(bookId: Long, chapterId: Long) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context starts it.
        val intent = Intent(MyApplication.getInstance(), XReadActivity::class.java)
            .putExtra("bookId", bookId).putExtra("chapterId", chapterId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.getInstance().startActivity(intent)
    }

    /**
     * Shows the server dialog a message names: in the reader at its chapter (location 2), else
     * over the screen in front.
     */
    @JvmStatic
    fun showPushDialog(info: PushDialogInfo) {
        val request = RequestBean(info.dialogId)
        AndroidBase.getService(DialogService::class.java).getDialogInfoById(request)
            .compose(ResponseHandler.check(request))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val dialog = answer.data ?: return@subscribe
                // No dialog data or no screen in front means nothing is shown.
                val activity = MyActivityManager.getInstance().getCurrentActivity() ?: return@subscribe
                if (info.location == 2) {
                    activity.startActivity(XReadActivity.buildIntent(activity, info.novelId, info.chapterId, dialog))
                } else {
                    PopupDialog.startDialogForResult(activity, dialog)
                }
            }, DefaultErrorHandler())
    }

    /** An activity of the app (a task's reward) is ready: the main screen shows its red dot. */
    @JvmStatic
    fun refreshActivityInfo() {
        // Posts true on each call; clearing the dot is up to its observers.
        Constant.getGoldRefresh().value = true
    }

    /** Whether someone (not a visitor) is signed in; if not, the sign-in dialog opens. */
    @JvmStatic
    fun checkLogin(): Boolean {
        val app = MyApplication.getInstance()
        // Uses the application context, so the call site needs no screen.
        if (!LoginChecker.needLogin(app, true)) return true
        LoginNavigator.goLogin(app, true, false)
        return false
    }

    /** After a payment, what it was for: the chapter in the reader, or the novel's detail page. */
    @JvmStatic
    fun openPayment(novelId: Long, chapterId: Long) {
        // A chapter id of 0 or below opens the novel's detail page instead.
        if (chapterId > 0) {
            openBook(novelId, chapterId)
        } else {
            val app = MyApplication.getInstance()
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context starts it.
            app.startActivity(Intent(app, BookDetailActivity::class.java).putExtra("bookId", novelId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
