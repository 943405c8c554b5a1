/*
 * Builds request data for a game SDK's web API from public fields that the caller fills in, plus
 * values read through cfgsdksimple (resource strings, user id, device ids, stored preferences).
 * Some methods return a JSON string; the others fill a Bundle, copy it into an okhttp FormBody
 * stored in RequestBody_, and store a matching key=value string in query. Every form-style method
 * starts with setGSPostPaymentRequestResume to add game and sdk key, and some then call
 * setLoginDeviceId to add device identifiers. doPurchaseWeb instead appends its encoded query to
 * url. Results live in shared fields that each call overwrites, and every failure is caught
 * silently.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BoilerplateWebapi implements InterfaceConfigvalidator {

    /**
     * Points to the instance itself only when it was created through init(); the plain constructor
     * leaves it null.
     */
    public BoilerplateWebapi self=null;
    /**
     * Used only by getAdvertisingIdInfo's failure branch, as the context for saving the fallback
     * advertising id.
     */
    public Activity Activity_ = null;
    /**
     * Context passed to AdvertisingIdClient and to the preference store in getAdvertisingIdInfo,
     * so it must be set before that call.
     */
    public Context Context_ = null;
    public InterfaceCallbackSdk InterfaceCallbackSdk_ = null;

    public Bitmap Bitmap_=null;

    /**
     * Form body built by the last successful form-style method; a call that throws keeps the
     * previous body here.
     */
    public RequestBody RequestBody_ =null;

    public String response = "";
    public String raw = "";
    /**
     * Input base URL for doPurchaseWeb, which replaces it with the base plus "?" plus the query,
     * so it must be reset to the base before each call.
     */
    public String url = "";
    public String filePathImage = "";

    /**
     * Sent as "r" by doPurchaseConfirm.
     */
    public String purchaseReference = "";
//====================================================================================================
//editProfile
//====================================================================================================
    public boolean isReset = false;
    public String isBackProfile = "";
//====================================================================================================
//payment
//====================================================================================================
    public String purchaseGoodsCode = "";
    /**
     * Sent as "vd" by doPurchaseConfirm.
     */
    public String purchaseVendor = "";
//====================================================================================================
//profile
//====================================================================================================
    public String flag= "";
    public String email= "";
    public String phone= "";
    public String city= "";
    public String birth_date= "";
    public String gender= "";
//====================================================================================================
//payload
//====================================================================================================
    public String purchaseIsAds = "";
    /**
     * The purchase methods copy these fields under short keys: orderId as oi, serverId as si,
     * serverName as sn, characterLevel as cl, characterId as ci, goodsId as gi, characterName as
     * ig, goodsName as gn and customParameters as cp.
     */
    public String orderId = "";
    public String serverId = "";
    public String serverName = "";
    public String characterLevel = "";
    public String characterId = "";
    public String characterName = "";
    public String goodsId = "";
    public String goodsName = "";
    public String customParameters = "";
//====================================================================================================
//update_receipt
//====================================================================================================
    public String purchaseGoogleOrderId = "";
    /**
     * doPurchaseConfirm sends this as "pt" and purchaseGoogleOrderId as "go", and rewrites both in
     * place in sandbox test mode.
     */
    public String purchasePaymentTransaction = "";
    /**
     * Sent as "pd" by doPurchaseConfirm.
     */
    public String purchaseDate = "";
    public String vendor = "";
//====================================================================================================
//login
//====================================================================================================
    public String firebase_id = "";
    public String device_sn = "";
    public String device_uid = "";
    public String device_imsi = "";
    public String device_imei = "";
    public String device_ua = "";
    public String idfa = "";
    public String device_id = "";
    public String gps_adid = "";
    public String idfv = "";
    public String version_device = "";
    public String mcc = "";
    public String mnc = "";
    public String username = "";
    public String iduser = "";
    /**
     * Sent as "s" by most JSON builders; only doInsertPointUser, doLeaderboard and
     * doLeaderboardSelf reload it from resources, so the other builders send whatever value was
     * last set.
     */
    public String sdk_key = "";
    public String name = "";
    public String did = "";
    /**
     * Sent as "g" by the JSON builders, with the same refresh rule as sdk_key.
     */
    public String game = "";
    /**
     * Sent as "a" by dojSendVoucher and dojSendUserDuration.
     */
    public String currency = "";
    public String id_device = "";
    public String playnow_key = "";
    public String id_user = "";
    public String transaction_id = "";
    public String type = "";
    public String api_user_id = "";
    /**
     * dojSendEvent sends this as "cd" and event_value as "va".
     */
    public String event_code = "";
    public String event_value = "";
    /**
     * Sent as "vi" by doPurchaseWeb.
     */
    public String vendorId = "";
    /**
     * Rebuilt from scratch by each form-style method as key=value pairs joined with "&".
     */
    public String query = "";


    public BoilerplateWebapi() {
        super();
    }
    /**
     * The factory form of construction, which also sets self.
     */
    public static BoilerplateWebapi init() {
        BoilerplateWebapi self_ = new BoilerplateWebapi();
        self_.self = self_;
         return self_;
    }

    /**
     * Wraps raw text in a new BoilerplateResponse; it does not touch this instance's raw field.
     */
    public static BoilerplateResponse setRespose(String raw) {
        BoilerplateResponse bp = BoilerplateResponse.init();
        bp.raw=raw;
        return bp;
    }

    /**
     * Calls each helper once with placeholder arguments and discards the results.
     * setLoginDeviceId(null) throws on its first putString inside its own try and returns null.
     * getAdvertisingIdInfo(null) skips the callback. doDeviceRegister runs before
     * getAdvertisingIdInfo, so the adid it reads is whatever was stored earlier.
     */
    @Override
    public void Universal_validator() {
        setRespose(null) ;
        doDeviceRegister();
        getAdvertisingIdInfo(null);
        setLoginDeviceId(null);
        setGSPostPaymentRequestResume(new Bundle());
        dojSendVoucher();
    }


//====================================================================================================
// Device register
//====================================================================================================

    public InterfaceCallbackSdk InterfaceCallbackSdkGetSKU = null;
    public cfgsdksimple c=cfgsdksimple.cfgsdksimple_;

    /**
     * Builds a form carrying game, sdk key and device identifiers (did, dsn, duid, adid, dimsi,
     * dimei and, in sandbox, sandbox=1) into RequestBody_ and query.
     */
    public void doDeviceRegister() {
        try {
            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);
            paramsDefault = setLoginDeviceId(paramsDefault);
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // Cleared so that pairs from an earlier call do not carry over.
            query = "";
            for (String key : paramsDefault.keySet()) {
                // Bundle.get returns an Object, so String.valueOf turns a missing or null value
                // into the text "null" instead of throwing.
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                // Each pair is prefixed with "&" and the first one is stripped afterwards; for
                // example, pairs g=7 and s=k give "&g=7&s=k", which becomes "g=7&s=k".
                query += "&" + key + "=" + val;
            }
            //remove first &
            query = query.substring(1, query.length());
            // Reached only after the whole loop succeeds; any exception above leaves RequestBody_
            // unchanged and is swallowed.
            RequestBody_ = bodyBuilder.build();

        } catch (Exception ex) {

        }


    }

//====================================================================================================
// Profile
//====================================================================================================


    public String doProfileUpload() {


        // Returns JSON with s, g and i (sdk_key, game, user id), or "" if building fails; for
        // example, "k", "7" and "u" give {"s":"k","g":"7","i":"u"}.
        String payload = "";

        try {
            JSONObject obj = new JSONObject();

            String userId = cfgsdksimple.getUserId();


            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            // Android's JSONObject.put removes the key when the value is null, so a null user id
            // leaves "i" out of the JSON.
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doProfileUpload " + payload);

        return payload;
    }

    /**
     * Adds the profile fields name, email, phone, city, birth_date and gender to the usual s, g
     * and i, using the same JSON keys as the field names.
     */
    public String doEditProfile() {


        String payload = "";

        try {
            JSONObject obj = new JSONObject();

            String userId = cfgsdksimple.getUserId();


            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);
            obj.put("name", name);
            obj.put("email", email);
            obj.put("phone", phone);
            obj.put("city", city);
            obj.put("birth_date", birth_date);
            obj.put("gender", gender);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doEditProfile " + payload);

        return payload;
    }

    /**
     * Produces the same s, g and i JSON as doProfileUpload; the log line uses the doload_prize
     * label.
     */
    public String doprofile() {
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doload_prize " + payload);

        return payload;
    }

    /**
     * Same payload as doprofile.
     */
    public String doprofileu() {
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doload_prize " + payload);

        return payload;
    }

    /**
     * Unlike the other builders, reads sdk key and game directly from resources through
     * getStringXML and does not store them in the fields.
     */
    public String doShowLogOnline() {
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", cfgsdksimple.getStringXML(R.string.sdk_key));
            obj.put("g", cfgsdksimple.getStringXML(R.string.game_id));
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doShowLogOnline " + payload);

        return payload;
    }

//====================================================================================================
// Points and leaderboard
//====================================================================================================

    public String doInsertPointUser(String point) {
        // Reloads game and sdk_key from resources into the fields, which changes what later
        // builders send, then adds the user id, the point value as "poin" and a fresh trx_id.
        String payload = "";

        try {
            // A new 50-character random key per call, so two calls with the same point value still
            // carry different trx_id values.
            String randomkey = cfgsdksimple.getRandomkey(50);
            this.game = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.game_id);
            this.sdk_key = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.sdk_key);
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", cfgsdksimple.getUserId());
            obj.put("poin", point);
            obj.put("trx_id", randomkey);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doInsertPointUser " + payload);

        return payload;
    }

    /**
     * Reloads game and sdk_key from resources and sends the leaderboard size limit as "lmt"
     * instead of a user id.
     */
    public String doLeaderboard() {
        String payload = "";

        try {
            this.game = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.game_id);
            this.sdk_key = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.sdk_key);
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            // The limit is sent as text; for example, a limit of 10 becomes "10".
            obj.put("lmt", String.valueOf(cfgsdksimple.limitLeaderBoard));

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doLeaderboard " + payload);

        return payload;
    }

    /**
     * Reloads game and sdk_key from resources like doLeaderboard, but sends the user id as "i"
     * instead of a limit.
     */
    public String doLeaderboardSelf() {
        String payload = "";

        try {
            this.game = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.game_id);
            this.sdk_key = cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.sdk_key);
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", cfgsdksimple.getUserId());

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doLeaderboardSelf " + payload);

        return payload;
    }

//====================================================================================================
// Voucher and events
//====================================================================================================

    public String dojGetVoucher() {
        // did and getCodereference run before the payload is built, but only s, g and i go into
        // it.
        String payload = "";

        try {
            cfgsdksimple.did(cfgsdksimple.getContext());
            String userId = cfgsdksimple.getUserId();
            cfgsdksimple.getCodereference();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " dojGetVoucher " + payload);

        return payload;
    }

    /**
     * Sends s, g, i, the device id as "did" and the event code and value; the stored advertising
     * id is read but not included.
     */
    public String dojSendEvent() {
        String payload = "";

        try {
            String device_id = cfgsdksimple.did(cfgsdksimple.getContext());
            // Reads the advertising id stored by getAdvertisingIdInfo; with get_id the call only
            // reads, and the result is not used here.
            cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id, "ad23r43id");
            String userId = cfgsdksimple.getUserId();
            cfgsdksimple.getCodereference();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);
            obj.put("did", device_id);
            obj.put("cd", this.event_code);
            obj.put("va", this.event_value);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " dojSendEvent " + payload);

        return payload;
    }

    /**
     * Builds the same keys as dojSendVoucher: s, g, i, did, adid (stored advertising id), a
     * (currency) and cr (code reference). Its log line carries the dojSendVoucher label.
     */
    public String dojSendUserDuration() {
        String payload = "";

        try {
            String device_id = cfgsdksimple.did(cfgsdksimple.getContext());
            String adid = cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id, "ad23r43id");
            String userId = cfgsdksimple.getUserId();
            String codereference = cfgsdksimple.getCodereference();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);
            obj.put("did", device_id);
            obj.put("adid", adid);
            obj.put("a", this.currency);
            obj.put("cr", codereference);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " dojSendVoucher " + payload);

        return payload;
    }

    /**
     * The adid value is whatever getAdvertisingIdInfo last stored, including the text "null" after
     * a failed lookup, so that method should run first.
     */
    public String dojSendVoucher() {
        String payload = "";

        try {
            String device_id = cfgsdksimple.did(cfgsdksimple.getContext());
            String adid = cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id, "ad23r43id");
            String userId = cfgsdksimple.getUserId();
            String codereference = cfgsdksimple.getCodereference();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);
            obj.put("did", device_id);
            obj.put("adid", adid);
            obj.put("a", this.currency);
            obj.put("cr", codereference);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " dojSendVoucher " + payload);

        return payload;
    }

//====================================================================================================
// Prize
//====================================================================================================

    public String doload_prize() {
        // Plain s, g and i payload, built the same way as doprofile.
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doload_prize " + payload);

        return payload;
    }

    /**
     * Same s, g and i payload as doload_prize, logged under its own label.
     */
    public String doprize_draw() {
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doprize_draw " + payload);

        return payload;
    }

    /**
     * Adds the caller's value as "val" to s, g and i; the log line uses the doprize_draw label.
     */
    public String doprize_save(String value) {
        String payload = "";

        try {
            String userId = cfgsdksimple.getUserId();
            JSONObject obj = new JSONObject();
            obj.put("s", this.sdk_key);
            obj.put("g", this.game);
            obj.put("i", userId);
            obj.put("val", value);

            payload = obj.toString();
        } catch (Exception ex) {
            payload = "";
        }
        cfgsdksimple.log(getClassName_() + " doprize_draw " + payload);

        return payload;
    }

//====================================================================================================
// Login
//====================================================================================================

    public void doPlaynowLogin() {
        try {
            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);
           // String.valueOf(1) gives "1", so "a" carries the same text as "pn".
           paramsDefault.putString("a",String.valueOf(1));
           paramsDefault.putString("pn", "1");
            paramsDefault = setLoginDeviceId(paramsDefault);
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            query = "";
            for (String key : paramsDefault.keySet()) {
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                query += "&" + key + "=" + val;
            }
            //remove first &
            query = query.substring(1, query.length());
            RequestBody_ = bodyBuilder.build();

        } catch (Exception ex) {

        }


    }

    /**
     * Reads the stored PlayNow token, PlayNow user id and local user id, and sends the PlayNow id
     * as "i" and the token as "tk", followed by device identifiers.
     */
    public void doReadUserPlayNowData() {
        try {
            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);
            paramsDefault.putString("a",String.valueOf(1));
            String playnow_token= cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id,"playNow23432Token");
            String playNow_UserId = cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id,"play34555555543NowUserId");
            String userId = cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id,"us435er45Id");
            cfgsdksimple.log(" doReadUserPlayNowData playNowUserId "+playNow_UserId);
            cfgsdksimple.log(" doReadUserPlayNowData userId "+userId);
            // If no local user id is stored yet, the PlayNow user id is written as the local one
            // (set_id writes); an existing id is never overwritten.
            if(TextUtils.isEmpty(userId)) {
                cfgsdksimple.setget_preference_str(playNow_UserId, cfgsdksimple.getContext(), cfgsdksimple.set_id, "us435er45Id");
            }
            // These keys are added before setLoginDeviceId, whose keys (did, dsn, duid, adid,
            // dimsi, dimei, sandbox) do not clash with them.
            paramsDefault.putString("i",playNow_UserId);
            paramsDefault.putString("tk", playnow_token);
            paramsDefault = setLoginDeviceId(paramsDefault);
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            query = "";
            for (String key : paramsDefault.keySet()) {
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                query += "&" + key + "=" + val;
            }
            //remove first &
            query = query.substring(1, query.length());
            RequestBody_ = bodyBuilder.build();

        } catch (Exception ex) {

        }


    }

//====================================================================================================
// Purchase confirm
//====================================================================================================


    public void doPurchaseConfirm() {
        // Builds the purchase confirmation form from the payload and receipt fields, without
        // device identifiers, and logs the full query.
        try {

            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);

            String userIdResult = cfgsdksimple.getUserId();
            // When test_paymentConfirmation is non-empty, the user id is wrapped; for example,
            // "u1" is sent as "-usersandbox(u1)".
            if(!TextUtils.isEmpty(cfgsdksimple.test_paymentConfirmation)) { userIdResult = "-usersandbox(" + userIdResult + ")"; }
            paramsDefault.putString("i",userIdResult);
            paramsDefault.putString("a",String.valueOf(1));
            paramsDefault.putString("gi", this.goodsId);
            paramsDefault.putString("cl", this.characterLevel);
            paramsDefault.putString("sn", this.serverName);
            paramsDefault.putString("ci", this.characterId);
            paramsDefault.putString("oi", this.orderId);
            paramsDefault.putString("si", this.serverId);
            paramsDefault.putString("ig", this.characterName);
            paramsDefault.putString("gn", this.goodsName);
            paramsDefault.putString("cp", this.customParameters);
            paramsDefault.putString("vd", this.purchaseVendor);

            // Unlike the user id, these fields are rewritten in place, so a second call in test
            // mode wraps them again, giving "-usersandbox(-usersandbox(X))".
            if(!TextUtils.isEmpty(cfgsdksimple.test_paymentConfirmation)) { this.purchaseGoodsCode = "-usersandbox(" + this.purchaseGoodsCode + ")"; }
            paramsDefault.putString("gc", this.purchaseGoodsCode);
            paramsDefault.putString("pd", this.purchaseDate);
            if(!TextUtils.isEmpty(cfgsdksimple.test_paymentConfirmation)) { this.purchaseGoogleOrderId = "-usersandbox(" + this.purchaseGoogleOrderId + ")"; }
            paramsDefault.putString("go", this.purchaseGoogleOrderId);
            if(!TextUtils.isEmpty(cfgsdksimple.test_paymentConfirmation)) { this.purchasePaymentTransaction = "-usersandbox(" + this.purchasePaymentTransaction + ")"; }

            paramsDefault.putString("pt", this.purchasePaymentTransaction);
            paramsDefault.putString("r", this.purchaseReference);
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            query = "";
            for (String key : paramsDefault.keySet()) {
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                query += "&" + key + "=" + val;
            }
            //remove first &
            query = query.substring(1, query.length());
            // Logs the whole query, including the order and receipt values.
            cfgsdksimple.log("doPurchaseConfirm query "+query);
            RequestBody_ = bodyBuilder.build();

        } catch (Exception ex) {

        }


    }


//====================================================================================================
// Purchase load vendor
//====================================================================================================

    public void doPurchaseLoadVendor() {
        // Sends the user id, a=1 and the order and character fields together with device
        // identifiers, but not cp, vd or the receipt fields.
        try {

            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);
            paramsDefault = setLoginDeviceId(paramsDefault);

            String userId = cfgsdksimple.getUserId();
            paramsDefault.putString("i",userId);
            paramsDefault.putString("a",String.valueOf(1));
            paramsDefault.putString("gi", this.goodsId);
            paramsDefault.putString("cl", this.characterLevel);
            paramsDefault.putString("sn", this.serverName);
            paramsDefault.putString("ci", this.characterId);
            paramsDefault.putString("oi", this.orderId);
            paramsDefault.putString("si", this.serverId);



            paramsDefault.putString("ig", this.characterName);
            paramsDefault.putString("gn", this.goodsName);


            FormBody.Builder bodyBuilder = new FormBody.Builder();

            query = "";
            for (String key : paramsDefault.keySet()) {
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                query += "&" + key + "=" + val;
            }
            //remove first &
            query = query.substring(1, query.length());
            RequestBody_ = bodyBuilder.build();

        } catch (Exception ex) {

        }


    }


//====================================================================================================
// Purchase web
//====================================================================================================


    public void doPurchaseWeb() {
        // Builds the same kind of pairs as the other purchase methods, with vendorId as "vi", but
        // writes the result into url as a query string instead of setting RequestBody_.
        try {

            Bundle paramsDefault = new Bundle();
            paramsDefault = setGSPostPaymentRequestResume(paramsDefault);
            String userId = cfgsdksimple.getUserId();
            paramsDefault.putString("i",userId);
            paramsDefault.putString("oi", this.orderId);
            paramsDefault.putString("si", this.serverId);
            paramsDefault.putString("sn", this.serverName);
            paramsDefault.putString("cl", this.characterLevel);
            paramsDefault.putString("ci", this.characterId);
            paramsDefault.putString("gi", this.goodsId);
            paramsDefault.putString("ig", this.characterName);
            paramsDefault.putString("gn", this.goodsName);
            paramsDefault.putString("cp", this.customParameters);

            paramsDefault.putString("vi", this.vendorId);



            FormBody.Builder bodyBuilder = new FormBody.Builder();

            query = "";
            for (String key : paramsDefault.keySet()) {
                String val = String.valueOf(paramsDefault.get(key));
                bodyBuilder.add(key, val);
                // values go into a URL, so they are encoded
                query += "&" + key + "=" + URLEncoder.encode(val, "UTF-8");
            }
            //remove first &
            query = query.substring(1, query.length());
            // For example, a base of "B" with pairs g=7 and s=k becomes "B?g=7&s=k"; a url that
            // already carries a query gets a second "?" appended.
            String url = this.url;
            String urlWithQuery =  url + "?" + query;
            this.url = urlWithQuery;

        } catch (Exception ex) {

        }


    }


    /**
     * Looks up the Google Play advertising id and stores it as a preference that setLoginDeviceId
     * and the voucher builders read later. AdvertisingIdClient.getAdvertisingIdInfo blocks and
     * fails on the main thread, so call this from a background thread.
     */
    public void getAdvertisingIdInfo(InterfaceCallbackSdk callbackSdk) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Context_);
            String id = adInfo.getId();
            // The limit-ad-tracking flag is only logged; it does not change what is stored.
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            cfgsdksimple.log(   "getAdvertisingIdInfo id "+id);

            cfgsdksimple.setget_preference_str(id, Context_ , cfgsdksimple.set_id,"ad23r43id");
            cfgsdksimple.log(   "getAdvertisingIdInfo isLAT "+isLAT);

        } catch (Exception ex) {
            // On any failure the literal text "null" is stored, so later requests send adid=null
            // instead of an empty value.
            cfgsdksimple.setget_preference_str("null", Activity_ , cfgsdksimple.set_id,"ad23r43id");
        }

        // Runs after both success and failure, always with a null argument.
        if(callbackSdk!=null) callbackSdk.onSuccessSdk(null);
    }


  /**
   * Adds "g" and "s" from resource strings to the given bundle and returns that same bundle,
   * replacing any earlier values under those keys; a null bundle throws here, since this method
   * has no try.
   */
  public    Bundle setGSPostPaymentRequestResume(Bundle paramsDefault) {
        paramsDefault.putString("g", cfgsdksimple.get_resource_string(cfgsdksimple.getContext(),R.string.game_id));
        paramsDefault.putString("s", cfgsdksimple.get_resource_string(cfgsdksimple.getContext(),R.string.sdk_key));
        return paramsDefault;
    }

    /**
     * Adds device id, serial, uuid and the stored advertising id to the bundle and returns it. If
     * a lookup throws, the keys added so far stay and the rest are skipped.
     */
    public Bundle setLoginDeviceId(Bundle paramsDefault){

          try {

              String device_id =  cfgsdksimple.did(cfgsdksimple.getContext());
              String uuid =  cfgsdksimple.uuid();
              String serial =  cfgsdksimple.dsn();

              String adid= cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id,"ad23r43id");
              paramsDefault.putString("did", device_id);
              paramsDefault.putString("dsn", serial);
              paramsDefault.putString("duid", uuid);
              paramsDefault.putString("adid", adid);


            try {
                // The telephony service is looked up, but dimsi and dimei are always put as empty
                // strings.
                TelephonyManager manager = (TelephonyManager)cfgsdksimple.getContext().getSystemService(Context.TELEPHONY_SERVICE);

                paramsDefault.putString("dimsi", "");
                paramsDefault.putString("dimei", "");

            } catch (Exception ex){
            }

              // Adds sandbox=1 only when the sandbox flag is on; otherwise the key is absent
              // rather than "0".
              if(cfgsdksimple.f_is_sandbox) {
                  paramsDefault.putString("sandbox", "1");
              }

        } catch (Exception ex){

          }   return paramsDefault;


    }


    /**
     * A fixed string used as the prefix of every log line above, so renaming the class does not
     * change the logs.
     */
    public static String getClassName_() {
        return "BoilerplateWebapi";
    }

}
