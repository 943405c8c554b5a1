package com.sdk.ifn.r.simplead;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses server JSON replies into result objects. Every method swallows parse errors and returns
 * its default, so callers never see an exception and must check for empty fields instead.
 */
public class ParseApi implements InterfaceConfigvalidator {
    public static cfgsdksimple config = cfgsdksimple.cfgsdksimple_;

    /**
     * Stores the raw reply before parsing, but only when isS reports success. The play-now keys
     * are written only when "pn" is "1", while "id7834user" is written on every parse that gets
     * that far, even with an empty id.
     */
    public static BoilerplateResponse doLoginPlaynow(String sWaterPool, boolean NEVER75) {
        final BoilerplateResponse result = BoilerplateResponse.init();
        if (isS(sWaterPool)) {
            config.setget_preference_str(sWaterPool, config.getContext(), config.set_id, "log254inRe345sult");
        }
        try {
            // With no context nothing is parsed, but the raw reply may already have been stored
            // above.
            if (cfgsdksimple.getContext() == null) return result;

            String sRet = sWaterPool;

            // test switch that forces a malformed payload
            if (config.f_test_file_error) {
                // "ep" is not valid JSON, so the constructor throws and the catch returns the
                // untouched result.
                sRet = "ep";
            }

            JSONObject objJSonObject_region = new JSONObject(sRet);

            String id_user = objJSonObject_region.optString("i", "");

            String token = objJSonObject_region.optString("tk", "");
            String u = objJSonObject_region.optString("u", "");

            String sk = objJSonObject_region.optString("sk", "");

            String is_playnow = objJSonObject_region.optString("pn", "");

            if (is_playnow.equals("1")) {
                config.setget_preference_str  (sk   ,  config.getContext(),    config.set_id, "playNow23432sk");
                config.setget_preference_str  (token   ,  config.getContext(),  config.set_id, "playNow23432Token");


                config.setget_preference_str  (id_user   ,  config.getContext(),  config.set_id, "play34555555543NowUserId");


                config.setget_preference_str  (id_user   ,  config.getContext(),  config.set_id, "us435er45Id");
             }

            cfgsdksimple.logu("parse "  +(id_user)   );

            cfgsdksimple.log("ParseApi doLoginPlaynow id_user "  +(id_user)   );
            // Only whether a token arrived is logged, never the token itself.
            cfgsdksimple.log("ParseApi doLoginPlaynow token "  + (token.isEmpty() ? "empty" : "received")  );
            cfgsdksimple.log("ParseApi doLoginPlaynow is_playnow "  + is_playnow  );

            cfgsdksimple.setget_preference_str (id_user, cfgsdksimple.getContext(), cfgsdksimple.set_id, "id7834user");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * True only when the reply parses and its "s" field is the string "1". A null, malformed or
     * missing-context input gives false.
     */
    public static boolean isS(String sWaterPool) {
        String sRet = sWaterPool;
        try {
            if (cfgsdksimple.getContext() == null) return false;
            JSONObject objJSonObject_region = new JSONObject(sRet);
            String s = objJSonObject_region.optString("s", "");

            if (s.equals("1")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void Universal_validator() {
        // Null inputs only run each parser's failure path; both calls return their defaults.
        ParseApi.isS(null);
        ParseApi.doLoginPlaynow(null, false);
    }

    public static String getClassName_() {
        return "ParseApi";
    }

    /**
     * Returns "" both when "em" is absent and when the input is not JSON, so the two cases look
     * the same to the caller.
     */
    public static String doErrorMessage(String sWaterPool) {
        String sRet = sWaterPool;
        try {
            JSONObject objJSonObject_region = new JSONObject(sRet);
            String em = objJSonObject_region.optString("em", "");
            return em;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Fields stay at their constructor defaults unless isS accepts the reply.
     */
    public static BoilerplateItemRv doProfile(String sWaterPool) {
        BoilerplateItemRv result = new BoilerplateItemRv();
        try {
            if (ParseApi.isS(sWaterPool)) {

                JSONObject objJSonObject_region = new JSONObject(sWaterPool);

                String p_name = objJSonObject_region.optString("name", "");
                String p_email = objJSonObject_region.optString("email", "");
                String p_phone = objJSonObject_region.optString("phone", "");
                String p_gender = objJSonObject_region.optString("gender", "");
                String p_bday = objJSonObject_region.optString("birth_date", "");
                String p_photo_url = objJSonObject_region.optString("photo_url", "");

                result.p_name = p_name;
                result.p_email = p_email;
                result.p_phone = p_phone;
                result.p_gender = p_gender;
                result.p_bday = p_bday;
                result.p_photo_url = p_photo_url;

            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Appends to the caller's list and returns that same list. Nothing is cleared first, so
     * calling twice duplicates entries. A non-object element makes optJSONObject return null,
     * which throws, and items added before it are kept.
     */
    public static List<BoilerplateItemRv> doLeaderboard(String sWaterPool, List<BoilerplateItemRv> aRet) {
        try {
            if (ParseApi.isS(sWaterPool)) {

                JSONObject objJSonObject_region = new JSONObject(sWaterPool);

                JSONArray objJSONArray_ol = objJSonObject_region.optJSONArray("data");

                if (objJSONArray_ol == null) return aRet;
                for (int i = 0; i < objJSONArray_ol.length(); i++) {

                    JSONObject
                        objJSonObject_ol = objJSONArray_ol.optJSONObject(i);

                    BoilerplateItemRv ___ = BoilerplateItemRv.init();

                    ___.lb_name = objJSonObject_ol.optString("name", "");
                    ___.lb_rank = objJSonObject_ol.optString("rank", "");
                    ___.lb_score = objJSonObject_ol.optString("total_poin", "");
                    ___.lb_iduser = objJSonObject_ol.optString("id_user", "");
                    ___.lb_img_url = objJSonObject_ol.optString("img_url", "");


                    aRet.add(___);

                }


            }
        } catch (Exception e) {

        }
        return aRet;
    }

    /**
     * No isS check here. A missing "data" object throws on the first optString and leaves the item
     * with its defaults.
     */
    public static BoilerplateItemRv doLeaderboardSelf(String sWaterPool) {
        BoilerplateItemRv ___ = new BoilerplateItemRv();
        try {
            JSONObject objJSonObject_region = new JSONObject(sWaterPool);

            JSONObject
                    objJSonObject_ol = objJSonObject_region.optJSONObject("data");

            ___.lb_img_url = objJSonObject_ol.optString("img_url", "");
            ___.lb_name = objJSonObject_ol.optString("name", "");
            // The own rank is read from "myrank", not "rank" as in the list methods.
            ___.lb_rank = objJSonObject_ol.optString("myrank", "");
            ___.lb_score = objJSonObject_ol.optString("total_poin", "");
            ___.lb_iduser = objJSonObject_ol.optString("id_user", "");

        }catch (Exception e){ }
        return ___;
    }

    /**
     * Compares ranks as strings, so "1" does not match "01". With duplicates the last matching
     * entry wins, because later matches overwrite earlier ones.
     */
    public static BoilerplateItemRv doLeaderboardGetRank(String sWaterPool, String rank) {


        BoilerplateItemRv ___ = new BoilerplateItemRv();
        try {
            if(   ParseApi.isS(sWaterPool)){

                JSONObject objJSonObject_region = new JSONObject(sWaterPool);

                JSONArray objJSONArray_ol = objJSonObject_region.optJSONArray("data");

                if (objJSONArray_ol == null) return ___;
                for (int i = 0; i < objJSONArray_ol.length(); i++) {

                    JSONObject
                        objJSonObject_ol = objJSONArray_ol.optJSONObject(i);

                    if( objJSonObject_ol.optString("rank", "") .equals    (  rank   )     ){
                        ___.lb_name = objJSonObject_ol.optString("name", "");
                        ___.lb_rank = objJSonObject_ol.optString("rank", "");
                        ___.lb_score = objJSonObject_ol.optString("total_poin", "");
                        ___.lb_iduser = objJSonObject_ol.optString("id_user", "");
                        ___.lb_img_url = objJSonObject_ol.optString("img_url", "");

                    }

                }


            }
        }catch (Exception e){ }
        return ___;
    }

    /**
     * A missing "d" object throws and leaves errorCode at its default.
     */
    public static BoilerplateResponse doGetErrorCode(final String sWaterPool) {
        final BoilerplateResponse result = BoilerplateResponse.init();

        try {
            JSONObject objJSonObject_region = new JSONObject(sWaterPool);
            JSONObject objJSonObject_d = objJSonObject_region.optJSONObject("d");

            cfgsdksimple.log(getClassName_()  +" doGetErrorCode JSONObject_d "+(objJSonObject_d)   );

            String ec = objJSonObject_d.optString("ec", "");
            cfgsdksimple.log(getClassName_() + " doGetErrorCode ec "+(ec)   );
            result.errorCode = ec;

        } catch (Exception e) {

        }
        return result;
    }

    public static void dataJSON(String in_JSON, final BoilerplateWebapi webapi_) {
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);
            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");
            cfgsdksimple.log("    dataJSON JSONObject_ " + JSONObject_);
            cfgsdksimple.log("    dataJSON JSONArray_ " + JSONArray_);
            // The array is turned back into text and parsed again by dataJSONArray. A missing
            // "data" array throws on toString and nothing is set.
            ParseApi.dataJSONArray(JSONArray_.toString(), webapi_, 0);

        } catch (Exception e) {

        }
    }

    public static void getSkuPrice(final String goods_code, final InterfaceCallbackSdkSKU InterfaceCallbackSdk_) {
    }

    /**
     * Returns 0 for invalid JSON or a missing "data" array.
     */
    public static int countPurchaseData(String in_JSON) {

        int g = 0;
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);

             g = JSONObject_.optJSONArray("data").length();

            return g;
        } catch (Exception e) {
            return g;
        }

    }

    public static void dataJSON_index(String in_JSON, final BoilerplateWebapi webapi_, int in_index) {
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);
            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");
            cfgsdksimple.log("    dataJSON JSONObject_ " + JSONObject_);
            cfgsdksimple.log("    dataJSON JSONArray_ " + JSONArray_);

            ParseApi.dataJSONArray(JSONArray_.toString(), webapi_, in_index);
        } catch (Exception e) {

        }
    }

    /**
     * An index out of range gives a null object, which throws before any field of the webapi is
     * assigned. It always returns "".
     */
    public static String dataJSONArray(String index_, final BoilerplateWebapi boilerplateWebapi, int index01) {
        try {
            JSONArray ol = new JSONArray(index_);

            JSONObject
                    JSONObject_ol = ol.optJSONObject(index01);

            String goods_code = JSONObject_ol.optString("goods_code", "");
            String code = JSONObject_ol.optString("code", "");

            String is_ads = JSONObject_ol.optString("is_ads", "");
            String id = JSONObject_ol.optString("id", "");

            boilerplateWebapi.purchaseGoodsCode = goods_code;
            boilerplateWebapi.purchaseVendor = code;
            boilerplateWebapi.purchaseIsAds = is_ads;
            boilerplateWebapi.vendorId = id;

            cfgsdksimple.log("    BoilerplateWebapi_.purchaseGoodsCode " + boilerplateWebapi.purchaseGoodsCode);
            cfgsdksimple.log("    BoilerplateWebapi_.purchaseVendor " + boilerplateWebapi.purchaseVendor);
            return "";
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * When parsing fails, the result is a length-1 array holding null, not an empty array. Callers
     * must null-check element 0.
     */
    public static BoilerplateResponseApi[] dataPurchaseJSONArray(String sWaterPool01) {
        BoilerplateResponseApi[] boilerplateResponseApi = new BoilerplateResponseApi[1];
        try {
            JSONObject JSONObject_ = new JSONObject(sWaterPool01);

            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");

            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray " + JSONArray_);
            // A missing "data" array throws here, before the array is resized.
            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray optJSONObject " + JSONArray_.optJSONObject(0));
            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray length " + JSONArray_.length());

            boilerplateResponseApi = new BoilerplateResponseApi[JSONArray_.length()];
            for (int i = 0; i < JSONArray_.length(); i++) {

                JSONObject boilerplateResponseApi_JSONObject = JSONArray_.optJSONObject(i);

                cfgsdksimple.log(i + " JSONObject_ dataPurchaseJSONArray ");

                boilerplateResponseApi[i] = new BoilerplateResponseApi();

                boilerplateResponseApi[i].raw = boilerplateResponseApi_JSONObject.toString();

                boilerplateResponseApi[i].purchaseCode = boilerplateResponseApi_JSONObject.optString("code", "");
                boilerplateResponseApi[i].purchaseName = boilerplateResponseApi_JSONObject.optString("name", "");
                boilerplateResponseApi[i].purchaseIconUrl = boilerplateResponseApi_JSONObject.optString("icon_url", "");

                boilerplateResponseApi[i].purchaseGoodsCode = boilerplateResponseApi_JSONObject.optString("goods_code", "");
                boilerplateResponseApi[i].purchaseIsAds = boilerplateResponseApi_JSONObject.optString("is_ads", "");


            }
        } catch (Exception e) {
        }
        return boilerplateResponseApi;
    }



    public static String getReferrence(String in_JSON) {


        try {
            JSONObject json = new JSONObject(in_JSON);
            String reference   = json.optString("reference","");

            return reference;
        } catch (Exception e) {
            return "";
        }

    }


    /**
     * The API URL, when the reply has one, is saved before the ads part is parsed, so a bad
     * "ads_probability" still leaves the URL stored. Both values must be integer strings;
     * Integer.valueOf throws on "" or decimals, and then no probability is set.
     */
    public static BoilerplateResponse doDeviceRegister(String in_JSON) {


        final BoilerplateResponse result = BoilerplateResponse.init();
        try {
            JSONObject json = new JSONObject(in_JSON);
            String api_url  = json.optString("api_url","");
            if (!api_url.isEmpty()) {
                config.setget_preference_str  (api_url   ,  config.getContext(),  config.set_id, "api9977d3url");
            }

            String ads_probability  = json.optString("ads_probability","");
            JSONObject jsonAds = new    JSONObject(ads_probability);

            String rewarded_video  = jsonAds.optString("rewarded_video");
            String interestial  = jsonAds.optString("interestial");

            cfgsdksimple.setAds_probability (  Integer.valueOf(rewarded_video)  , Integer.valueOf(interestial)   );

            return result;
        } catch (Exception e) {
            return result;
        }

    }

}
