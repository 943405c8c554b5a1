/*
 * Carries purchase codes and two listener slots. log forwards to cfgsdksimple.log.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateSDK {

    public BoilerplateSDK self;

    public String raw = "";

    public String code_array_purchase = "";

    public String goods_code = "";


    /**
     * There is no setter for this slot; code assigns the field directly.
     */
    public InterfaceCallbackSdk InterfaceCallbackSdk_adsSuccess = null;

    public InterfaceCallbackSdk InterfaceCallbackSdk_upltv = null;

    public void log(String str)
    {
        cfgsdksimple.log(str);
    }

    public static BoilerplateSDK init()
    {

        BoilerplateSDK o = new BoilerplateSDK();

        o.self = o;

        return o;
    }

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void initUpltvListener(InterfaceCallbackSdk InterfaceCallbackSdk_upltv_arg)
    {
        InterfaceCallbackSdk_upltv = InterfaceCallbackSdk_upltv_arg;
    }


}
