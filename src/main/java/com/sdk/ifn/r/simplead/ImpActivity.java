/*
 * Contract for an activity host: it exposes its context, activity and root view, and offers
 * getJson, doInit and two entry points that take a BoilerplateUniversal.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface ImpActivity {

    Context getContext_();

    Activity getActivity_();

    void getJson();

    void init_mods(BoilerplateUniversal boilerplateUniversal_);

    void funcRemoteActivity(BoilerplateUniversal boilerplateUniversal_);

    void doInit();

    View getView_();
}
