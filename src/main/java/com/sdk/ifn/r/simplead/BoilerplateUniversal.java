package com.sdk.ifn.r.simplead;

/**
 * Request holder for AsyncRncryptor: flag chooses decrypt or encrypt, and str and password are its
 * inputs.
 */
public class BoilerplateUniversal {

    public BoilerplateUniversal self;

    public String raw="";
    public boolean isLoopRn = false;

    public String flag="";
    public String password="";
    public String str="";

    public String url="";
    public boolean isLoadingStop=false;


    /**
     * Package-private so AsyncRncryptor can read the listener; it stays null unless set in this
     * package.
     */
    InterfaceCallbackSdk InterfaceCallbackSdk_;

    public static BoilerplateUniversal init()
    {
        BoilerplateUniversal o =new BoilerplateUniversal();

        o.self = o;

        return o;
    }

}
