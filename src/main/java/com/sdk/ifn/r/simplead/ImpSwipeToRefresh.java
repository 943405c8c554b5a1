/*
 * Show, hide and refresh loading, each given a BoilerplateSwipetorefresh.
 */
package com.sdk.ifn.r.simplead;

public interface ImpSwipeToRefresh {

    void loadshow(BoilerplateSwipetorefresh boilerplateSwipetorefresh_);

    void loadhide(BoilerplateSwipetorefresh boilerplateSwipetorefresh_);

    void loadrefresh(BoilerplateSwipetorefresh boilerplateSwipetorefresh_);
}
