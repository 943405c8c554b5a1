/*
 * Sign-in dialog offering Facebook and Google login, both of which end in LoginViewModel and
 * report back through the LiveData that DialogLoginStateObserver watches. onCreate sizes the
 * window as a padded, content-high dialog and reads loginOnly from the
 * "isForLoginOnlyAndForResult" extra. loginOnly decides whether closing reports RESULT_CANCELED
 * and success reports RESULT_OK, and createIntent turns it on. Facebook replies flow through
 * onActivityResult into callbackManager and then to DialogFacebookLoginCallback. Google replies
 * are matched in onActivityResult by requestCode.
 */
package com.zenrivo.blackpearl.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.zenrivo.blackpearl.databinding.ActivityLoginDialogBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.novel.server.api.vo.LoginResultVo
import com.zenrivo.blackpearl.util.AppLog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.DensityUtil
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.GoogleSignInHelper
import com.zenrivo.blackpearl.util.ToastUtil
import id.novelaku.R
import java.util.Arrays

class LoginDialogActivity : BaseActivity() {

    override val viewModel: LoginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    /**
     * Must be fed from onActivityResult, otherwise DialogFacebookLoginCallback is never called.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    private var fromKey: String? = null

    /**
     * Shares its name with the onActivityResult parameter, so that method compares against it as
     * this.requestCode.
     */
    private val requestCode: Int = 1000
    private var loginOnly: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 40dp of side padding with a MATCH_PARENT width makes the dialog span the screen less
        // 40dp on each side; on a 360dp-wide screen the content gets 280dp. WRAP_CONTENT height
        // makes it only as tall as its content.
        window.decorView.setPadding(DensityUtil.dp2px(this, 40F), 0, DensityUtil.dp2px(this, 40F), 0)
        window.attributes = window.attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_login_dialog) as ActivityLoginDialogBinding
        if (intent.hasExtra("key_from")) {
            fromKey = intent.getStringExtra("key_from")
        }
        // Defaults to false when the extra is absent, so a plain launch sets no result on close or
        // success.
        loginOnly = intent.getBooleanExtra("isForLoginOnlyAndForResult", false)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.getLoginResult().observe(this, DialogLoginStateObserver(this))
    }

    /**
     * In loginOnly mode this reports RESULT_CANCELED to the caller; otherwise it finishes without
     * calling setResult.
     */
    fun close(view: View) {
        if (loginOnly) {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Whether this screen was opened only to log in and report a result.
     */
    fun isLoginOnly(): Boolean = loginOnly

    fun facebookLogin(view: View) {
        AppLog.info("==========start Facebook login")
        EventTracker.track(this@LoginDialogActivity, "event_login_fb", "登录", "点击fb登录",
                "", "", "", "", "", "")
        showLoading()
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        // The login result returns through onActivityResult, where callbackManager dispatches it
        // to the callback registered here.
        LoginManager.getInstance().registerCallback(callbackManager, DialogFacebookLoginCallback(this))
    }

    fun googleLogin(view: View) {
        AppLog.info("==========start Google login")
        EventTracker.track(this@LoginDialogActivity, "event_login_ga", "登录", "点击ga登录",
                "", "", "", "", "", "")
        showLoading()
        GoogleSignInHelper.getApiClient(this).connect()
        // The outcome is handled in onActivityResult, matched against this.requestCode.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(GoogleSignInHelper.getApiClient(this)), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to callbackManager first, whatever its code, so the Facebook flow
        // completes; only the Google code is handled after it.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // A null or unsuccessful result toasts and hides loading. A success forwards the ID
            // token, and loading stays up until DialogLoginStateObserver fires.
            if (result != null && result.isSuccess) {
                AppLog.info("==========Google login success")
                viewModel.loginByGoogle(result.signInAccount?.idToken!!)
            } else {
                AppLog.info("==========Google login failed")
                ToastUtil.showToast(ColorUtils.getString(R.string.login_failed))
                hideLoading()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * For callers that start this dialog for a result: the extra turns loginOnly on, so close
         * and success report RESULT_CANCELED or RESULT_OK.
         */
        fun createIntent(ctx: Context) = Intent(ctx, LoginDialogActivity::class.java).also {
            it.putExtra("isForLoginOnlyAndForResult", true)
            it.flags = 0
        }
    }

    /** Closes the dialog once signed in; a failed sign-in keeps it open and says so. */
    private class DialogLoginStateObserver(private val activity: LoginDialogActivity) : Observer<LoginResultVo?> {
        override fun onChanged(result: LoginResultVo?) {
            activity.hideLoading()
            if (result == null) {
                ToastUtil.showToast(ColorUtils.getString(R.string.login_failed))
                return
            }
            result.toastMessage?.let { ToastUtil.showToast(it) }
            // Only loginOnly callers get RESULT_OK; otherwise the dialog finishes without setting
            // a result.
            if (activity.loginOnly) {
                activity.setResult(Activity.RESULT_OK)
            }
            activity.finish()
        }
    }

    /** Hands a Facebook sign-in on to the server; a cancelled or failed one says so. */
    private class DialogFacebookLoginCallback(private val activity: LoginDialogActivity) : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Loading stays visible here; DialogLoginStateObserver hides it when the server
            // answers.
            activity.viewModel.loginByFacebook(result.accessToken)
        }

        override fun onCancel() {
            activity.hideLoading()
            ToastUtil.showToast(ColorUtils.getString(R.string.login_cancelled))
        }

        override fun onError(error: FacebookException) {
            activity.hideLoading()
            ToastUtil.showToast(ColorUtils.getString(R.string.login_failed))
        }
    }
}
