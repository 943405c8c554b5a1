/*
 * Groups the library's shared state as public static fields, with helpers for preference storage,
 * resource text, device identifiers, random keys, MD5 hex and the app's version. Helpers without a
 * context parameter go through getContext, so Sdk.Activity_ must be set first or they throw
 * NullPointerException. getUserId reads through setget_preference_str, and both URL builders
 * prefix the same resource text.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The library's settings, switches and helpers: one instance, every member static. The context is
 * the host's activity (Sdk.Activity_); the server's address is the setting R.string.simplead_base_url.
 */
public class cfgsdksimple {

    public static final cfgsdksimple cfgsdksimple_ = new cfgsdksimple();
    /**
     * Short alias for the same object as cfgsdksimple_, not a second instance.
     */
    public static final cfgsdksimple c = cfgsdksimple_;

    /** Actions of setget_preference_str. */
    public static final byte get_id = 0;
    /**
     * setget_preference_str compares only against set_id, so get_id and every other byte value
     * take the read path.
     */
    public static final byte set_id = 1;

    private static final String TAG = "simplead";
    private static final String PREFERENCES = "simplead";

    public static int limitLeaderBoard = 10;
    public static String url_showLogOnline = "";
    public static String codereference = "";
    public static int ads_probability_rewarded_video;
    public static int ads_probability_interestial;
    public static InterfaceCallbackSdk InterfaceCallbackSdkPurchaseProcess;

    public static boolean f_is_sandbox;
    public static boolean f_get_purchase_detail;
    public static boolean f_user_duration;
    public static boolean mIsServiceConnected;

    // replies that replace the server's, for the host's own trials; empty or false: the server's reply
    public static boolean f_test_doDeviceRegister_webAPI;
    public static boolean f_test_doSendVoucher_webAPI;
    public static boolean f_test_file_error;
    public static String f_test_doDeviceRegister = "";
    public static String test_paymentConfirmation = "";
    public static String test_paymentLoadVendor = "";
    public static String test_url_ProfileUpdate = "";
    public static String test_url_Profile = "";
    public static String test_url_profileupload = "";
    public static String test_insertPointUser = "";
    public static String test_leaderboard = "";
    public static String test_leaderboard_self = "";
    public static String test_url_Prizeload = "";
    public static String test_url_Prizedraw = "";
    public static String test_url_Prizesave = "";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logu(String message) {
        Log.i(TAG, message);
    }

    /**
     * Returns whatever Sdk.Activity_ holds, which is null until the host sets it.
     */
    public static Context getContext() {
        return Sdk.Activity_;
    }

    public static Activity getActivity() {
        return Sdk.Activity_;
    }

    /**
     * Plain concatenation with no slash added: base "B/" and path "user" give "B/user", but base
     * "B" gives "Buser".
     */
    public static String strApiMaker(String path) {
        return getStringXML(R.string.simplead_base_url) + path;
    }

    public static String strApiMakerWebview(String path) {
        return strApiMaker(path);
    }

    /** Gets the value stored under key (value is the default), or sets it (set_id). */
    public static String setget_preference_str(String value, Context context, byte action, String key) {
        // A null context falls back to the host activity, so that case still needs Sdk.Activity_
        // set.
        SharedPreferences preferences = (context != null ? context : getContext())
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (action == set_id) {
            // SharedPreferences updates its in-memory values at once and writes to disk later, so
            // a read right after this sees the new value.
            preferences.edit().putString(key, value).apply();
            return value;
        }
        // On a read, value doubles as the default returned when the key is absent.
        return preferences.getString(key, value);
    }

    public static String get_resource_string(Context context, int id) {
        return context.getString(id);
    }

    public static String getStringXML(int id) {
        return get_resource_string(getContext(), id);
    }

    /**
     * Read only, with empty text when nothing is stored under this key; a stored id comes from a
     * set_id call with the same key.
     */
    public static String getUserId() {
        return setget_preference_str("", getContext(), get_id, "us435er45Id");
    }

    public static String getCodereference() {
        return codereference;
    }

    public static String did(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Name-based UUID of the ANDROID_ID text, so one device id gives the same UUID on every call;
     * String.valueOf turns a null id into the text "null" instead of failing.
     */
    public static String uuid() {
        return UUID.nameUUIDFromBytes(String.valueOf(did(getContext())).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String dsn() {
        return Build.SERIAL;
    }

    /**
     * Each character is drawn on its own from 62 letters and digits; length 8 gives 8 characters,
     * and 0 or a negative length gives empty text.
     */
    public static String getRandomkey(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) key.append(chars.charAt(random.nextInt(chars.length())));
        return key.toString();
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 bytes: 16 digest bytes give 32 characters,
     * since %02x pads each byte to two digits and prints a negative byte such as -1 as "ff".
     */
    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getGameVersionName(Activity activity) throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    public static int getGameVersionCode(Activity activity) throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }

    public static void setAds_probability(int rewarded_video, int interestial) {
        ads_probability_rewarded_video = rewarded_video;
        ads_probability_interestial = interestial;
    }
}
