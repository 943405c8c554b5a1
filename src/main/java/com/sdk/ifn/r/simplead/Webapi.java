/*
 * Sends the SDK's requests to a game backend over OkHttp and hands each reply to a listener
 * supplied by the caller. Most do* methods follow one path. They take the caller's
 * BoilerplateWebapi or a fresh one and build an endpoint URL from the shared cfgsdksimple config.
 * They then create a Callback that logs and classifies the reply, build a POST from the
 * boilerplate's RequestBody_ or its response text, and pass both to okHttpClient_call, which
 * enqueues the request. Replies arrive on OkHttp's background threads, so every listener call
 * happens off the calling thread. Before the listener runs, some replies are swapped for test
 * strings from config, parsed by ParseApi or saved in preferences.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CacheControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public  class Webapi implements InterfaceConfigvalidator, InterfaceUtilClass {
     // HEADER NAMES
     private static final String CACHE_CONTROL = "Cache-Control";
     /**
      * Carries the semicolon-separated device and game description from constructVersionHeader.
      * Only getHeaders adds it, and only when that string is not null.
      */
     private static final String VERSION_HEADER_NAME = "IF-SDK";
     /**
      * Carries the MD5 digest that getHeaders computes from its first argument. It is added only
      * when that argument is non-empty.
      */
     private static final String CHECKSUM_HEADER_NAME = "vr";
     /**
      * Carries the security key read from preferences. getHeaders skips it when the stored value
      * is null or empty.
      */
     private static final String SECURITY_TOKEN_HEADER_NAME = "sk";
     /**
      * Carries the login token read from preferences. Like the key, it is skipped when the stored
      * value is null or empty.
      */
     private static final String TOKEN_HEADER_NAME = "tk";
     private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";

     // HEADER VALUES
     private static final String CONTENT_TYPE_HEADER_VALUE = "application/x-www-form-urlencoded";

    /**
     * Set once, when the instance is constructed, from the static cfgsdksimple_ instance through
     * getConfig. A later change to that static does not reach an existing Webapi, and an instance
     * built while the static is null holds null here.
     */
    public cfgsdksimple config=getConfig();

    /**
     * Returns a string such as
     * "versionName=1.0;versionCode=5;gameId=...;locale=US;...;osVersionName=TIRAMISU;osVersionCode=33".
     * Pairs are joined by ';' with no trailing separator, and values are inserted unescaped.
     * Because version is assigned only after the whole concatenation succeeds, any exception
     * before then leaves it null. If only the log call fails, the finished string is still
     * returned.
     */
    public static String constructVersionHeader(Activity currentActivity) {
        String version=null;

        try {
            // getFields lists the public fields of VERSION_CODES. The version constants are static
            // ints, so getInt(null) reads them without an instance.
            Field[] fields = Build.VERSION_CODES.class.getFields();
            // The name is that of the VERSION_CODES field whose value is SDK_INT; empty if none is.
            String osVersionName = "";
            // The loop never breaks, so if several constants share the SDK_INT value, the last one
            // in reflection order wins. Fields that are not of type int are skipped before getInt
            // is tried.
            for (Field field : fields) {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) osVersionName = field.getName();
            }
            // The numeric API level is always sent, so the header still names the OS when no
            // constant matched and osVersionName stayed empty.
            String osVersionCode = String.valueOf(Build.VERSION.SDK_INT);

            // Locale.getDefault().getCountry() is a region code such as "US", and it can be an
            // empty string when the default locale has no region.
            version = "versionName=" + cfgsdksimple.getGameVersionName(currentActivity) + ";"
                    + "versionCode=" + cfgsdksimple.getGameVersionCode(currentActivity) + ";"
                    + "gameId=" + cfgsdksimple.get_resource_string(cfgsdksimple.getContext(), R.string.game_id) + ";"
                    + "locale=" + Locale.getDefault().getCountry() + ";"
                    + "manufacturer=" + Build.MANUFACTURER + ";"
                    + "model=" + Build.MODEL + ";"
                    + "brand=" + Build.BRAND + ";"
                    + "product=" + Build.PRODUCT + ";"
                    + "osVersionName=" + osVersionName + ";"
                    + "osVersionCode=" + osVersionCode;
            cfgsdksimple.log("constructVersionHeader version " + version);

        }catch(Exception error){

        }
        return version;
    }

    /**
     * Builds the authenticated header set; in this class only doPurchaseConfirmation uses it. The
     * token and key are read from preferences on every call, so a value stored by a login is sent
     * with the next request that uses these headers. The md5 parameter is plain text, not a
     * digest. For example, md5 "" or null adds no vr header, and md5 "a=1" adds vr with the digest
     * of "a=1".
     */
    public static Headers getHeaders(String md5, Activity currentActivity) {
        // A null result from constructVersionHeader is allowed here. It only causes the IF-SDK
        // header to be skipped below.
        String version = constructVersionHeader(currentActivity);

        Headers.Builder builder = new Headers.Builder();
        builder.add(CONTENT_TYPE_HEADER_NAME,CONTENT_TYPE_HEADER_VALUE );
        // If constructVersionHeader failed, version is null here and the header is left out.
        if (version != null) {
            builder.add(VERSION_HEADER_NAME, version);
        }
        // Cache-Control is added as an explicit header value, independent of any cacheControl call
        // on the request builder that receives these headers.
        builder.add(CACHE_CONTROL, "no-cache");

        // Reads the stored strings in get_id mode with an empty value. An empty or null result
        // means the matching header is not added below.
        String token = cfgsdksimple.setget_preference_str("",    cfgsdksimple.getContext(),  cfgsdksimple.get_id,"playNow23432Token");
        String SecurityKey = cfgsdksimple.setget_preference_str("", cfgsdksimple.getContext(), cfgsdksimple.get_id, "playNow23432sk");


        if (token != null && !token.isEmpty() ) {
            builder.add(TOKEN_HEADER_NAME, token);
        }

        if (SecurityKey != null && !SecurityKey.isEmpty() ) {
            builder.add(SECURITY_TOKEN_HEADER_NAME, SecurityKey);
        }

        // The argument is hashed here, so callers pass the original text (doPurchaseConfirmation
        // passes its query), and the header carries only the digest.
        if (md5 != null && !md5.isEmpty() ) {
            md5 = cfgsdksimple.MD5(md5);
            cfgsdksimple.log("constructVersionHeader MD5 " + md5);
            builder.add(CHECKSUM_HEADER_NAME, md5);
        }

        return builder.build();
    }

    /**
     * Returns a new instance on each call, with nothing cached. Its config field is read from the
     * static instance at that moment.
     */
    public static Webapi init(){
        return new Webapi();
    }

    /**
     * Calls the main entry points once, each with null arguments. doPurchaseConfirmation,
     * doPurchaseLoadVendor and doDeviceRegister each substitute a fresh BoilerplateWebapi and
     * enqueue a real request. doPlaynowLogin does the same through whichever branch the stored
     * preferences select. The okHttpClient_call line returns at once because its callback is null,
     * and the instance from Webapi.init() is discarded.
     */
    @Override
    public void Universal_validator() {

        doPurchaseConfirmation(null);
        doPurchaseLoadVendor(null);

        Webapi.init();

        okHttpClient_call(null,null,null,null,null);

        doDeviceRegister(null,null);
        doPlaynowLogin(null);
    }

    @Override
    public cfgsdksimple getConfig(){
        return cfgsdksimple.cfgsdksimple_;
    }

    /**
     * Registers the device and loads the remote configuration. MainBoilerplate_.doDeviceRegister()
     * runs before RequestBody_ and query are read below. On a reply, the steps run in order: test
     * overrides, saving the raw text, ParseApi.doDeviceRegister, an optional SKU-list save, then
     * onSuccessSdk. Success is reported for any HTTP response without an isS check, so the
     * listener must inspect the text itself.
     */
    public  void doDeviceRegister(BoilerplateWebapi MainBoilerplate, InterfaceCallbackSdk InterfaceCallbackSdkGetSKU) {
        Log.v("/b/",getClassName_() + " doDeviceRegister here ");
        // A null argument is replaced by a fresh boilerplate. The callbacks still check
        // InterfaceCallbackSdk_ for null before every use.
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        MainBoilerplate_.doDeviceRegister();
        final String url = config.strApiMaker("pf2.3/config");


        log(getClassName_() + " doDeviceRegister url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls onFailure for transport errors such as no connection, a timeout or
                // a cancel. A reply with an HTTP error status still goes to onResponse.
                log(getClassName_() + " doDeviceRegister onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body into memory and closes it, so the body can be read
                // only once per response.
                String s = response.body().string();

                log(getClassName_() + " doDeviceRegister url " + url );
                log(getClassName_() + "doDeviceRegister onResponse ori real " + s );

                // A canned device-register reply that replaces the server's text when
                // f_test_doDeviceRegister_webAPI is set.
                String test_doDeviceRegister = "{\"s\":1,\"api_url\":\"https:\\/\\/api.service.example\",\"log_url\":\"https:\\/\\/api.service.example\","+
                        "\"is_banner_show\":0,\"is_floating_show\":1,\"is_tracking_time\":0,\"is_tracking_event_time\":0,\"is_tracking_purchase_time\":0,"+
                        "\"is_auto_register\":0,\"is_autologin\":1,\"is_auto_login\":1,\"is_tnc_show\":1,\"is_white_register\":0,\"auto_register_countdown\":5,"+
                        "\"time_tracking_sending_time\":0,\"event_tracking_sending_time\":0,\"floating_x\":0,\"floating_y\":0,\"is_floating_center_y\":0,\"is_floating_right\":0,"+
                        "\"total_vendor_ios\":0,\"total_vendor_android\":0,\"is_checking_max_register\":0,\"total_max_register_per_device\":0,"+
                        "\"is_checking_max_login\":0,\"total_max_login_per_device\":0,\"is_tracking_payment_kochava\":0,"+
                        "\"is_google_voucher_show\":\"0\",\"google_percentage\":\"0\",\"google_voucher_total_show\":\"0\","+
                        "\"ads_probability\":\"{'rewarded_video':50,'interestial':50}\",\"oppo_payment_url\":\"\",\"sku_lists\":null}";
                // Two test overrides apply in order. The flag swaps in the canned reply, then a
                // non-empty f_test_doDeviceRegister string replaces whatever s holds, so that
                // string wins when both are set.
                s = config.f_test_doDeviceRegister_webAPI ? test_doDeviceRegister : s;

                if(!TextUtils.isEmpty(config.f_test_doDeviceRegister)){s=config.f_test_doDeviceRegister;}

                log(getClassName_() + "doDeviceRegister onResponse real " + s );

                // The reply text is saved in set_id mode before parsing, so it is stored even when
                // the parse fails or the server returned an error body.
                setget_preference_str(s,  config.getContext(), config.set_id, "co35nfig654Webapi");
                ParseApi.doDeviceRegister(s);
                // With f_get_purchase_detail off, no SKU list is saved and the second listener
                // argument is never touched.
                if(config.f_get_purchase_detail)
                {
                    log("do_device_register  sku_lists 1");
                    try{
                        JSONObject root = new JSONObject(s);
                        // optJSONArray returns null when the key is missing, holds JSON null or
                        // holds something other than an array. All three cases are stored as "[]",
                        // which is what the canned reply above produces with "sku_lists":null.
                        JSONArray sku_lists = root.optJSONArray("sku_lists");

                        log("do_device_register  sku_lists 2");

                        if(sku_lists==null){
                            sku_lists = new JSONArray();
                        }
                        // This save passes cfgsdksimple.getActivity() as its context, while the
                        // config save above uses config.getContext().
                        setget_preference_str(sku_lists.toString() ,  cfgsdksimple.getActivity() , config.set_id, "sku2233lists");
                        log("do_device_register  sku_lists " + sku_lists.toString());
                        // The SKU listener is told with null, after the list is saved. A JSON
                        // parse error or a null listener throws inside this try and the catch
                        // swallows it. In that case no SKU notification happens, but the general
                        // listener below still runs.
                        InterfaceCallbackSdkGetSKU.onSuccessSdk(null);
                    } catch (Exception e){
                    }
                }

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                }

            }
        };

        // RequestBody_ is posted as the boilerplate prepared it, with whatever media type it was
        // created with.
        RequestBody body = MainBoilerplate_.RequestBody_;
        log(getClassName_() + " doDeviceRegister query " + MainBoilerplate_.query);
        // An empty header set is applied, so this request carries none of the token, key, checksum
        // or IF-SDK headers that getHeaders would add.
        Headers headers = new Headers.Builder().build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.headers(headers);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);
    }

    /**
     * Posts the boilerplate's response string as the profile update. Unlike its sibling methods,
     * both callbacks wrap the listener calls in try/catch, so an exception thrown by the listener
     * is swallowed rather than escaping onto OkHttp's thread.
     */
    public  void doEditProfile(BoilerplateWebapi mainboilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = mainboilerplate==null?BoilerplateWebapi.init():mainboilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/profile/update");

        log(getClassName_() + " url_ProfileUpdate url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " url_ProfileUpdate onFailure " + e);
                try {
                    if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                    }
                }catch (Exception error){

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " url_ProfileUpdate url " + url);
                log(getClassName_() + " url_ProfileUpdate onResponse real " + s);

                // A non-empty config.test_url_ProfileUpdate replaces the server's reply before it
                // is classified.
                s = !TextUtils.isEmpty(config.test_url_ProfileUpdate) ? config.test_url_ProfileUpdate : s;

                log(getClassName_() + " url_ProfileUpdate onResponse send " + s);

                try {
                    if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                        // The reply text, checked by ParseApi.isS, decides between onSuccessSdk
                        // and onFailureSdk, not the HTTP status. Both receive the full text s.
                        if( ParseApi.isS(s)){
                            MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                        }else {
                            MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                        }

                    }
                }catch (Exception error){
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        // Creating a body from a String encodes it in the media type's charset, UTF-8 here. A null
        // response string would throw before any request is built.
        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Requests a voucher. A null boilerplate returns at once with no request and no callback, so
     * callers that pass null never hear back. The callbacks answer through a fresh
     * BoilerplateResponse, not the boilerplate's own setRespose. A transport failure is reported
     * with an empty string rather than the exception text.
     */
    public  void doGetVoucher(BoilerplateWebapi MainBoilerplate) {
        Log.v("/b/",getClassName_() + " doGetVoucher here ");
        if (MainBoilerplate == null) {
            return;
        }

        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate;

        config.getContext();
        // url is never reassigned, so it is effectively final and the anonymous Callback below can
        // read it.
        String url = config.strApiMaker("pf2.3/voucher/req");


        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.log("WebApi onFailure " + e);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(BoilerplateResponse.init().setRespose( "" ));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doGetVoucher url " + url);
                log(getClassName_() + " doGetVoucher onResponse ori real " + s);

                log(getClassName_() + " doGetVoucher onResponse real " + s);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    // Any reply is passed on as a success, without a test override or an isS
                    // check.
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(BoilerplateResponse.init().setRespose( s ));
                }
            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Posts the boilerplate's response string to the leaderboard send endpoint, using the webview
     * URL builder. The reply is classified by ParseApi.isS after the test_insertPointUser override
     * is applied.
     */
    public  void doInsertPointUser(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/leaderboard/send");

        log(getClassName_() + " doInsertPointUser url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doInsertPointUser onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    // Failure reports carry the exception's text, so the listener can tell a
                    // transport error from a server reply only by content.
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doInsertPointUser url " + url);
                log(getClassName_() + " doInsertPointUser onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_insertPointUser) ? config.test_insertPointUser : s;

                log(getClassName_() + " doInsertPointUser onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if( ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else {
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Loads the leaderboard list with the same steps as doInsertPointUser. The reply can be
     * replaced by config.test_leaderboard before isS decides success or failure.
     */
    public  void doLeaderboard(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/leaderboard/list");

        log(getClassName_() + " doLeaderboard url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doLeaderboard onFailure " + e);
                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doLeaderboard url " + url);
                log(getClassName_() + " doLeaderboard onResponse real " + s);

                // An empty or null test_leaderboard leaves the server's reply in place, because
                // TextUtils.isEmpty treats both as empty.
                s = !TextUtils.isEmpty(config.test_leaderboard) ? config.test_leaderboard : s;

                log(getClassName_() + " doLeaderboard onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Loads the player's own rank with the same steps, posting the response string and classifying
     * the reply, which config.test_leaderboard_self can replace, by ParseApi.isS.
     */
    public  void doLeaderboardSelf(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/leaderboard/myrank");

        log(getClassName_() + " doLeaderboardSelf url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doLeaderboardSelf onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doLeaderboardSelf url " + url);
                log(getClassName_() + " doLeaderboardSelf onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_leaderboard_self) ? config.test_leaderboard_self : s;

                log(getClassName_() + " doLeaderboardSelf onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {


                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Chooses between reading an existing PlayNow user and registering a new one, based only on
     * values already stored in preferences. The same boilerplate, null included, is passed to the
     * chosen method, so the caller's listener receives that method's reply.
     */
    public  void doPlaynowLogin(BoilerplateWebapi MainBoilerplate) {

        String token =  setget_preference_str("",config.getContext(), config.get_id,"playNow23432Token" );
        String userid =  setget_preference_str("",config.getContext(), config.get_id, "play34555555543NowUserId" );

        // only whether a token is stored is logged, never the token itself
        config.logu("doPlaynowLogin t " + (token != null && !token.isEmpty()) );
        config.logu("doPlaynowLogin i " + userid );

        // Either stored value is enough. For example, a stored user id with an empty token still
        // leads to doReadUserPlayNowData. Only when both are null or empty does the auth request
        // in doRegisterPlayNowRequest run.
        if((token != null &&  !token.isEmpty())  || (userid != null &&  !userid.isEmpty()) ){
            doReadUserPlayNowData(MainBoilerplate);
        }else{
            doRegisterPlayNowRequest(MainBoilerplate);
        }
    }

    /**
     * Loads the roulette prize data from the webview endpoint. config.test_url_Prizeload can
     * replace the reply before ParseApi.isS picks the listener method.
     */
    public  void doPrizeLoad(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/roulette/load");

        log(getClassName_() + " url_Prizeload url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " url_Prizeload onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " url_Prizeload url " + url);
                log(getClassName_() + " url_Prizeload onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_url_Prizeload) ? config.test_url_Prizeload : s;

                log(getClassName_() + " url_Prizeload onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Posts a roulette draw. It shares its log labels with doPrizeLoad, but its reply can be
     * replaced by config.test_url_Prizedraw instead.
     */
    public  void doPrizedraw(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/roulette/draw");

        log(getClassName_() + " url_Prizeload url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " url_Prizeload onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " url_Prizeload url " + url);
                log(getClassName_() + " url_Prizeload onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_url_Prizedraw) ? config.test_url_Prizedraw : s;

                log(getClassName_() + " url_Prizeload onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Saves a roulette result by posting the response string. config.test_url_Prizesave can
     * replace the reply before it is classified by ParseApi.isS.
     */
    public  void doPrizesave(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/roulette/save");

        log(getClassName_() + " url_Prizesave url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " url_Prizesave onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e)  ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " url_Prizesave url " + url);
                log(getClassName_() + " url_Prizesave onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_url_Prizesave) ? config.test_url_Prizesave : s;

                log(getClassName_() + " url_Prizesave onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Loads the profile with the same text/plain POST. config.test_url_Profile can replace the
     * server's reply before the success or failure decision.
     */
    public  void doProfile(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.strApiMakerWebview("pf2.3/profile/load");

        log(getClassName_() + " url_Profileload url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " url_Profileload onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " url_Profileload url " + url);
                log(getClassName_() + " url_Profileload onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_url_Profile) ? config.test_url_Profile : s;

                log(getClassName_() + " url_Profileload onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {

                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Uploads a profile image as a multipart form, with the boilerplate's response string as the
     * "data" part and its Bitmap_ as a PNG "image" part. The reply is classified by ParseApi.isS
     * after the test_url_profileupload override is applied.
     */
    public  void doProfileUpload(BoilerplateWebapi MainBoilerplate) {

        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;

        log(getClassName_() + " doProfileUpload " + MainBoilerplate_.response);


        final String url = config.strApiMakerWebview("pf2.3/profile/upload");

        log(getClassName_() + " doProfileUpload url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doProfileUpload onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e)  ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doProfileUpload url " + url);
                log(getClassName_() + " doProfileUpload onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_url_profileupload) ? config.test_url_profileupload : s;

                log(getClassName_() + " doProfileUpload onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {

                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else{
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality argument 0. The whole image is
        // encoded in memory, and a null Bitmap_ throws here before any request is sent.
        MainBoilerplate_.Bitmap_.compress(Bitmap.CompressFormat.PNG, 0, stream);

        // The encoded bytes are held in memory in full, so very large bitmaps enlarge both this
        // array and the upload.
        byte[] bitmapdata = stream.toByteArray();

        log(getClassName_() + " MainBoilerplate_.response url " + MainBoilerplate_.response);
        log(getClassName_() + " MainBoilerplate_.response bitmapdata " + bitmapdata);

        final MediaType MEDIA_TYPE_PNG
                = MediaType.parse("image/png");

        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        String filename="a.png";
        // The form parts are written in this order, text "data" first and then the file part named
        // a.png with media type image/png.
        multipartBody.addFormDataPart("data", MainBoilerplate_.response);
        multipartBody.addFormDataPart("image", filename, RequestBody.create(MEDIA_TYPE_PNG, bitmapdata));

        // The body is passed instead of a Request, so okHttpClient_call builds a plain POST from
        // the URL with no extra headers.
        okHttpClient_call(url,callback,multipartBody.build(),null,null);

    }

    /**
     * Confirms a purchase. In this class it is the only request sent with getHeaders, which adds
     * the token, security key, IF-SDK description and a vr checksum of the query text.
     * doPurchaseConfirm runs before RequestBody_ and query are read. The reply can be replaced by
     * test_paymentConfirmation before ParseApi.isS picks the listener method.
     */
    public  void doPurchaseConfirmation(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;

        MainBoilerplate_.doPurchaseConfirm();

        final String url = config.strApiMaker("pf2.3/transaction/sdk");

        log(getClassName_() + " doPurchaseConfirmation url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doPurchaseConfirmation onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doPurchaseConfirmation url " + url);
                log(getClassName_() + " doPurchaseConfirmation onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_paymentConfirmation) ? config.test_paymentConfirmation : s;

                log(getClassName_() + " doPurchaseConfirmation onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    if(ParseApi.isS(s)){
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }else {
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( s ));
                    }
                }

            }
        };

        RequestBody body = MainBoilerplate_.RequestBody_;
        log(getClassName_() + " doPurchaseConfirmation query " + MainBoilerplate_.query);
        // query.toString() is called directly, so a null query throws here before any request is
        // sent. The digest is taken from this text, not from the body bytes.
        Headers headers = getHeaders(MainBoilerplate_.query.toString(),cfgsdksimple.getActivity());
        // the headers carry the token and security key, so their values are not logged
        config.log("doPurchaseConfirmation headers set");
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.headers(headers);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);
    }

    /**
     * Loads the payment vendors. doPurchaseLoadVendor on the boilerplate prepares the body before
     * it is read. Every reply, after the test_paymentLoadVendor override, is parsed into the
     * boilerplate and then reported as a success without an isS check.
     */
    public  void doPurchaseLoadVendor(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;

        MainBoilerplate_.doPurchaseLoadVendor();

        final String url = config.strApiMaker("pf2.3/payment/vendors/load");

        log(getClassName_() + " doPurchaseLoadVendor url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doPurchaseLoadVendor onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose(  String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doPurchaseLoadVendor url " + url);
                log(getClassName_() + " doPurchaseLoadVendor onResponse real " + s);

                s = !TextUtils.isEmpty(config.test_paymentLoadVendor) ? config.test_paymentLoadVendor : s;

                log(getClassName_() + " doPurchaseLoadVendor onResponse send " + s);

                // The vendor reply fills the boilerplate's purchase fields before the listener is called.
                ParseApi.dataJSON(s, MainBoilerplate_);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                }

            }
        };

        // Like device registration, this request is posted with an empty header set and no token
        // or checksum.
        RequestBody body = MainBoilerplate_.RequestBody_;
        log(getClassName_() + " doRegisterPlayNowRequest query " + MainBoilerplate_.query);
        Headers headers = new Headers.Builder().build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.headers(headers);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);


    }

    /**
     * Reads the stored PlayNow user from the server after the boilerplate prepares the request.
     * Every reply goes to ParseApi.doLoginPlaynow with false and is then reported as a success.
     * There is no isS check and no test override, so the listener must judge the text.
     */
    public  void doReadUserPlayNowData(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;

        MainBoilerplate_.doReadUserPlayNowData();

        final String url = config.strApiMaker("pf2.3/user/read/playnow");

        log(getClassName_() + " doRegisterPlayNowRequest url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doRegisterPlayNowRequest onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doRegisterPlayNowRequest url " + url);
                log(getClassName_() + " doRegisterPlayNowRequest onResponse real " + s);

                // Parsing comes before the listener call, so whatever doLoginPlaynow records is in
                // place when onSuccessSdk runs.
                ParseApi.doLoginPlaynow(s,false);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                }

            }
        };

        RequestBody body = MainBoilerplate_.RequestBody_;
        log(getClassName_() + " doRegisterPlayNowRequest query " + MainBoilerplate_.query);
        Headers headers = new Headers.Builder().build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.headers(headers);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Registers or logs in through the auth endpoint, with the body prepared by the boilerplate's
     * doPlaynowLogin. The reply is parsed only when ParseApi.isS accepts it, and any other reply
     * is sent to onFailureSdk with its full text.
     */
    public  void doRegisterPlayNowRequest(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;

        MainBoilerplate_.doPlaynowLogin();

        final String url = config.strApiMaker("pf2.3/auth");

        log(getClassName_() + " doRegisterPlayNowRequest url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doRegisterPlayNowRequest onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doRegisterPlayNowRequest url " + url);
                log(getClassName_() + " doRegisterPlayNowRequest onResponse real " + s);

                // Unlike doReadUserPlayNowData, a reply that fails isS never reaches
                // doLoginPlaynow.
                if(ParseApi.isS(s)){
                    ParseApi.doLoginPlaynow(s,false);

                    if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                        MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                    }
                }else{
                    if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                        MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(s) ));
                    }
                }

            }
        };

        RequestBody body = MainBoilerplate_.RequestBody_;
        log(getClassName_() + " doRegisterPlayNowRequest query " + MainBoilerplate_.query);
        Headers headers = new Headers.Builder().build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        builder.headers(headers);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);


    }

    /**
     * Sends an event as text/plain and follows the same steps as doGetVoucher. A null boilerplate
     * returns silently, a failure reports an empty string and any reply counts as a success
     * through a fresh BoilerplateResponse.
     */
    public  void doSendEvent(BoilerplateWebapi MainBoilerplate) {
        Log.v("/b/",getClassName_() + " doSendEvent here ");
        if (MainBoilerplate == null) {
            return;
        }

        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate;

        config.getContext();
        String url = config.strApiMaker("pf2.3/event/send");

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.log("WebApi onFailure " + e);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(BoilerplateResponse.init().setRespose( "" ));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doSendEvent url " + url);
                log(getClassName_() + " doSendEvent onResponse ori real " + s);
                // When f_test_doSendVoucher_webAPI is set, a fixed success reply replaces the
                // server's. The same flag also controls the overrides in doSendUserDuration and
                // doSendVoucher.
                s = config.f_test_doSendVoucher_webAPI ? "{\"s\":1,\"id_user\":\"2019031513275609564\",\"id_device\":\"testd2019031513272331233\"}" : s;

                log(getClassName_() + " doSendVoucher onResponse real " + s);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(BoilerplateResponse.init().setRespose( s ));
                }
            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Sends user-duration data to the pf2.3/config path, the same path device registration uses.
     * The f_user_duration check comes first, so with the flag off even a non-null boilerplate
     * sends nothing and its listener is never called.
     */
    public  void doSendUserDuration(BoilerplateWebapi MainBoilerplate) {
        if (!config.f_user_duration) {return;}

        Log.v("/b/",getClassName_() + " doSendUserDuration here ");
        if (MainBoilerplate == null) {
            return;
        }

        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate;

        config.getContext();
        String url = config.strApiMaker("pf2.3/config");

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.log("WebApi onFailure " + e);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(BoilerplateResponse.init().setRespose( "" ));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doSendUserDuration url " + url);
                log(getClassName_() + " doSendUserDuration onResponse ori real " + s);
                // This override reuses the voucher test flag and reply, so turning that flag on
                // fakes all three sends together.
                s = config.f_test_doSendVoucher_webAPI ? "{\"s\":1,\"id_user\":\"2019031513275609564\",\"id_device\":\"testd2019031513272331233\"}" : s;

                log(getClassName_() + " doSendVoucher onResponse real " + s);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(BoilerplateResponse.init().setRespose( s ));
                }
            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();
        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Sends a voucher request with the same null handling and reply reporting as doSendEvent. The
     * text is posted to the pf2.3/voucher/send path.
     */
    public  void doSendVoucher(BoilerplateWebapi MainBoilerplate) {
        Log.v("/b/",getClassName_() + " doSendVoucher here ");
        if (MainBoilerplate == null) {
            return;
        }

        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate;

        config.getContext();
        String url = config.strApiMaker("pf2.3/voucher/send");

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.log("WebApi onFailure " + e);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(BoilerplateResponse.init().setRespose( "" ));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doSendVoucher url " + url);
                log(getClassName_() + " doSendVoucher onResponse ori real " + s);
                s = config.f_test_doSendVoucher_webAPI ? "{\"s\":1,\"id_user\":\"2019031513275609564\",\"id_device\":\"testd2019031513272331233\"}" : s;

                log(getClassName_() + " doSendVoucher onResponse real " + s);

                if ((MainBoilerplate_ != null) && (MainBoilerplate_.InterfaceCallbackSdk_ != null)) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(BoilerplateResponse.init().setRespose( s ));
                }
            }
        };

        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    /**
     * Posts the boilerplate's response string to the full URL in config.url_showLogOnline, which
     * does not go through strApiMaker. Any reply is reported as a success, and a transport failure
     * passes the exception text.
     */
    public  void doShowLogOnline(BoilerplateWebapi MainBoilerplate) {
        final BoilerplateWebapi MainBoilerplate_ = MainBoilerplate==null?BoilerplateWebapi.init():MainBoilerplate ;
        final String url = config.url_showLogOnline;

        log(getClassName_() + " doShowLogOnline url " + url);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(getClassName_() + " doShowLogOnline onFailure " + e);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onFailureSdk(MainBoilerplate_.setRespose( String.valueOf(e) ));
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();

                log(getClassName_() + " doShowLogOnline url " + url);
                log(getClassName_() + " doShowLogOnline onResponse real " + s);

                log(getClassName_() + " doInsertPointUser onResponse send " + s);

                if (MainBoilerplate_.InterfaceCallbackSdk_ != null) {
                    MainBoilerplate_.InterfaceCallbackSdk_.onSuccessSdk(MainBoilerplate_.setRespose( s ));
                }

            }
        };

        log(getClassName_() + " doShowLogOnline MainBoilerplate_.response " + MainBoilerplate_.response );
        final MediaType MEDIA_TYPE_TEXT
                = MediaType.parse("text/plain; charset=utf-8");

        // A null url_showLogOnline or an unparsable one makes request building throw here, on the
        // calling thread, before okHttpClient_call is reached.
        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, MainBoilerplate_.response);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        okHttpClient_call(url,callback,null,request,null);

    }

    @Override
    public void logLine(String message) {cfgsdksimple.log( message);}

    @Override
    public void log(String message) {logLine( message);}

    /**
     * Sends a request asynchronously. When request is given it is used unchanged. Otherwise one is
     * built from s_url_, as a GET when body is null and as a POST when it is not. The boil
     * argument is not read here.
     */
    public void okHttpClient_call(String s_url_, Callback callback, RequestBody body, Request request, BoilerplateWebapi boil) {

        boolean hasCallback=callback!=null?true:false;

        // A null callback ends the call before any client is created, so nothing is sent. The
        // null-argument call in Universal_validator stops here.
        if(!hasCallback) {
            return;
        }

        // Each call creates its own OkHttpClient, so requests do not share a connection pool or
        // dispatcher.
        OkHttpClient client = new OkHttpClient();

        log("okHttpClient_call s_u " + s_url_);

        Request request_ = null;

        try {
            // without a prepared request, build one from the url and the optional body
            if(request==null)
            {
                Request.Builder builder = new Request.Builder();

                // Request.Builder defaults to GET, so with no body the request goes out as a GET
                // to s_url_.
                if(body==null) {
                    builder.url(s_url_);
                    request_ = builder.build();

                }else{
                    builder.url(s_url_);
                    builder.post(body);
                    request_ = builder.build();
                }

            }else{
                // With a prepared request, s_url_ is used only in the log line above and may
                // differ from the request's real URL.
                request_ = request;
            }

            // enqueue returns at once. Exactly one of the callback's onFailure and onResponse
            // later runs on OkHttp's dispatcher thread.
            client.newCall(request_).enqueue(callback);
        } catch (Exception e){
            // Exceptions thrown while building or enqueueing, such as a null or malformed URL, are
            // only logged. The callback never runs, so the caller's listener gets neither success
            // nor failure.
            logLine( "test_OkHttpClient e " + e);
        }


    }

    @Override
    public String setget_preference_str(String s,Context context,byte set_get_id,String key_id) {
        return cfgsdksimple.setget_preference_str(s, context, set_get_id, key_id);
    }

    @Override
    public String getClassName_(){
        return "Webapi";
    }

}
