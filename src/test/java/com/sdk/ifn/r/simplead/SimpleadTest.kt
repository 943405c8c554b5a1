/*
 * Robolectric tests run the simplead library's Webapi calls against a SimpleadServer started at
 * the simplead_base_url resource, checking both the callback reply and what the server recorded.
 * Each request goes through call, which builds a fresh BoilerplateWebapi with a fixed game and
 * sdk_key and the shared listener, runs the request, then blocks on the replies queue, so one
 * reply is expected per request. Most tests log in first, since session values kept in the
 * simplead preferences feed later requests.
 */
package com.sdk.ifn.r.simplead

import android.app.Activity
import android.graphics.Bitmap
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.zenrivo.standin.simplead.SimpleadServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SimpleadTest {
    private lateinit var activity: Activity
    private lateinit var server: SimpleadServer
    /**
     * Shared by every call of a test; the data of each request travels in the BoilerplateWebapi
     * passed to the api method.
     */
    private val api = Webapi.init()
    /**
     * Replies may arrive on another thread, so a blocking queue hands them to the test thread as
     * (success, raw JSON) pairs.
     */
    private val replies = LinkedBlockingQueue<Pair<Boolean, String?>>()
    /**
     * When r is null, the pair's text is null too.
     */
    private val listener = object : InterfaceCallbackSdk {
        override fun onSuccessSdk(r: BoilerplateResponse?) { replies.put(true to r?.raw) }
        override fun onFailureSdk(r: BoilerplateResponse?) { replies.put(false to r?.raw) }
    }
    /**
     * A getter, so it always reads through the activity created in setUp; the token, secret and
     * advertising id are expected in this file.
     */
    private val prefs get() = activity.getSharedPreferences("simplead", Activity.MODE_PRIVATE)

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The library is given the activity through Sdk.Activity_, which is set here before any
        // call.
        Sdk.Activity_ = activity
        server = SimpleadServer.start(activity.getString(R.string.simplead_base_url))
    }

    /**
     * Stops the server started in setUp after each test, whether it passed or failed.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * Waits at most 20 seconds; on timeout poll returns null and !! fails the test instead of
     * letting it hang.
     */
    private fun reply() = replies.poll(20, TimeUnit.SECONDS)!!

    /**
     * Blocks usually set it.response from the boilerplate's own builder, for example
     * it.doprofile(), then call the matching api method. call then returns the next reply.
     */
    private fun call(send: (BoilerplateWebapi) -> Unit): Pair<Boolean, String?> {
        val boilerplate = BoilerplateWebapi.init()
        boilerplate.game = "demo-game"
        boilerplate.sdk_key = "demo-sdk-key"
        boilerplate.InterfaceCallbackSdk_ = listener
        send(boilerplate)
        return reply()
    }

    /**
     * Registers the device, then logs in as a guest; single() fails unless the server holds
     * exactly one user.
     */
    private fun login(): SimpleadServer.User {
        assertTrue(call { api.doDeviceRegister(it, null) }.first)
        assertTrue(call { api.doPlaynowLogin(it) }.first)
        return server.users.values.single()
    }

    @Test
    fun deviceRegisterAndGuestLoginKeepTheSession() {
        val user = login()
        assertEquals(1, server.devices.size)
        // After register and login, the test expects ads_probability_rewarded_video to read 50.
        assertEquals(50, cfgsdksimple.ads_probability_rewarded_video)
        // The session token and secret are expected in the simplead preferences, and the user id
        // is expected in cfgsdksimple.
        assertEquals(user.token, prefs.getString("playNow23432Token", null))
        assertEquals(user.secret, prefs.getString("playNow23432sk", null))
        assertEquals(user.id, cfgsdksimple.getUserId())
        // a second login reads the kept user instead of making another
        assertTrue(call { api.doPlaynowLogin(it) }.first)
        assertEquals(1, server.users.size)
    }

    @Test
    fun profileEditUploadAndLoad() {
        val user = login()
        // The name and gender set on the boilerplate are what doEditProfile sends.
        assertTrue(call { it.name = "Ayu"; it.gender = "f"; it.response = it.doEditProfile(); api.doEditProfile(it) }.first)
        assertTrue(call {
            it.Bitmap_ = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
            it.response = it.doProfileUpload(); api.doProfileUpload(it)
        }.first)
        // A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3
        // reading PNG show the bitmap was uploaded PNG-encoded.
        assertEquals("PNG", String(user.photo, 1, 3))
        val profile = ParseApi.doProfile(call { it.response = it.doprofile(); api.doProfile(it) }.second)
        assertEquals("Ayu", profile.p_name)
        assertEquals("f", profile.p_gender)
        // The photo URL is expected to end in the user's id plus .png, for example …/42.png for
        // user 42.
        assertTrue(profile.p_photo_url.endsWith("${user.id}.png"))
    }

    @Test
    fun leaderboardCountsEachSendAndRanks() {
        val user = login()
        // Two sends of 30 and 20 for the same user are expected to give one row with their sum,
        // 50, at rank 1, so sends add up rather than replace each other.
        assertTrue(call { it.response = it.doInsertPointUser("30"); api.doInsertPointUser(it) }.first)
        assertTrue(call { it.response = it.doInsertPointUser("20"); api.doInsertPointUser(it) }.first)
        val rows = ParseApi.doLeaderboard(call { it.response = it.doLeaderboard(); api.doLeaderboard(it) }.second, mutableListOf())
        assertEquals(listOf("1 ${user.id} 50"), rows.map { "${it.lb_rank} ${it.lb_iduser} ${it.lb_score}" })
        val own = ParseApi.doLeaderboardSelf(call { it.response = it.doLeaderboardSelf(); api.doLeaderboardSelf(it) }.second)
        // The user's own rank, read separately, matches the board's 1.
        assertEquals("1", own.lb_rank)
    }

    @Test
    fun rouletteSavesTheDrawnPrize() {
        val user = login()
        // Load, then draw, then save: the draw's "val" is what gets saved, and it is expected to
        // be the user's only prize.
        assertTrue(call { it.response = it.doload_prize(); api.doPrizeLoad(it) }.first)
        val prize = JSONObject(call { it.response = it.doprize_draw(); api.doPrizedraw(it) }.second).getString("val")
        assertTrue(call { it.response = it.doprize_save(prize); api.doPrizesave(it) }.first)
        assertEquals(listOf(prize), user.prizes)
    }

    @Test
    fun vouchersEventsDurationAndOnlineLog() {
        val user = login()
        // The voucher answer's code goes into cfgsdksimple.codereference before the send, which is
        // then expected to mark that one voucher true.
        cfgsdksimple.codereference = JSONObject(call { it.response = it.dojGetVoucher(); api.doGetVoucher(it) }.second).getString("code")
        call { it.response = it.dojSendVoucher(); api.doSendVoucher(it) }
        assertEquals(listOf(true), user.vouchers.values.toList())
        // Event code and value are expected to be recorded as a single "level=3" entry.
        call { it.event_code = "level"; it.event_value = "3"; it.response = it.dojSendEvent(); api.doSendEvent(it) }
        assertEquals(listOf("level=3"), user.events)
        // Turns f_user_duration on before the duration send, after which the server counts one
        // ping.
        cfgsdksimple.f_user_duration = true
        call { it.response = it.dojSendUserDuration(); api.doSendUserDuration(it) }
        assertEquals(1, user.durationPings)
        // The online-log URL is built by strApiMaker from a path and set before the call;
        // afterwards the server's online set holds only this user.
        cfgsdksimple.url_showLogOnline = cfgsdksimple.strApiMaker("pf2.3/log/online")
        assertTrue(call { it.response = it.doShowLogOnline(); api.doShowLogOnline(it) }.first)
        assertEquals(setOf(user.id), server.online)
    }

    @Test
    fun purchaseStaysUnpaid() {
        login()
        lateinit var order: BoilerplateWebapi
        // order keeps this boilerplate so the goods code and vendor that the vendor load fills in
        // can be read after the call.
        assertTrue(call { order = it; it.goodsId = "gold100"; api.doPurchaseLoadVendor(it) }.first)
        assertEquals("demo.gold100", order.purchaseGoodsCode)
        assertEquals("google", order.purchaseVendor)
        // Confirming with no completed payment gives a failure mentioning unpaid, and the single
        // server transaction stays unpaid.
        val confirmation = call { it.goodsId = "gold100"; it.purchaseGoodsCode = order.purchaseGoodsCode; api.doPurchaseConfirmation(it) }
        assertFalse(confirmation.first)
        assertTrue(confirmation.second!!.contains("unpaid"))
        assertEquals("unpaid", server.transactions.single().status)
        // no billing service is connected: googlePayment parks no purchase callback
        PurchaseProcess.init().googlePayment(activity, order)
        assertNull(cfgsdksimple.InterfaceCallbackSdkPurchaseProcess)
    }

    @Test
    fun repliesWithoutSuccessAreFailuresAndTheSessionGoesInTheHeaders() {
        // no user yet
        assertFalse(call { it.response = it.doprofile(); api.doProfile(it) }.first)
        login()
        // Saving a prize with no draw before it is expected to fail.
        assertFalse(call { it.response = it.doprize_save("a hat"); api.doPrizesave(it) }.first)
        // the confirmation's tk/sk headers come from the kept session: another secret is refused
        prefs.edit().putString("playNow23432sk", "other").commit()
        val confirmation = call { it.goodsId = "gold100"; api.doPurchaseConfirmation(it) }
        // Expects a failure whose em is "not signed in", and no transaction is created on the
        // server.
        assertEquals(false to "not signed in", confirmation.first to JSONObject(confirmation.second).getString("em"))
        assertTrue(server.transactions.isEmpty())
    }

    @Test
    fun encryptionFacebookLoginAndAdvertisingId() {
        // Encrypt round trip: the ciphertext differs from the input, and decrypting it with the
        // same password returns the text in a success reply.
        val crypt = BoilerplateUniversal.init().apply { str = "secret note"; password = "pw"; InterfaceCallbackSdk_ = listener }
        AsyncRncryptor.init(crypt).execute()
        val encrypted = reply().second!!
        assertNotEquals("secret note", encrypted)
        // Setting flag to decrypt and feeding the ciphertext back reverses the job.
        crypt.flag = "decrypt"; crypt.str = encrypted
        AsyncRncryptor.init(crypt).execute()
        assertEquals(true to "secret note", reply())

        // doFacebookLogin starts an activity for result. Its recorded request is fed back to
        // CallbackManagerFb with RESULT_OK, and success is read from the simplead log tag.
        Sdk.CallbackManagerFb = CallbackManager.Factory.create()
        LoginManager.setAccount(AccessToken("fb-token", "fb-user"), "Ayu")
        SdkProcess.doFacebookLogin()
        val login = shadowOf(activity).nextStartedActivityForResult
        Sdk.CallbackManagerFb.onActivityResult(login.requestCode, Activity.RESULT_OK, login.intent)
        assertTrue(ShadowLog.getLogsForTag("simplead").any { it.msg == "SdkProcess doFacebookLogin onSuccess" })

        // no Play services here: the id is stored as "null", and the caller is told
        AsyncGet().apply { BoilerplateMain_ = BoilerplateWebapi.init().apply { Context_ = activity; InterfaceCallbackSdk_ = listener } }.execute()
        assertEquals(true to null, reply())
        assertEquals("null", prefs.getString("ad23r43id", null))
    }

    @Test
    fun encryptLogsNoPlaintextAndAWrongPasswordDecryptFails() {
        // The plaintext must not appear in the simplead log during encryption, and decrypting with
        // another password yields a failure reply.
        val crypt = BoilerplateUniversal.init().apply { str = "secret note"; password = "pw"; InterfaceCallbackSdk_ = listener }
        AsyncRncryptor.init(crypt).execute()
        val encrypted = reply().second!!
        assertFalse(ShadowLog.getLogsForTag("simplead").any { it.msg.contains("secret note") })
        crypt.flag = "decrypt"; crypt.str = encrypted; crypt.password = "other"
        AsyncRncryptor.init(crypt).execute()
        assertFalse(reply().first)
    }

    @Test
    fun validatorsRunEachEntryPoint() {
        // Runs each entry point's Universal_validator; the test passes as long as neither throws.
        BoilerplateWebapi.init().Universal_validator()
        PurchaseProcess.init().Universal_validator()
    }
}
