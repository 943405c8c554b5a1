/*
 * Lets a login fragment reach its InterfaceCallbackDev and LoginListener.
 */
package com.sdk.ifn.r.simplead;

public interface ImpFragmentLogin {

    InterfaceCallbackDev getInterfaceCallbackDev_();

    LoginListener getLoginListener_();

}
