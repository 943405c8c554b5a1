/*
 * Result object handed to InterfaceCallbackSdk listeners. Strings default to "" and isShowAds to
 * false. setRespose stores raw and returns this, so init().setRespose(x) builds a response in one
 * expression, as AsyncRncryptor does.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateResponse {

    public static final String ads_intersitial = "ads_intersitial";

    public static final String ads_rewardedvideo = "ads_rewardedvideo";

    public BoilerplateResponse self;

    public String errorCode = "";
    public String raw = "";
    public boolean isShowAds = false;
    public String responseCode = "";

    public String purchaseToken = "";
    public String purchaseDate = "";

    public String purchaseGoogleOrderId = "";


    public String adsType = "";


    public static BoilerplateResponse init()
    {
        BoilerplateResponse o =new BoilerplateResponse();

        o.self = o;

        return o;
    }

    /**
     * A null argument is stored as is and replaces the "" default.
     */
    public BoilerplateResponse setRespose(String raw)
    {
        this.raw = raw;

        return this;
    }

}
