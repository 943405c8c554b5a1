/*
 * One check method; BoilerplateItemRv implements it with an empty body.
 */
package com.sdk.ifn.r.simplead;

public interface InterfaceConfigvalidator {

    public void Universal_validator();

}
