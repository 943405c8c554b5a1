/*
 * Keeps an activity and a JSON array; getData logs only when both are set, and otherwise returns
 * at once.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;

import org.json.JSONArray;

public class PurchaseUpdatedListenerJava  {


    public Activity Activity_ = null;
    public JSONArray JSONArray_ = null;

    /**
     * Each null field is checked in turn, and either one ends the call before the log.
     */
    public    void getData(){

        if( Activity_==null ){
            return;
        }


        if( JSONArray_==null ){
            return;
        }

        cfgsdksimple.log("PurchaseUpdatedListenerJava  ST " );

    }

}
