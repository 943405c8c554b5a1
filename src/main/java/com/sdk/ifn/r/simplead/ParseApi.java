/*
 * Turns JSON reply strings from the server into SDK objects and calls on the shared config. Most
 * methods build a JSONObject from the reply and read fields with optString, so a missing key
 * becomes an empty string. Each parser catches every exception, so callers get default-filled
 * results or "" instead of an error. Several parsers first call isS, which needs a non-null
 * context from cfgsdksimple and an "s" field equal to "1"; without both, they leave their result
 * untouched. doLoginPlaynow and doDeviceRegister pass parsed values to config, while the purchase
 * helpers copy entries of a "data" array into BoilerplateWebapi or BoilerplateResponseApi objects.
 */
package com.sdk.ifn.r.simplead;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseApi implements InterfaceConfigvalidator {
    /**
     * The reference is read once, when the class initializes, and every static method here goes
     * through it.
     */
    public static cfgsdksimple config = cfgsdksimple.cfgsdksimple_;

    public static BoilerplateResponse doLoginPlaynow(String reply, boolean unused) {
        final BoilerplateResponse result = BoilerplateResponse.init();
        // isS is false when there is no context, so the raw reply is only passed on when the reply
        // is marked with s "1" and the later context check would also pass.
        if (isS(reply)) {
            config.setget_preference_str(reply, config.getContext(), config.set_id, "log254inRe345sult");
        }
        try {
            // Without a context the method returns before any parsing, with the result exactly as
            // init() made it.
            if (cfgsdksimple.getContext() == null) return result;

            String text = reply;

            // test switch that forces a malformed payload
            if (config.f_test_file_error) {
                text = "ep";
            }

            // A non-JSON text, including the forced test value, throws here and the catch returns
            // the result with none of the values below passed on.
            JSONObject root = new JSONObject(text);

            String id_user = root.optString("i", "");

            String token = root.optString("tk", "");
            String u = root.optString("u", "");

            String sk = root.optString("sk", "");

            String is_playnow = root.optString("pn", "");

            // The match is exact: only "1" passes, so a reply without "pn" or with "true" skips
            // all four calls. id_user is passed under two different keys.
            if (is_playnow.equals("1")) {
                config.setget_preference_str  (sk   ,  config.getContext(),    config.set_id, "playNow23432sk");
                config.setget_preference_str  (token   ,  config.getContext(),  config.set_id, "playNow23432Token");


                config.setget_preference_str  (id_user   ,  config.getContext(),  config.set_id, "play34555555543NowUserId");


                config.setget_preference_str  (id_user   ,  config.getContext(),  config.set_id, "us435er45Id");
             }

            cfgsdksimple.logu("parse "  +(id_user)   );

            cfgsdksimple.log("ParseApi doLoginPlaynow id_user "  +(id_user)   );
            // Only whether a token arrived is logged, never its value.
            cfgsdksimple.log("ParseApi doLoginPlaynow token "  + (token.isEmpty() ? "empty" : "received")  );
            cfgsdksimple.log("ParseApi doLoginPlaynow is_playnow "  + is_playnow  );

            // This runs whether or not pn was "1", so a reply without "i" still passes an empty
            // string here.
            cfgsdksimple.setget_preference_str (id_user, cfgsdksimple.getContext(), cfgsdksimple.set_id, "id7834user");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only when the reply parses and its "s" value reads as "1". optString turns a
     * numeric 1 into "1", so {"s":1} passes, while {"s":1.0} gives "1.0" and fails. A null
     * context, null reply or bad JSON gives false.
     */
    public static boolean isS(String reply) {
        try {
            if (cfgsdksimple.getContext() == null) return false;
            JSONObject root = new JSONObject(reply);
            String s = root.optString("s", "");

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
        // Both calls get null; the parse failures this causes are caught inside the methods, so
        // the check finishes without throwing.
        ParseApi.isS(null);
        ParseApi.doLoginPlaynow(null, false);
    }

    public static String getClassName_() {
        return "ParseApi";
    }

    /**
     * Returns the "em" field, or "" when it is missing or the reply does not parse.
     */
    public static String doErrorMessage(String reply) {
        try {
            JSONObject root = new JSONObject(reply);
            return root.optString("em", "");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * When isS fails, the returned object keeps whatever its constructor set; when isS passes,
     * each missing key sets its field to "".
     */
    public static BoilerplateItemRv doProfile(String reply) {
        BoilerplateItemRv result = new BoilerplateItemRv();
        try {
            if (ParseApi.isS(reply)) {

                JSONObject root = new JSONObject(reply);

                String p_name = root.optString("name", "");
                String p_email = root.optString("email", "");
                String p_phone = root.optString("phone", "");
                String p_gender = root.optString("gender", "");
                String p_bday = root.optString("birth_date", "");
                String p_photo_url = root.optString("photo_url", "");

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
     * Appends to the caller's list and returns that same list. If "data" has three entries and the
     * third is not an object, optJSONObject gives null and the read at the next step throws, so
     * two items stay appended.
     */
    public static List<BoilerplateItemRv> doLeaderboard(String reply, List<BoilerplateItemRv> aRet) {
        try {
            if (ParseApi.isS(reply)) {

                JSONObject root = new JSONObject(reply);

                JSONArray rows = root.optJSONArray("data");

                // A missing "data" key, or one that is not an array, returns the list unchanged.
                if (rows == null) return aRet;
                for (int i = 0; i < rows.length(); i++) {

                    JSONObject
                        row = rows.optJSONObject(i);

                    BoilerplateItemRv item = BoilerplateItemRv.init();

                    item.lb_name = row.optString("name", "");
                    item.lb_rank = row.optString("rank", "");
                    item.lb_score = row.optString("total_poin", "");
                    item.lb_iduser = row.optString("id_user", "");
                    item.lb_img_url = row.optString("img_url", "");


                    aRet.add(item);

                }


            }
        } catch (Exception e) {

        }
        return aRet;
    }

    /**
     * Unlike the other leaderboard parsers, this one does not call isS. It reads a single "data"
     * object and takes the rank from "myrank". A missing "data" makes row null, so the first read
     * throws and every field keeps its default.
     */
    public static BoilerplateItemRv doLeaderboardSelf(String reply) {
        BoilerplateItemRv item = new BoilerplateItemRv();
        try {
            JSONObject root = new JSONObject(reply);

            JSONObject
                    row = root.optJSONObject("data");

            item.lb_img_url = row.optString("img_url", "");
            item.lb_name = row.optString("name", "");
            item.lb_rank = row.optString("myrank", "");
            item.lb_score = row.optString("total_poin", "");
            item.lb_iduser = row.optString("id_user", "");

        }catch (Exception e){ }
        return item;
    }

    /**
     * The rank is compared as an exact string, so "02" does not match "2", and a null rank matches
     * nothing. The loop never breaks, so when two rows both have rank "2", the later row's values
     * are the ones returned.
     */
    public static BoilerplateItemRv doLeaderboardGetRank(String reply, String rank) {


        BoilerplateItemRv item = new BoilerplateItemRv();
        try {
            if(   ParseApi.isS(reply)){

                JSONObject root = new JSONObject(reply);

                JSONArray rows = root.optJSONArray("data");

                if (rows == null) return item;
                for (int i = 0; i < rows.length(); i++) {

                    JSONObject
                        row = rows.optJSONObject(i);

                    // A row that is not an object is null here and throws, which ends the scan but
                    // keeps any match already copied.
                    if( row.optString("rank", "") .equals    (  rank   )     ){
                        item.lb_name = row.optString("name", "");
                        item.lb_rank = row.optString("rank", "");
                        item.lb_score = row.optString("total_poin", "");
                        item.lb_iduser = row.optString("id_user", "");
                        item.lb_img_url = row.optString("img_url", "");

                    }

                }


            }
        }catch (Exception e){ }
        return item;
    }

    /**
     * The code sits in the nested "d" object; without "d", the call on the null object throws and
     * errorCode stays as init() set it.
     */
    public static BoilerplateResponse doGetErrorCode(final String reply) {
        final BoilerplateResponse result = BoilerplateResponse.init();

        try {
            JSONObject root = new JSONObject(reply);
            JSONObject objJSonObject_d = root.optJSONObject("d");

            cfgsdksimple.log(getClassName_()  +" doGetErrorCode JSONObject_d "+(objJSonObject_d)   );

            String ec = objJSonObject_d.optString("ec", "");
            cfgsdksimple.log(getClassName_() + " doGetErrorCode ec "+(ec)   );
            result.errorCode = ec;

        } catch (Exception e) {

        }
        return result;
    }

    public static void dataJSON(String in_JSON, final BoilerplateWebapi boilerplateWebapi) {
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);
            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");
            cfgsdksimple.log("    dataJSON JSONObject_ " + JSONObject_);
            cfgsdksimple.log("    dataJSON JSONArray_ " + JSONArray_);
            // The array is turned back into text and parsed again by dataJSONArray, always at
            // index 0. A missing "data" makes toString throw, and the boilerplate is left
            // unchanged.
            ParseApi.dataJSONArray(JSONArray_.toString(), boilerplateWebapi, 0);

        } catch (Exception e) {

        }
    }

    public static void getSkuPrice(final String goods_code, final InterfaceCallbackSdkSKU InterfaceCallbackSdk_) {
    }

    /**
     * Returns the size of the "data" array; unparsable text or a missing "data" both give 0
     * through the catch.
     */
    public static int countPurchaseData(String in_JSON) {

        int count = 0;
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);

             count = JSONObject_.optJSONArray("data").length();

            return count;
        } catch (Exception e) {
            return count;
        }

    }

    public static void dataJSON_index(String in_JSON, final BoilerplateWebapi boilerplateWebapi, int in_index) {
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);
            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");
            cfgsdksimple.log("    dataJSON JSONObject_ " + JSONObject_);
            cfgsdksimple.log("    dataJSON JSONArray_ " + JSONArray_);

            // Same as dataJSON except that the caller picks which entry of "data" is read.
            ParseApi.dataJSONArray(JSONArray_.toString(), boilerplateWebapi, in_index);
        } catch (Exception e) {

        }
    }

    /**
     * The return value is always ""; the results travel only through the boilerplate fields. An
     * index outside the array gives a null vendor, the first read throws, and nothing is written.
     */
    public static String dataJSONArray(String json, final BoilerplateWebapi boilerplateWebapi, int index) {
        try {
            JSONArray array = new JSONArray(json);

            JSONObject
                    vendor = array.optJSONObject(index);

            String goods_code = vendor.optString("goods_code", "");
            String code = vendor.optString("code", "");

            String is_ads = vendor.optString("is_ads", "");
            String id = vendor.optString("id", "");

            // All four values are read before any field is written, so the boilerplate gets either
            // all of them or none.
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
     * Until the next step replaces it, the result is a one-slot array holding null, so a reply
     * that does not parse, or has no "data" (the log that follows then throws), comes back as
     * [null].
     */
    public static BoilerplateResponseApi[] dataPurchaseJSONArray(String in_JSON) {
        BoilerplateResponseApi[] boilerplateResponseApi = new BoilerplateResponseApi[1];
        try {
            JSONObject JSONObject_ = new JSONObject(in_JSON);

            JSONArray JSONArray_ = JSONObject_.optJSONArray("data");

            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray " + JSONArray_);
            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray optJSONObject " + JSONArray_.optJSONObject(0));
            cfgsdksimple.log("JSONArray_ dataPurchaseJSONArray length " + JSONArray_.length());

            // From here the length matches "data", and an empty array gives length 0. If entry i
            // is not an object, the toString at the next assignment throws and leaves slot i and
            // all later slots null.
            boilerplateResponseApi = new BoilerplateResponseApi[JSONArray_.length()];
            for (int i = 0; i < JSONArray_.length(); i++) {

                JSONObject boilerplateResponseApi_JSONObject = JSONArray_.optJSONObject(i);

                cfgsdksimple.log(i + " JSONObject_ dataPurchaseJSONArray ");

                boilerplateResponseApi[i] = new BoilerplateResponseApi();

                // raw keeps the whole entry as JSON text, including keys not copied into named
                // fields.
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



    /**
     * Returns the "reference" field, or "" when it is missing or the text does not parse.
     */
    public static String getReferrence(String in_JSON) {


        try {
            JSONObject json = new JSONObject(in_JSON);
            return json.optString("reference","");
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


        // result is returned as init() made it on both paths; the method acts only through the
        // calls it makes.
        final BoilerplateResponse result = BoilerplateResponse.init();
        try {
            JSONObject json = new JSONObject(in_JSON);
            String api_url  = json.optString("api_url","");
            if (!api_url.isEmpty()) {
                config.setget_preference_str  (api_url   ,  config.getContext(),  config.set_id, "api9977d3url");
            }

            String ads_probability  = json.optString("ads_probability","");
            // optString on a nested object returns that object's JSON text, so "ads_probability"
            // works whether it arrives as an object or as a string holding JSON. When it is
            // missing, "" fails to parse and no probability is set.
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
