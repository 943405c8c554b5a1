/*
 * Runs each public simplead call once, in order, against a SimpleadServer at the simplead_base_url
 * resource, and prints each reply and some kept state instead of asserting. Replies pass from the
 * shared listener into a queue, and show waits for one reply per request; replied and logged read
 * the latest reply or the simplead log lines. Order matters: register and guest login come first,
 * the drawn prize and the voucher code from earlier replies feed later calls, and the order from
 * the vendor list feeds the confirmation and googlePayment.
 */
package com.sdk.ifn.r.simplead.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.sdk.ifn.r.simplead.AsyncGet
import com.sdk.ifn.r.simplead.AsyncRncryptor
import com.sdk.ifn.r.simplead.BoilerplateResponse
import com.sdk.ifn.r.simplead.BoilerplateUniversal
import com.sdk.ifn.r.simplead.BoilerplateWebapi
import com.sdk.ifn.r.simplead.InterfaceCallbackSdk
import com.sdk.ifn.r.simplead.PurchaseProcess
import com.sdk.ifn.r.simplead.R
import com.sdk.ifn.r.simplead.Sdk
import com.sdk.ifn.r.simplead.SdkProcess
import com.sdk.ifn.r.simplead.Webapi
import com.sdk.ifn.r.simplead.cfgsdksimple
import com.zenrivo.standin.simplead.SimpleadServer
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The embedded library com.sdk.ifn.r.simplead as a caller uses it (README, "The simplead
 * library"): the caller's part only, against the library's server stand-in. Each public call is
 * made once and what comes back is printed.
 */
@RunWith(RobolectricTestRunner::class)
class SimpleadExample {
    /**
     * Library callbacks may come on another thread, so the queue hands each reply to the test
     * thread as text prefixed with success or failure.
     */
    private val replies = LinkedBlockingQueue<String>()
    /** The last reply that the library handed back: "success <its JSON>" or "failure <its JSON>". */
    private var reply = ""
    private val listener = object : InterfaceCallbackSdk {
        override fun onSuccessSdk(r: BoilerplateResponse?) { replies.put("success ${r?.raw}") }
        override fun onFailureSdk(r: BoilerplateResponse?) { replies.put("failure ${r?.raw}") }
    }

    /**
     * Builds a fresh boilerplate with the game id and sdk key from resources, runs the request,
     * waits up to 20 seconds for one reply and prints it. A timeout leaves reply empty rather than
     * failing the run. The boilerplate is returned so that fields the library filled in can be
     * read afterwards.
     */
    private fun show(job: String, send: (BoilerplateWebapi) -> Unit): BoilerplateWebapi {
        val boilerplate = BoilerplateWebapi.init()
        boilerplate.game = Sdk.Activity_.getString(R.string.game_id)
        boilerplate.sdk_key = Sdk.Activity_.getString(R.string.sdk_key)
        boilerplate.InterfaceCallbackSdk_ = listener
        send(boilerplate)
        reply = replies.poll(20, TimeUnit.SECONDS).orEmpty()
        println("== $job: $reply")
        return boilerplate
    }

    /**
     * Drops the leading success or failure word and reads key from the JSON that remains; an empty
     * or non-JSON reply makes JSONObject throw.
     */
    private fun replied(key: String) = JSONObject(reply.substringAfter(' ')).getString(key)

    /**
     * Collects the messages logged under the simplead tag that contain text.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("simplead").map { it.msg }.filter { it.contains(text) }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server is stopped in finally, so a step that throws still stops it.
        val server = SimpleadServer.start(activity.getString(R.string.simplead_base_url))
        try {
            Sdk.Activity_ = activity
            Sdk.CallbackManagerFb = CallbackManager.Factory.create()
            // The flags and the online-log URL are set before any call is made.
            cfgsdksimple.f_get_purchase_detail = true
            cfgsdksimple.f_user_duration = true
            cfgsdksimple.url_showLogOnline = cfgsdksimple.strApiMaker("pf2.3/log/online")
            val api = Webapi.init()
            val prefs = activity.getSharedPreferences("simplead", Activity.MODE_PRIVATE)

            // 1. device register and the guest login
            show("device register") { api.doDeviceRegister(it, null) }
            // After register, prints the kept sku list and the two ad probabilities.
            println("   sku lists ${prefs.getString("sku2233lists", null)}, ads probability " +
                "${cfgsdksimple.ads_probability_rewarded_video}/${cfgsdksimple.ads_probability_interestial}")
            show("guest login") { api.doPlaynowLogin(it) }
            println("   user ${cfgsdksimple.getUserId()}, token kept: ${prefs.contains("playNow23432Token")}")
            // A second login shows the reply when a user is already kept.
            show("guest login again") { api.doPlaynowLogin(it) }

            // 2. profile
            show("profile edit") { it.name = "Ayu"; it.email = "ayu@example.com"; it.response = it.doEditProfile(); api.doEditProfile(it) }
            show("photo upload") {
                it.Bitmap_ = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                it.response = it.doProfileUpload(); api.doProfileUpload(it)
            }
            show("profile load") { it.response = it.doprofile(); api.doProfile(it) }

            // 3. leaderboard
            show("points send") { it.response = it.doInsertPointUser("120"); api.doInsertPointUser(it) }
            show("leaderboard") { it.response = it.doLeaderboard(); api.doLeaderboard(it) }
            show("own rank") { it.response = it.doLeaderboardSelf(); api.doLeaderboardSelf(it) }

            // 4. roulette
            show("roulette load") { it.response = it.doload_prize(); api.doPrizeLoad(it) }
            show("roulette draw") { it.response = it.doprize_draw(); api.doPrizedraw(it) }
            // The drawn prize's val from the last reply is what the save step sends.
            val prize = replied("val")
            show("roulette save") { it.response = it.doprize_save(prize); api.doPrizesave(it) }

            // 5. vouchers, events, duration, the online log
            show("voucher request") { it.response = it.dojGetVoucher(); api.doGetVoucher(it) }
            // The voucher code from the request reply is stored for the send that follows.
            cfgsdksimple.codereference = replied("code")
            show("voucher send") { it.response = it.dojSendVoucher(); api.doSendVoucher(it) }
            show("event send") { it.event_code = "level"; it.event_value = "3"; it.response = it.dojSendEvent(); api.doSendEvent(it) }
            show("duration send") { it.response = it.dojSendUserDuration(); api.doSendUserDuration(it) }
            show("online log") { it.response = it.doShowLogOnline(); api.doShowLogOnline(it) }

            // 6. purchase
            val order = show("vendor list") { it.goodsId = "gold100"; it.orderId = "order-1"; api.doPurchaseLoadVendor(it) }
            println("   goods code ${order.purchaseGoodsCode}, vendor ${order.purchaseVendor}")
            show("purchase confirmation") { it.goodsId = "gold100"; it.orderId = "order-1"; it.purchaseGoodsCode = order.purchaseGoodsCode
                it.purchaseVendor = order.purchaseVendor; it.purchaseGoogleOrderId = "GPA.0001"; api.doPurchaseConfirmation(it) }
            PurchaseProcess.init().googlePayment(activity, order)
            // googlePayment's outcome shows only in log lines that contain google_payment.
            println("== googlePayment: ${logged("google_payment")}")

            // 7. encryption, Facebook login, advertising id
            val crypt = BoilerplateUniversal.init().apply { str = "secret note"; password = "pass-1"; InterfaceCallbackSdk_ = listener }
            AsyncRncryptor.init(crypt).execute()
            // Cutting the success prefix keeps only the ciphertext; on timeout !! throws and ends
            // the run.
            val encrypted = replies.poll(20, TimeUnit.SECONDS)!!.removePrefix("success ")
            println("== encrypt: $encrypted")
            // The decrypt flag with the ciphertext as input reverses the job, and the printed
            // reply holds the original text.
            crypt.flag = "decrypt"; crypt.str = encrypted
            AsyncRncryptor.init(crypt).execute()
            println("== decrypt: ${replies.poll(20, TimeUnit.SECONDS)}")
            // Sets the account, starts the login, then feeds the recorded activity request back to
            // CallbackManagerFb with RESULT_OK to complete it.
            LoginManager.setAccount(AccessToken("fb-token-1", "fb-user-1"), "Ayu")
            SdkProcess.doFacebookLogin()
            val login = shadowOf(activity).nextStartedActivityForResult
            Sdk.CallbackManagerFb.onActivityResult(login.requestCode, Activity.RESULT_OK, login.intent)
            println("== Facebook login: ${logged("doFacebookLogin")}")
            // The advertising-id lookup needs only a context and a listener; the id is also stored
            // under ad23r43id, which is printed next.
            val adid = BoilerplateWebapi.init().apply { Context_ = activity; InterfaceCallbackSdk_ = listener }
            AsyncGet().apply { BoilerplateMain_ = adid }.execute()
            println("== advertising id: ${replies.poll(20, TimeUnit.SECONDS)}, stored ${prefs.getString("ad23r43id", null)}")
        } finally {
            server.stop()
        }
    }
}
