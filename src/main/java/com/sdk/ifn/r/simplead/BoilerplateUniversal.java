/*
 * Parameter bag shared by callers. AsyncRncryptor reads flag, password, str and
 * InterfaceCallbackSdk_, and ImpActivity's init_mods and funcRemoteActivity take it as input.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateUniversal {

    public BoilerplateUniversal self;

    public String raw="";
    public boolean isLoopRn = false;

    /**
     * AsyncRncryptor decrypts only when this is exactly "decrypt" and encrypts otherwise.
     */
    public String flag="";
    public String password="";
    public String str="";

    public String url="";
    public boolean isLoadingStop=false;


    /**
     * The caller's listener, which AsyncRncryptor tells the result.
     */
    public InterfaceCallbackSdk InterfaceCallbackSdk_;

    public static BoilerplateUniversal init()
    {
        BoilerplateUniversal o =new BoilerplateUniversal();

        o.self = o;

        return o;
    }

}
