/*
 * Empty token object passed to ImpSwipeToRefresh methods; init only sets self.
 */
package com.sdk.ifn.r.simplead;

public class BoilerplateSwipetorefresh {

    public BoilerplateSwipetorefresh self;


    public static BoilerplateSwipetorefresh init()
    {
        BoilerplateSwipetorefresh o =new BoilerplateSwipetorefresh();

        o.self = o;

        return o;
    }

}
