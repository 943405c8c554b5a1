/*
 * Mutable data for one list item: context and activity, response, raw and url strings, leaderboard
 * fields prefixed lb_ and profile fields prefixed p_. Every string starts as "" rather than null,
 * and init points self at the new object.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.content.Context;

public class BoilerplateItemRv implements InterfaceConfigvalidator {

    public Context Context_;
    public Activity Activity_;


    public String response = "";
    public String raw = "";
    public String url = "";

    public BoilerplateItemRv self;

    public static BoilerplateItemRv init()
    {

        BoilerplateItemRv o = new BoilerplateItemRv();

        // self refers to the same instance, not a copy.
        o.self = o;

        return o;
    }

    /**
     * Empty, so calling it checks and changes nothing.
     */
    @Override
    public void Universal_validator() {

    }


    public String lb_name="";
    public String lb_rank="";
    public String lb_score="";
    public String lb_img_url="";
    public String lb_iduser="";

    public String p_name="";
    public String p_profile="";
    public String p_gender="";
    public String p_phone="";
    public String p_bday="";
    public String p_email="";
    public String p_photo_url="";

}
