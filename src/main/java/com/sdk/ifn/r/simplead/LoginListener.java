/*
 * Reports a login result as an int code, a message and an Account.
 */
package com.sdk.ifn.r.simplead;

public interface LoginListener {

    void onLoginComplete(int loginResult, String loginMsg, Account account);

}
