/*
 * Store listing fields for one item, each kept as a string that defaults to "", including the
 * amount, cycle and period values. Callers must parse these before doing arithmetic. init sets
 * self. It is the type passed to InterfaceCallbackSdkSKU.onSuccessSdk.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateSku {

    public BoilerplateSku self;

    public String Description = "";
    public String FreeTrialPeriod = "";
    public String IntroductoryPrice = "";
    public String IntroductoryPriceAmountMicros = "";
    public String IntroductoryPriceCycles = "";
    public String IntroductoryPricePeriod = "";
    public String Price = "";
    public String PriceAmountMicros = "";
    public String PriceCurrencyCode = "";
    public String Sku = "";
    public String SubscriptionPeriod = "";
    public String Title = "";
    public String Type = "";

    public String raw = "";

    public static BoilerplateSku init()
    {
        BoilerplateSku o =new BoilerplateSku();

        o.self = o;

        return o;
    }

}
