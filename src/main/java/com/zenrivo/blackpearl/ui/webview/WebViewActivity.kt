/*
 * Shows a web page and lets it call into the app through a JsBridge registered as AndroidWebView,
 * so the page can close the screen, start payments, launch activities, read device info, token and
 * version, show toasts, send tracking data and ask for a share dialog. The URL comes from
 * getLoadUrl, gains a ver parameter when it has no query, and is reloaded whenever the login
 * screen started by a pay call returns. ActivityWebViewClient writes each starting page's URL to
 * pageUrl, and the token and activity-launch calls check it with isAppPage. Bridge calls run off
 * the main thread, so the share request reaches the UI through WebViewHandler.
 */
package com.zenrivo.blackpearl.ui.webview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ActivityWebViewBinding
import com.zenrivo.blackpearl.reader.setting.ReadBackground
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.customview.dialog.ShareDialog
import com.zenrivo.blackpearl.ui.login.LoginDialogActivity
import com.zenrivo.blackpearl.ui.webview.PayCallback
import com.zenrivo.blackpearl.ui.popupdialog.PopupDialog
import com.zenrivo.blackpearl.ui.popupdialog.PopupPresenter
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.util.AppInfo
import com.zenrivo.blackpearl.util.AppLog
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.EventTracker
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.LoginNavigator
import com.zenrivo.blackpearl.util.SystemUtils
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UrlUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.novel.server.api.vo.PaymentMethodVo

import id.novelaku.R

import kotlinx.android.synthetic.main.activity_web_view.*

import java.lang.ref.WeakReference

import org.json.JSONObject

open class WebViewActivity : BaseActivity() {
    companion object {
        /**
         * Used for the login screen started by the pay calls, and onActivityResult reloads the
         * page for any result with this code, whether login succeeded or was cancelled.
         */
        val requestCode = 100

        fun createIntent(ctx: Context,payUrl:String): Intent {
            return Intent(ctx, WebViewActivity::class.java).apply {
                putExtra("url",payUrl)
            }
        }

        /**
         * Parses a flat JSON-like object by removing every brace and double quote, splitting on
         * commas, then splitting each item at its first colon, so {"a":"1","b":"x:y"} gives a=1
         * and b=x:y. An item without a colon makes pair[1] throw, which is logged and turns the
         * whole result to null, as does null input. For example, {"a":"1,2"} yields the item "2",
         * which fails. Spaces are kept and a repeated key keeps its last value.
         */
        fun convertStringToMap(content: String?): HashMap<String, String>? {
            if (content == null) {
                return null
            }
            val content = content.replace("{", "").replace("}", "").replace("\"", "")
            val items = content.split(",").toTypedArray()
            val map: HashMap<String, String> = HashMap()
            try {
                for (item in items) {
                    val pair = item.split(":", limit = 2).toTypedArray()
                    map[pair[0]] = pair[1]
                }
            } catch (e: Exception) {
                AppLog.error("====convertStringToMap failed")
                return null
            }
            return map
        }

        /** True for a page of the app's own server; pages from elsewhere get no app rights. */
        fun isAppPage(url: String?): Boolean = url != null && url.startsWith(UserManager.getBaseUrl() + "/")
    }

    private lateinit var binding: ActivityWebViewBinding
    /**
     * Holds the URL as first loaded, including any added ver parameter, and onActivityResult
     * reloads this rather than the page currently shown.
     */
    private var url: String? = null
    /**
     * It is written by the web client on the main thread and read by bridge methods on the
     * JavaScript bridge thread, hence volatile. It stays null until the first page starts, and
     * isAppPage is false for null.
     */
    @Volatile private var pageUrl: String? = null
    private val messageWhat = 0x01
    /**
     * Built while the activity is constructed on the main thread, so messages run on the main
     * looper, and the activity is held only weakly.
     */
    private val handler: WebViewHandler = WebViewHandler(this)
    override val viewModel: PopupPresenter by lazy(PopupPresenterInitializer(this))

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Companion.requestCode) {
            binding.webview.loadUrl(url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        url = getLoadUrl()
        // Without a URL the screen closes before the binding, settings, bridge or clients are set
        // up.
        if (url == null) {
            finish()
            return
        }
        // A ver parameter is added only when there is no query, so h/pay becomes
        // h/pay?ver=<versionName> while h/pay?id=1 is left unchanged.
        if (!url!!.contains("?")) {
            url = "$url?ver=${AppInfo.getVersionName()}"
        }
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        binding.lifecycleOwner = this
        setContentView(binding.root)
        binding.webview.loadUrl(url)
        // The synthetic webview is looked up in the current content view, which is now
        // binding.root, so these settings reach the same WebView as binding.webview.
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.setSupportZoom(true)
        webview.settings.setBuiltInZoomControls(false)
        webview.settings.allowFileAccess = true
        // Any page this WebView loads can call the @JavascriptInterface methods as
        // AndroidWebView.name(...), and only jsOpenActivity and getToken check the page with
        // isAppPage.
        binding.webview.addJavascriptInterface(JsBridge(), "AndroidWebView")
        binding.webview.webViewClient = ActivityWebViewClient(this)
        webview.webChromeClient = ActivityChromeClient(this)
    }

    /**
     * Subclasses can override this to supply the URL another way, and returning null closes the
     * screen in onCreate.
     */
    open fun getLoadUrl(): String? = intent.getStringExtra("url")

    // 创建一个用于shareContent的方法
    fun openShareDialog(title: String?, url: String?) {
        url ?: return
        ShareDialog(this, url, title).show()
    }

    // 提供给H5调用的接口
    private inner class JsBridge {
        @JavascriptInterface
        fun jsClosePayWebActivity(isPaySuc: Boolean) {
            // finish only schedules closing, so the refresh below still runs, and only when the
            // page reports success.
            finish()
            if (isPaySuc) {
                ColorUtils.refresh()
            }
        }

        @JavascriptInterface
        fun jsOpenActivity(json: String?): Boolean {
            // Refused unless the last started page is on the app's server. The JSON needs pkgName
            // and activityClsName, action defaults to MAIN, and an object param is passed as a
            // string extra, so {"pkgName":"p","activityClsName":"p.A","param":{"k":1}} starts p.A
            // in a new task with param={"k":1}. It returns false for bad JSON, missing names or a
            // failed start.
            if (!isAppPage(pageUrl)) return false
            var obj: JSONObject? = null
            try {
                obj = JSONObject(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            obj ?: return false
            val pkgName = obj.optString("pkgName", "")
            val activityClsName = obj.optString("activityClsName", "")
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(activityClsName)) {
                val component = ComponentName(pkgName, activityClsName)
                val openIntent = Intent()
                val action = obj.optString("action", "android.intent.action.MAIN")
                val param = obj.optJSONObject("param")
                openIntent.component = component
                openIntent.action = action
                openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (param != null) {
                    openIntent.putExtra("param", param.toString())
                }
                try {
                    startActivity(openIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
                return true
            }
            return false
        }

        @JavascriptInterface
        fun jsToast(message: String?) {
            message ?: return
            ToastUtil.showToast(message, true, false)
        }

        @JavascriptInterface
        fun getDeviceToken(): String {
            return SystemUtils.getDeviceInfo()
        }

        @JavascriptInterface
        fun jsIsNightMode():Boolean{
            val info = ReadSettings.getInstance().background()
            // Night mode means the reader's current background has the same index as
            // ReadBackground.NIGHT.
            return info.index==ReadBackground.NIGHT.index
        }

        /**
         * 此方法专门处理H5点击购买后的逻辑
         */
        @JavascriptInterface
        fun openPay(info: String?) {
            // A null or unparseable price returns silently. A user who must log in gets the login
            // screen for a result, and on return the page is reloaded rather than the purchase
            // being resumed.
            info ?: return
            val coinPrice=PopupDialog.parseCoinPriceVo(info)?:return
            if (LoginChecker.needLogin(this@WebViewActivity, true)) {
                startActivityForResult(LoginDialogActivity.createIntent(this@WebViewActivity), Companion.requestCode)
            } else {
                showLoading()
                viewModel.pay(coinPrice,null,0,null,object :PayCallback{
                    override fun payWithPayment(payment: PaymentMethodVo?) {
                        ToastUtil.showToast(getString(R.string.toast_func_unavailable), true, false)
                    }

                    override fun onPayFinish(isSuccess: Boolean, msg: String?) {
                        if (isSuccess){
                            finish()
                        }
                    }

                    override fun showPaymentDialog(payment: ArrayList<PaymentMethodVo?>?) {
                        // A zero cash amount takes the free-trial path. Otherwise the presenter's
                        // payment list goes to the SDK pay request, and a null list does nothing.
                        if (coinPrice.cashAmount == 0) {
                            viewModel.payMoneyDealWithFreeTrial(this@WebViewActivity, coinPrice)
                        } else if(payment!=null) {
                            viewModel.getSdkPayAddress(this@WebViewActivity, payment, coinPrice)
                        }
                    }
                })
            }
        }

        /**
         * 此方法专门处理H5点击购买后的逻辑
         */
        @JavascriptInterface
        fun openPayWithPayment(strCoinPriceVo:String,strPaymentMethodVo: String) {
            // Unlike openPay, a bad price or payment string closes the screen, and the page's
            // chosen payment is used for the SDK request instead of the presenter's list.
            val coinPrice=PopupDialog.parseCoinPriceVo(strCoinPriceVo)
            val paymentVo=PopupDialog.parsePaymentMethod(strPaymentMethodVo)
            if (coinPrice==null||paymentVo==null){
                finish()
                return
            }
            if (LoginChecker.needLogin(this@WebViewActivity, true)) {
                startActivityForResult(LoginDialogActivity.createIntent(this@WebViewActivity), Companion.requestCode)
            } else {
                viewModel.payLoading.value=true
                // Records the start of the payment with the payment's identify value and a fixed
                // page label before pay runs.
                EventTracker.track(this@WebViewActivity, "event_pay_evoke",
                        paymentVo.identify, "充值页", "", "", "", "", "", "")
                viewModel.pay(coinPrice,null,0,null,object :PayCallback{
                    override fun payWithPayment(payment: PaymentMethodVo?) {
                        ToastUtil.showToast(getString(R.string.toast_func_unavailable), true, false)
                    }

                    override fun onPayFinish(isSuccess: Boolean, msg: String?) {
                        if (isSuccess){
                            finish()
                        }
                    }

                    override fun showPaymentDialog(payment: ArrayList<PaymentMethodVo?>?) {
                        if (coinPrice.cashAmount == 0) {
                            viewModel.payMoneyDealWithFreeTrial(this@WebViewActivity, coinPrice)
                        } else {
                            viewModel.getSdkPayAddress(this@WebViewActivity, paymentVo, coinPrice)
                        }
                    }
                })
            }
        }

        @JavascriptInterface
        fun getToken(): String? {
            // Only pages on the app's server get the login token, and any other page, or a call
            // before a page has started, gets null.
            if (!isAppPage(pageUrl)) return null
            return TokenManager.getToken(MyApplication.getInstance())
        }

        @JavascriptInterface
        fun getVersionCode(): String {
            return SystemUtils.getVersionCode().toString()
        }

        /**
         * 模拟调用网址
         */
        @JavascriptInterface
        fun openUri(url: String?) {
            // A null url just closes the screen. When UrlUtil.handleUrl declines the URL and it
            // contains the recharge URI, a logged-out user is sent to login with isVisitor cleared
            // and others to RechargeActivity. The screen closes in every case.
            url ?: return finish()
            if (!UrlUtil.handleUrl(this@WebViewActivity, url)) {
                val rechargeUri = ColorUtils.getString(R.string.uri_recharge)
                if (url.contains(rechargeUri)) { //说明充值页面，要登录
                    if (LoginChecker.needLogin(this@WebViewActivity, true)) {
                        LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
                        LoginNavigator.goLogin(MyApplication.getInstance(), true, false)
                    } else {
                        val intent = Intent(RechargeActivity.createIntent(this@WebViewActivity))
                        startActivity(intent)
                    }
                }
            }
            finish()
        }

        @JavascriptInterface
        fun setWebViewHeight(height: Int) {
        }

        @JavascriptInterface
        fun getPackageName():String{
            return "id.novelaku"
        }

        @JavascriptInterface
        fun sendEvent(eventId:String?,strExObj:String?){
            // Null or empty extra data returns at once. Otherwise the pairs are sorted by key into
            // pageName, widgetID and fromPageName according to the TrackKeys names, and all other
            // keys go into realExtra.
            strExObj?:return
            if (TextUtils.isEmpty(strExObj)){
                return
            }
            var pageName:String?=null
            var widgetID:String?=null
            var fromPageName:String?=null

            // When convertStringToMap fails, the call ends with nothing filled in.
            val extraData= convertStringToMap(strExObj)?:return
            val realExtra= HashMap<String,String>()
            extraData.keys.forEach {
                when(it){
                    TrackKeys.pageNameKey-> pageName=extraData[it]
                    TrackKeys.widgetIdKey-> widgetID=extraData[it]
                    TrackKeys.fromPageNameKey-> fromPageName= extraData[it]
                    else->{
                        extraData[it]?.let { e-> realExtra[it]=e }
                    }
                }
            }
        }

        @JavascriptInterface
        fun showShareDialog(title: String?, url: String?) {
            // This runs on the bridge thread, so title and url travel in a Message's Bundle and
            // WebViewHandler opens the dialog on the main thread.
            val msg = Message()
            val data = Bundle()
            data.putString("title", title)
            data.putString("url", url)

            msg.data = data
            msg.what = messageWhat
            handler.sendMessage(msg)
        }
    }

    /** Creates the page's pay view model, bound to this screen. */
    private class PopupPresenterInitializer(private val activity: WebViewActivity) : () -> PopupPresenter {
        override fun invoke() = PopupPresenter(activity)
    }

    /** Keeps links inside this screen and the page it shows; the loading dialog goes when a page has loaded. */
    private class ActivityWebViewClient(private val activity: WebViewActivity) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Records the URL of each page that starts loading, which is the value the isAppPage
            // checks in the bridge read.
            activity.pageUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            activity.hideLoading()
        }
    }

    /** Shows the page's title as the screen's title. */
    private class ActivityChromeClient(private val activity: WebViewActivity) : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            activity.title = title
        }
    }

    /**
     * Handler() takes the looper of the constructing thread, which is the main thread because the
     * activity creates this handler as a field.
     */
    class WebViewHandler(host: WebViewActivity) : Handler() {

        private val hostRef: WeakReference<WebViewActivity>

        override fun handleMessage(msg: Message?) {
            // If the activity has been collected, the message is dropped, and the weak reference
            // keeps queued messages from holding the activity alive.
            val activity = hostRef.get() ?: return
            if (msg!!.what == activity.messageWhat) {
                // Either value may be null, and openShareDialog shows nothing for a null url.
                val title = msg.data.getString("title")
                val url = msg.data.getString("url")
                activity.openShareDialog(title, url)
            }
        }

        init {
            hostRef = WeakReference(host)
        }

    }

}
