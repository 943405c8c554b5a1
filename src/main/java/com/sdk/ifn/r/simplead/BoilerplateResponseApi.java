/*
 * Purchase item details, all held as strings including purchaseIsAds, so callers parse them before
 * use. init sets self, and setRespose stores raw and returns this for chaining.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateResponseApi {

    public BoilerplateResponseApi self;

    public String raw = "";

    public String purchaseId = "";
    public String purchaseCode = "";
    public String purchaseName = "";
    public String purchaseIconUrl = "";
    public String purchaseGoodsCode = "";
    public String purchaseIsAds = "";

    public static BoilerplateResponseApi init()
    {
        BoilerplateResponseApi o =new BoilerplateResponseApi();

        o.self = o;

        return o;
    }

    public BoilerplateResponseApi setRespose(String raw)
    {
        this.raw = raw;

        return this;
    }

}
