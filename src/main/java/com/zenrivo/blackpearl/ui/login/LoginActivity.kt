/*
 * Sign-in screen offering Facebook, Google and guest login, each of which ends in a LoginViewModel
 * call whose outcome arrives through the LiveData that LoginStateObserver watches. Facebook's
 * reply comes back through onActivityResult into callbackManager, which dispatches to
 * FacebookLoginCallback; Google's reply is picked out in onActivityResult by requestCodeGoogle.
 * Both provider flows call showLoading when they start. Cancellation, errors, a failed Google
 * result and each view-model emission call hideLoading. A non-null login result sets RESULT_OK and
 * finishes the screen, while a null one only shows a failure toast.
 */
package com.zenrivo.blackpearl.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.zenrivo.blackpearl.databinding.ActivityLoginBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.util.AppLog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.GoogleSignInHelper
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.novel.server.api.vo.LoginResultVo
import id.novelaku.R
import kotlinx.android.synthetic.main.activity_login.*
import java.util.Arrays

class LoginActivity : BaseActivity() {

    override val viewModel: LoginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    /**
     * The Facebook CallbackManager; onActivityResult must feed it or the Facebook callback never
     * fires.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    private var fromKey: String? = null

    /**
     * Tags the Google sign-in activity result so onActivityResult can tell it apart from any other
     * result passing through.
     */
    private val requestCodeGoogle: Int = 1000

    override fun getStatusBarColor(): Int = ColorUtils.getColor(R.color.colorWhite)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are reached afterwards through the synthetic accessors such as img_close, not
        // through the binding object.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_login) as ActivityLoginBinding
        // Exactly one of the two views is visible: when the "firstSkip" flag from LoginChecker is
        // true the close icon shows and the visitor entry is hidden, otherwise the reverse.
        if (LoginChecker.getBoolean(this, "firstSkip")) {
            img_close.visibility = View.VISIBLE
            view_visitor.visibility = View.GONE
        } else {
            img_close.visibility = View.GONE
            view_visitor.visibility = View.VISIBLE
        }
        if (intent.hasExtra("key_from")) {
            fromKey = intent.getStringExtra("key_from")
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Registered with this activity as lifecycle owner, so results are delivered only while
        // the screen is started and the observer is dropped on destroy.
        viewModel.getLoginResult().observe(this, LoginStateObserver(this))
    }

    /**
     * Opens WebViewActivity with the page address in the "url" extra; webToPrivacy does the same
     * for the privacy page.
     */
    fun webToAgreement(view: View) {
        val intent = Intent()
        intent.setClass(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://privacy.reader.example/terms.html")
        startActivity(intent)
    }

    fun webToPrivacy(view: View) {
        val intent = Intent()
        intent.setClass(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://privacy.reader.example/privacy.html")
        startActivity(intent)
    }

    /**
     * Logs and tracks the click, shows loading, then starts Facebook login asking for
     * public_profile and email. The answer returns via onActivityResult and callbackManager to the
     * FacebookLoginCallback registered here.
     */
    fun facebookLogin(view: View) {
        AppLog.info("==========start Facebook login")
        EventTracker.track(this@LoginActivity, "event_login_fb", "登录", "点击fb登录",
                "", "", "", "", "", "")
        showLoading()
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))
    }

    fun googleLogin(view: View) {
        AppLog.info("==========start Google login")
        EventTracker.track(this@LoginActivity, "event_login_ga", "登录", "点击ga登录",
                "", "", "", "", "", "")
        showLoading()
        // The same helper client is connected and then used to build the sign-in intent; the
        // outcome is handled in onActivityResult under requestCodeGoogle.
        GoogleSignInHelper.getApiClient(this).connect()
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(GoogleSignInHelper.getApiClient(this)), requestCodeGoogle)
    }

    fun guestMode(view: View) {
        // No loading indicator is shown here; the guest result still reaches LoginStateObserver,
        // which calls hideLoading regardless.
        viewModel.loginAsGuest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to callbackManager first, whatever its request code, so the Facebook
        // result reaches its callback; only the Google code is handled below.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeGoogle) {
            // A null or unsuccessful result, such as the user backing out, takes the failure
            // branch. A success passes the ID token on, and loading stays visible until
            // LoginStateObserver fires.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result != null && result.isSuccess) {
                AppLog.info("==========Google login success")
                viewModel.loginByGoogle(result.signInAccount?.idToken!!)
            } else {
                AppLog.info("==========Google login failed")
                ToastUtil.showToast(ColorUtils.getString(R.string.login_failed))
                hideLoading()
            }
        }
        // Called last so BaseActivity still receives every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Closes the screen once signed in; a failed sign-in keeps it open and says so. */
    private class LoginStateObserver(private val activity: LoginActivity) : Observer<LoginResultVo?> {
        override fun onChanged(result: LoginResultVo?) {
            activity.hideLoading()
            if (result == null) {
                ToastUtil.showToast(ColorUtils.getString(R.string.login_failed))
                return
            }
            // The server's optional message is shown before closing; RESULT_OK tells a caller that
            // started this screen for a result that sign-in succeeded.
            result.toastMessage?.let { ToastUtil.showToast(it) }
            activity.setResult(RESULT_OK)
            activity.finish()
        }
    }

    /** Hands a Facebook sign-in on to the server; a cancelled or failed one says so. */
    private class FacebookLoginCallback(private val activity: LoginActivity) : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // Loading is not hidden here; LoginStateObserver hides it once the server login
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
