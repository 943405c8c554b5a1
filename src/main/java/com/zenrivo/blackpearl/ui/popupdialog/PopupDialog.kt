/*
 * Shows a web page as a popup dialog, centred or docked at the bottom, and bridges that page to
 * native payment, navigation, tracking and app-info calls. Callers use the companion's start
 * functions, which serialize a dialog or chapter-pay description to JSON in intent extras.
 * onCreate parses them back, sets the window gravity and inflates the layout, then
 * readIntentExtras sizes the web view, installs the JavaScript bridge and loads the content URL
 * with version, coin and novel parameters added. From then on the page drives the dialog through
 * JsBridge: it can resize it, start a pay through the presenter (whose callbacks close the dialog
 * on success), open URIs or activities, or close it. pageUrl is set by the web view client on each
 * page start, and the bridge calls that hand out the token or launch activities check it first.
 */
package com.zenrivo.blackpearl.ui.popupdialog

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.zenrivo.baselib.net.TokenManager
import com.zenrivo.blackpearl.MyApplication
import com.zenrivo.blackpearl.databinding.ActivityWebPopupdialogBinding
import com.zenrivo.blackpearl.ui.base.BaseActivity
import com.zenrivo.blackpearl.ui.recharge.RechargeActivity
import com.zenrivo.blackpearl.ui.webview.WebViewActivity
import com.zenrivo.blackpearl.ui.webview.PayCallback
import com.zenrivo.blackpearl.util.ColorUtils
import com.zenrivo.blackpearl.util.DensityUtil
import com.zenrivo.blackpearl.util.LoginChecker
import com.zenrivo.blackpearl.util.LoginNavigator
import com.zenrivo.blackpearl.util.MyActivityManager
import com.zenrivo.blackpearl.util.SystemUtils
import com.zenrivo.blackpearl.util.ToastUtil
import com.zenrivo.blackpearl.util.TrackKeys
import com.zenrivo.blackpearl.util.UrlUtil
import com.zenrivo.blackpearl.util.UserManager
import com.zenrivo.blackpearl.reader.setting.ReadBackground
import com.zenrivo.blackpearl.reader.setting.ReadSettings
import com.zenrivo.novel.server.api.query.ChapterPayInfoQuery
import com.zenrivo.novel.server.api.vo.ChapterPayInfoVo
import com.zenrivo.novel.server.api.vo.CoinPriceVo
import com.zenrivo.novel.server.api.vo.DialogInfoVo
import com.zenrivo.novel.server.api.vo.PaymentMethodVo
import com.squareup.moshi.Moshi

import id.novelaku.R

import java.util.HashMap

import org.json.JSONObject

class PopupDialog : BaseActivity() {

    companion object {

        /**
         * Builds a new Moshi adapter on every call; the resulting string travels in the
         * "dialog_data" extra, and onCreate reads it back with parseDialogInfo.
         */
        fun DialogInfoVo.toJsonString(): String {
            val jsonAdapter = Moshi.Builder().build().adapter(DialogInfoVo::class.java)
            return jsonAdapter.toJson(this)
        }

        /**
         * Any parse exception is printed and turned into null, so a bad extra never throws out of
         * onCreate. A null here, with no pay data either, makes the dialog finish at once.
         */
        fun parseDialogInfo(strJson: String): DialogInfoVo? {
            val jsonAdapter = Moshi.Builder().build().adapter(DialogInfoVo::class.java)
            return try {
                jsonAdapter.fromJson(strJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Same serialization for chapter-pay data, which travels in the "pay_data" extra.
         */
        fun ChapterPayInfoVo.toJsonString(): String {
            val jsonAdapter = Moshi.Builder().build().adapter(ChapterPayInfoVo::class.java)
            return jsonAdapter.toJson(this)
        }

        /**
         * Reads the "pay_data" extra back; malformed JSON gives null instead of an exception.
         */
        fun parseChapterPayInfo(strJson: String): ChapterPayInfoVo? {
            val jsonAdapter = Moshi.Builder().build().adapter(ChapterPayInfoVo::class.java)
            return try {
                jsonAdapter.fromJson(strJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Used by both pay bridge calls on page-supplied JSON; a null result makes them show
         * "param error!" and close the dialog.
         */
        fun parseCoinPriceVo(strJson: String): CoinPriceVo? {
            val jsonAdapter = Moshi.Builder().build().adapter(CoinPriceVo::class.java)
            return try {
                jsonAdapter.fromJson(strJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Parses the payment method the page chose in openPayWithPayment; null on bad JSON is
         * handled the same way as a bad coin price.
         */
        fun parsePaymentMethod(strJson: String): PaymentMethodVo? {
            val jsonAdapter = Moshi.Builder().build().adapter(PaymentMethodVo::class.java)
            return try {
                jsonAdapter.fromJson(strJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Starts the dialog for a chapter purchase. With no requestCode it is started plainly with
         * FLAG_ACTIVITY_NEW_TASK. With a requestCode it is started for result, and the code is
         * also put in the extras so the dialog knows to set RESULT_CANCELED when it closes.
         * chapterId is only added when novelId is non-null.
         */
        fun startPayPopup(ctx: Activity, vo: ChapterPayInfoVo, entrance: Int, novelId: Long?, chapterId: Long?, autoBuy: Boolean, requestCode: Int? = null) {
            val intent = Intent(ctx, PopupDialog::class.java)
            intent.putExtra("pay_data", vo.toJsonString())
            intent.putExtra("entrance", entrance)
            if (requestCode == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (novelId != null) {
                intent.putExtra("novelId", novelId)
                intent.putExtra("chapterId", chapterId)
            }
            intent.putExtra("autobuy", autoBuy)
            if (requestCode != null) {
                intent.putExtra("requestCode", requestCode)
                ctx.startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }
        }

        /**
         * Same extras as startPayPopup, but the payload goes in "dialog_data", so the dialog shows
         * this DialogInfoVo directly and payInfo stays null.
         */
        fun startDialogWithEntrance(ctx: Activity, vo: DialogInfoVo, entrance: Int, novelId: Long?, chapterId: Long?, autoBuy: Boolean, requestCode: Int? = null) {
            val intent = Intent(ctx, PopupDialog::class.java)
            intent.putExtra("dialog_data", vo.toJsonString())
            intent.putExtra("entrance", entrance)
            if (requestCode == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (novelId != null) {
                intent.putExtra("novelId", novelId)
                intent.putExtra("chapterId", chapterId)
            }
            intent.putExtra("autobuy", autoBuy)
            if (requestCode != null) {
                intent.putExtra("requestCode", requestCode)
                ctx.startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }
        }


        /**
         * Sends no entrance, novelId or autobuy extras, so the dialog keeps entrance 0, null novel
         * and chapter ids and autoBuy true.
         */
        fun startDialogForResult(ctx: Activity, vo: DialogInfoVo, requestCode: Int? = null) {

            val intent = Intent(ctx, PopupDialog::class.java)
            intent.putExtra("dialog_data", vo.toJsonString())
            if (requestCode == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (requestCode != null) {
                intent.putExtra("requestCode", requestCode)
                ctx.startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }

        }

        /**
         * When novelId is given, chapterId is stored as the literal 0, so the dialog ends up with
         * chapterId 0 instead of null.
         */
        fun startDialogForNovel(ctx: Activity, vo: DialogInfoVo, novelId: Long?, requestCode: Int? = null) {

            val intent = Intent(ctx, PopupDialog::class.java)
            intent.putExtra("dialog_data", vo.toJsonString())
            if (requestCode == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (novelId != null) {
                intent.putExtra("novelId", novelId)
                intent.putExtra("chapterId", 0)
            }
            if (requestCode != null) {
                intent.putExtra("requestCode", requestCode)
                ctx.startActivityForResult(intent, requestCode)
            } else {
                ctx.startActivity(intent)
            }
        }
    }


    /**
     * Back never closes the dialog directly; the page decides through closeIfClosable, so a back
     * press can do nothing.
     */
    override fun onBackPressed() {
        closeIfClosable()
    }

    /**
     * On KitKat and later this asks the page's isDialogClosable() and closes only when the
     * returned value is exactly "true"; any other result, such as "false", leaves the dialog open.
     * Below KitKat it closes unconditionally, posted to the web view's queue.
     */
    fun closeIfClosable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            binding.webview.evaluateScript("javascript:isDialogClosable()") { value ->
                if (TextUtils.equals("true", value)) {
                    finishWithState(false)
                }
            }
        } else {
            binding.webview.post {
                finishWithState(false)
            }
        }

    }

    /**
     * Most close paths end here. isCancel is true only when the page calls
     * closeDialogWithCancelState. jsClosePayWebActivity finishes without passing through here, so
     * that close sets no result and reports nothing. The close is reported only when the shown
     * dialog info has an id.
     */
    fun finishWithState(isCancel: Boolean) {

        finish()
        if(requestCode != null) {
            setResult(Activity.RESULT_CANCELED)
        }
        dialogInfo?.id?.let {
            viewModel.reportClose(it, isCancel, chapterId)
        }

    }

    /**
     * What the dialog shows. On a pay launch, onCreate replaces it with
     * payInfo.priceSelectDialogInfo.
     */
    private var dialogInfo: DialogInfoVo? = null
    /**
     * Non-null only on a pay launch. It adds the coin parameter to the URL and lets the pay bridge
     * calls build a chapter query.
     */
    protected var payInfo: ChapterPayInfoVo? = null

    /**
     * Both ids stay null unless the matching extra is present; a null id means the pay calls send
     * no chapter query.
     */
    private var novelId: Long? = null
    private var chapterId: Long? = null
    private var entrance = 0

    /**
     * Non-null only when the dialog was started for result; it gates every setResult call.
     */
    private var requestCode: Int? = null
    /**
     * Volatile because the web view client writes it on the UI thread, while JsBridge methods read
     * it on the WebView's background thread.
     */
    @Volatile private var pageUrl: String? = null

    override val viewModel: PopupPresenter by lazy { PopupPresenter(this) }

    /**
     * Defaults to true and is only overridden by the "autobuy" extra; it is copied into the
     * chapter query when a pay starts.
     */
    private var autoBuy = true

    private lateinit var binding: ActivityWebPopupdialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("dialog_data")){
            val dialogJson = intent.getStringExtra("dialog_data")
            dialogInfo = dialogJson?.let { parseDialogInfo(it) }
        }
        if (intent.hasExtra("pay_data")) {
            val dialogJson = intent.getStringExtra("pay_data")
            payInfo = dialogJson?.let { parseChapterPayInfo(it) }
        }
        if (intent.hasExtra("requestCode")){
            // The -1 default is never used, because hasExtra was checked first.
            requestCode = intent.getIntExtra("requestCode", -1)
        }
        // Neither payload parsed. The dialog closes before the layout is inflated, returning
        // RESULT_CANCELED if a caller waits for a result.
        if(dialogInfo == null && payInfo == null) {
            if(requestCode != null) {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
            return
        }

        // If both extras were sent, the pay data wins: the nested price-select dialog replaces any
        // dialog_data.
        if(payInfo != null)
            dialogInfo = payInfo?.priceSelectDialogInfo

        // showStyle 0 centres the window; any other value docks it to the bottom. readIntentExtras
        // then also drops the side margins and swaps the close icon.
        when(dialogInfo!!.showStyle) {
            0 ->
                window.setGravity(Gravity.CENTER)
            else -> {
                window.setGravity(Gravity.BOTTOM)
            }
        }

        // With no decor padding and MATCH_PARENT width the dialog spans the screen. WRAP_CONTENT
        // height lets the web view's height decide the dialog's height.
        window.decorView.setPadding(0, 0, 0, 0)

        // Reassigning the attributes makes the window apply the changed width and height.
        window.attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
        }?.let {
            window.attributes = it
        }


        // Inflated only after the window is set up; everything below, including readIntentExtras,
        // needs binding.
        binding = ActivityWebPopupdialogBinding.inflate(layoutInflater)

        binding.lifecycleOwner = this
        setContentView(binding.root)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        binding.ivCloseDialog1.setOnClickListener(closeClickListener)
        binding.ivCloseDialog.setOnClickListener(closeClickListener)

        observeViewModel()
        // Registered with the shared activity manager here and removed again in onDestroy.
        MyActivityManager.getInstance().addActivity(this)

        // Despite its name, this also sizes the web view, configures it and loads the page, so it
        // must run after binding exists.
        readIntentExtras(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        MyActivityManager.getInstance().removeActivity(this)
    }

    /**
     * Reads the remaining extras, lays out the web view for the chosen style, installs the bridge
     * and clients, then loads the content URL and reports the show.
     */
    private fun readIntentExtras(intent: Intent) {
        entrance = intent.getIntExtra("entrance", 0)
        if (intent.hasExtra("novelId")) {
            novelId = intent.getLongExtra("novelId", 0)
        }
        if (intent.hasExtra("chapterId")) {
            chapterId = intent.getLongExtra("chapterId", 0)
        }
        if(intent.hasExtra("autobuy")){
            autoBuy = intent.getBooleanExtra("autobuy", true)
        }

        val containerLayoutParams = binding.webview.layoutParams as LinearLayout.LayoutParams
        if(containerLayoutParams != null) {
            // Style 0 keeps the margins and uses ivCloseDialog. Bottom style removes the side
            // margins and uses ivCloseDialog1, which the height cap below reserves extra room for.
            when(dialogInfo!!.showStyle) {
                0 -> {
                    binding.ivCloseDialog.visibility = View.VISIBLE
                    binding.ivCloseDialog1.visibility = View.GONE
                }
                else -> {
                    containerLayoutParams.leftMargin = 0
                    containerLayoutParams.rightMargin = 0
                    binding.ivCloseDialog.visibility = View.GONE
                    binding.ivCloseDialog1.visibility = View.VISIBLE
                }
            }
            // A positive contentHeight is capped at the screen height minus dp2px(90), or minus
            // dp2px(120) when ivCloseDialog1 shows. For example, with a screen height of 2000 and
            // a dp2px result of 330, a requested 1800 becomes 1670. Zero or negative keeps the
            // layout's own height.
            var contentHeight = dialogInfo!!.contentHeight!!
            if(contentHeight > 0) {
                var rightMarginDp = 90.0f
                if (binding.ivCloseDialog1.visibility == View.VISIBLE) {
                    rightMarginDp += 30.0f
                }
                contentHeight = Math.min(contentHeight, DensityUtil.getScreenHeight(this) - DensityUtil.dp2px(this, rightMarginDp))
                containerLayoutParams.height = contentHeight
            }
            binding.webview.layoutParams = containerLayoutParams
            binding.webViewContainer.requestLayout()
        }

        // JavaScript must be on for the bridge and for the isDialogClosable check; zoom is fully
        // disabled.
        val webSettings = binding.webview.settings
        webSettings.javaScriptEnabled = true //跟js交互
        webSettings.domStorageEnabled = true //设置适应Html5的一些方法
        webSettings.setSupportZoom(false)
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(false) //支持缩放，默认为true
        webSettings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.builtInZoomControls = false
        webSettings.allowFileAccess = true // 允许访问文件

        //@JavascriptInterface方法是给网页在js里面调用的方法: window.AndroidWebView.xxx();
        binding.webview.addJavascriptInterface(JsBridge(), "AndroidWebView")

        // The web view client records pageUrl for the bridge's isAppPage checks; the long-click
        // listener consumes long presses.
        binding.webview.setWebViewClient(PopupWebViewClient(this))

        binding.webview.setWebChromeClient(PopupWebChromeClient(this))

        binding.webview.setOnLongClickListener (PopupLongClickListener(this))

        // A dialog without a content URL closes at once and is reported as a normal, non-cancel
        // close.
        val contentUri = dialogInfo!!.contentUri
        if (contentUri == null) {
            finishWithState(false)
            return
        }
        //追加App版本
        var url: String = contentUri
        // The app version code is always appended as "ver".
        val appVersionCode = SystemUtils.getVersionCode()
        url = UrlUtil.addParameter(url, "ver", appVersionCode.toString())

        // The coin parameter is discountPrice minus the user's coins, or 0 if either value is
        // missing. For example, price 50 and balance 30 give coin=20, and balance 80 gives
        // coin=-30, which is passed on as is. It is appended with "?" or "&" depending on whether
        // the URL already has a query.
        if (payInfo != null) {
            //coin
            var discount = 0
            if(UserManager.userInfo.value?.coin != null && payInfo!!.discountPrice != null) {
                discount = payInfo!!.discountPrice!! - UserManager.userInfo.value?.coin!!
            }
            if(!url.contains('?')) {
                url += "?coin=" + discount
            }
            else{
                url += "&coin=" + discount
            }
        }

        // novelId is added only when it is positive, so the 0 from a missing extra never reaches
        // the URL.
        if(novelId != null && novelId!! > 0){
            url = UrlUtil.addParameter(url, "novelId", novelId.toString())
        }
        binding.webview.loadUrl(url)
        // The show is reported once per creation, right after the load starts.
        viewModel.reportShow(dialogInfo!!.id, novelId)
    }


    override fun observeViewModel() {
    }

    /**
     * Exposed to the page as window.AndroidWebView. The WebView calls these methods on its own
     * background thread, which is why setWebViewHeight hops to the UI thread.
     */
    inner class JsBridge {

        /**
         * Closes and reports the close as not cancelled.
         */
        @JavascriptInterface
        fun closeDialogWithOkState() {
            finishWithState(false)
        }

        /**
         * The only path that reports a close as cancelled.
         */
        @JavascriptInterface
        fun closeDialogWithCancelState() {
            finishWithState(true)
        }

        /**
         * 携带支付方式的Web支付
         */
        @JavascriptInterface
        fun openPayWithPayment(strCoinPriceVo: String, strPaymentMethodVo: String) {
            // Both JSON arguments must parse, or the dialog shows "param error!" and closes. Users
            // who are not logged in, or are visitors, are sent to login, the visitor flag is
            // cleared and the dialog closes without paying.
            val coinPrice = parseCoinPriceVo(strCoinPriceVo)
            val paymentMethod = parsePaymentMethod(strPaymentMethodVo)
            if ((coinPrice == null) || (paymentMethod == null)) {
                ToastUtil.showToast("param error!", false, false)
                finishWithState(false)
                return
            }

            if (LoginChecker.needLogin(this@PopupDialog, true)) {
                LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
                LoginNavigator.goLogin(MyApplication.getInstance(), true, false)
                finishWithState(false)
                return
            }

            // A chapter query is attached only when the chapter id, novel id and pay info are all
            // present; otherwise the pay carries no chapter to buy.
            var chapterQuery: ChapterPayInfoQuery? = null
            if (chapterId != null && novelId != null && payInfo != null) {
                chapterQuery = ChapterPayInfoQuery()
                chapterQuery.novelId = novelId
                chapterQuery.chapterId = chapterId
                chapterQuery.discountPrice = payInfo!!.discountPrice
                chapterQuery.count = payInfo!!.count
                chapterQuery.type = payInfo!!.type
                chapterQuery.autoBuy = autoBuy
            }
            // The loading flag is raised before the pay request so the bound layout can show
            // progress.
            viewModel.payLoading.value = true
            // PopupPaymentCallback always uses the method the page passed in.
            viewModel.pay(coinPrice, novelId, entrance, chapterQuery, PopupPaymentCallback(this, paymentMethod, coinPrice))
        }


        /**
         * Web支付
         */
        @JavascriptInterface
        fun openPay(libraCoinPriceJsonStr: String?) {
            // A null or unparsable price shows "param error!" and closes the dialog without a pay.
            val libraCoinPrice = if (libraCoinPriceJsonStr != null) parseCoinPriceVo(libraCoinPriceJsonStr) else null
            if (libraCoinPrice == null) {
                ToastUtil.showToast("param error!", false, false)
                finishWithState(false)
                return
            }


            // Same login gate as openPayWithPayment: not logged in or visitor means login screen
            // and close.
            if (LoginChecker.needLogin(this@PopupDialog, true)) {
                LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
                LoginNavigator.goLogin(MyApplication.getInstance(), true, false)
                finishWithState(false)
                return
            }

            var chapterQuery: ChapterPayInfoQuery? = null
            if (chapterId != null && novelId != null && payInfo != null) {
                chapterQuery = ChapterPayInfoQuery()
                chapterQuery.novelId = novelId
                chapterQuery.chapterId = chapterId
                chapterQuery.discountPrice = payInfo!!.discountPrice
                chapterQuery.count = payInfo!!.count
                chapterQuery.type = payInfo!!.type
                chapterQuery.autoBuy = autoBuy
            }

            viewModel.payLoading.value = true

            // PopupPayCallback uses whatever payment choice the presenter passes back, rather than
            // a fixed method.
            viewModel.pay(libraCoinPrice, novelId, entrance, chapterQuery, PopupPayCallback(this, libraCoinPrice))
        }

        /**
         * 打开指定的地址
         */
        @JavascriptInterface
        fun openUri(uri: String?) {
            // A null URI just closes the dialog.
            if (uri == null) {
                finishWithState(false)
                return
            }
            // UrlUtil gets the first chance at the URI. Only if it does not handle it is the URI
            // checked for the recharge scheme from the string resources, which opens recharge
            // (mode 2, with the novel) or login. The dialog closes afterwards in every case.
            if (!UrlUtil.handleUrl(this@PopupDialog,uri)) {
                // 识别特定的协议
                var rechargeUri: String =  ColorUtils.getString(R.string.uri_recharge)
                if (uri.contains(rechargeUri)) {
                    // 当前未登陆或者游客模式 要登陆
                    if (LoginChecker.needLogin(this@PopupDialog, true)) {
                        LoginChecker.putBoolean(MyApplication.getInstance(), "isVisitor", false)
                        LoginNavigator.goLogin(MyApplication.getInstance(), true, false)

                    }else {
                        val intent = Intent(RechargeActivity.createIntent(this@PopupDialog, 2, novelId))
                        startActivity(intent)
                    }
                }
            }
            finishWithState(false)
        }

        /**
         * 发送埋点事件
         */
        @JavascriptInterface
        fun sendEvent(eventKey: String?, eventParams: String?) {
            // Empty params, or params that do not convert to a map, are ignored.
            if (TextUtils.isEmpty(eventParams)) {
                return
            }
           val hashMap = WebViewActivity.convertStringToMap(eventParams!!)?: return

            // Values under the page-name, from-page and widget-id track keys are read but not
            // copied; every other key with a non-null value goes into customParam.
            val customParam = HashMap<String, String>()
            for (key in hashMap.keys) {
                when (key) {
                    TrackKeys.pageNameKey -> hashMap[key]
                    TrackKeys.fromPageNameKey -> hashMap[key]
                    TrackKeys.widgetIdKey -> hashMap[key]
                    else -> hashMap[key]?.let {
                        customParam.put(key, it)}
                }
            }

        }



        @JavascriptInterface
        fun setWebViewHeight(height: Int) {
            // Layout changes must happen on the UI thread. The requested height gets the same
            // screen cap as the initial layout, and nothing changes while the current height
            // already equals the request.
            runOnUiThread {
                val containerLayoutParams = binding.webview.layoutParams as? LinearLayout.LayoutParams
                if (containerLayoutParams != null) {
                    if(containerLayoutParams.height != height) {
                        var rightMarginDp = 90.0f
                        if (binding.ivCloseDialog1.visibility == View.VISIBLE) {
                            rightMarginDp += 30.0f
                        }
                        val adjustHeight = Math.min(height, DensityUtil.getScreenHeight(this@PopupDialog) - DensityUtil.dp2px(this@PopupDialog, rightMarginDp))
                        containerLayoutParams.height = adjustHeight
                        binding.webViewContainer.requestLayout()
                    }
                }
            }
        }

        @JavascriptInterface
        fun jsClosePayWebActivity(refreshAfterClose: Boolean) {
            // Closes without a result or close report. When asked, it also calls
            // ColorUtils.refresh after the close.
            finish()
            if (refreshAfterClose) {
                ColorUtils.refresh()
            }
        }

        @JavascriptInterface
        fun getToken(): String? {
            // The login token is only given to pages that WebViewActivity.isAppPage accepts,
            // judged by the most recent page start; any other page gets null.
            if (!WebViewActivity.isAppPage(pageUrl)) return null
            return TokenManager.getToken(MyApplication.getInstance())
        }


        /**
         * 获取App版本编号
         */
        @JavascriptInterface
        fun getVersionCode(): String {
            // The same version code that onCreate appended to the URL as "ver".
            val appVersionCode = SystemUtils.getVersionCode()
            return appVersionCode.toString()
        }

        /**
         * 获取包名
         * 定值
         */
        @JavascriptInterface
        fun getPackageName(): String {
            // A fixed string, not read from the context's package.
            return "id.novelaku"

        }
        /**
         * 支持 弹窗推广打开指定app内Acitivity
         * JSON格式：
         * {
         *  pkgName : 包名，必填
         *  activityClsName：ClassName的全名, 必填
         *  param : json字符串, 可为空
         *  action:自定义action,可为空
         * }
         */
        @JavascriptInterface
        fun jsOpenActivity(activityJson: String?) : Boolean {
            // Returns false for pages that are not app pages, and for JSON that does not parse,
            // including a null argument. pkgName and activityClsName are both required. The action
            // defaults to ACTION_MAIN. "param" is forwarded as a string extra only when it is a
            // JSON object; a plain string value is dropped. Start failures are caught and return
            // false.
            if (!WebViewActivity.isAppPage(pageUrl)) return false
            var success = false
            var jsonObject: JSONObject? = null

            try{
                jsonObject= JSONObject(activityJson)
            }catch (e:Exception) {
                e.printStackTrace()
            }
            jsonObject?.apply out@{
                val pkgName: String =  this@out.optString("pkgName", "")
                val activityClsName:String = this@out.optString("activityClsName", "")
                if(!pkgName.isNullOrEmpty() && !activityClsName.isNullOrEmpty()) {
                    var cmpName = ComponentName(pkgName, activityClsName)
                    var intent = Intent()
                    val action: String = this@out.optString("action", Intent.ACTION_MAIN)
                    val param: JSONObject? = this@out.optJSONObject("param")
                    intent.component = cmpName
                    intent.action = action
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    param?.apply {
                        intent.putExtra("param", param.toString())
                    }
                    try{
                        startActivity(intent)
                        success = true
                    }catch (e:Exception){
                        e.printStackTrace()
                        success = false
                    }
                }
            }

            return success
        }


        /**
         * 是否夜间模式
         */
        @JavascriptInterface
        fun jsIsNightMode(): Boolean {
            // Night mode means the reader's current background has the same index as
            // ReadBackground.NIGHT.
            return ReadSettings.getInstance().background().index == ReadBackground.NIGHT.index
        }

        /**
         * 获取DeviceToken
         */
        @JavascriptInterface
        fun getDeviceToken() : String {
            // Returns whatever SystemUtils.getDeviceInfo reports.
            return SystemUtils.getDeviceInfo()
        }

        /**
         * 显示toast
         */
        @JavascriptInterface
        fun jsToast(msg: String?) {
            // Null messages are ignored; others show as a toast.
            if (msg != null) {
                ToastUtil.showToast(msg, true, false)
            }
        }
    }

    /**
     * Shared by both close icons, so a tap closes only if the page's isDialogClosable() agrees.
     */
    private val closeClickListener = View.OnClickListener {
        closeIfClosable()
    }

    /** A pay with the method the page chose: the order's methods are not offered again. */
    private inner class PopupPaymentCallback(bridge: JsBridge, private val payment: PaymentMethodVo, private val coinPrice: CoinPriceVo) : PayCallback {
        /**
         * The presenter's argument is ignored in favour of the method fixed at construction.
         */
        override fun payWithPayment(payment: PaymentMethodVo?) {
            viewModel.getSdkPayAddress(this@PopupDialog, this.payment, coinPrice)
        }

        /**
         * Only a successful pay closes the dialog; a failure leaves it open so the page can try
         * again.
         */
        override fun onPayFinish(isSuccess: Boolean, msg: String?) {
            if (isSuccess) finishWithState(false)
        }

        /**
         * Even when the presenter wants to offer a choice, the fixed method is used straight away.
         */
        override fun showPaymentDialog(payment: ArrayList<PaymentMethodVo?>?) {
            viewModel.getSdkPayAddress(this@PopupDialog, this.payment, coinPrice)
        }
    }

    /** A pay where the user chooses among the order's methods. */
    private inner class PopupPayCallback(bridge: JsBridge, private val coinPrice: CoinPriceVo) : PayCallback {
        override fun payWithPayment(payment: PaymentMethodVo?) {
            // A null choice does nothing; otherwise the chosen method is sent to the presenter
            // with the same price.
            payment?.let { viewModel.getSdkPayAddress(this@PopupDialog, it, coinPrice) }
        }

        /**
         * Closes only on success, the same way as PopupPaymentCallback.
         */
        override fun onPayFinish(isSuccess: Boolean, msg: String?) {
            if (isSuccess) finishWithState(false)
        }

        override fun showPaymentDialog(payment: ArrayList<PaymentMethodVo?>?) {
            // Passes the offered list on to the presenter's getSdkPayAddress; a null list does
            // nothing.
            payment?.let { viewModel.getSdkPayAddress(this@PopupDialog, it, coinPrice) }
        }
    }

    /** Keeps the dialog's links inside its web view, and the page it shows. */
    private class PopupWebViewClient(private val dialog: PopupDialog) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Every page start, redirects included, overwrites pageUrl, so the bridge's app-page
            // checks always judge the latest page.
            dialog.pageUrl = url
        }
    }

    private class PopupWebChromeClient(private val dialog: PopupDialog) : WebChromeClient()

    /** A long press on the dialog's page does nothing (no text selection or link menu). */
    private class PopupLongClickListener(private val dialog: PopupDialog) : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean = true
    }
}
