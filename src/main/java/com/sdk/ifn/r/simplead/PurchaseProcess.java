/*
 * Starts a purchase for the goods code held in a BoilerplateWebapi. Each instance copies
 * config.mIsServiceConnected when it is built, and googlePayment uses that copy to decide whether
 * to go on. When googlePayment_checkStuck reports true, it runs googlePayment_checkStuck_solve and
 * shows a wait dialog. Otherwise it hands the request's callback to the shared config.
 */
package com.sdk.ifn.r.simplead;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PurchaseProcess implements  InterfaceConfigvalidator {

    public static cfgsdksimple config  = cfgsdksimple.cfgsdksimple_  ;

    public InterfaceCallbackSdk InterfaceCallbackSdk_ ;

    /**
     * The boolean is copied once, so later changes to config.mIsServiceConnected are not seen by
     * this instance.
     */
    public  PurchaseProcess(){ mIsServiceConnected = config.mIsServiceConnected;
    }


    public static  PurchaseProcess init() { return  new PurchaseProcess(); }

    @Override
    public   void Universal_validator() {

        // googlePayment needs a boilerplate to read, so it gets an empty one.
        init(); getClassName_();
        googlePayment(null,BoilerplateWebapi.init() );
        googlePayment_checkStuck(null);
        googlePayment_checkStuck_solve(null);


    }
    public static String getClassName_() {
        return "Sdk";
    }

     /**
      * Set only in the constructor; it decides which branch googlePayment takes.
      */
     boolean mIsServiceConnected ;

    public void googlePayment(Activity Activity_, final BoilerplateWebapi boilerplateWebapi) {

        // A null boilerplate throws here, before anything is logged, and the exception reaches the
        // caller because this method has no catch.
        final String sku = boilerplateWebapi.purchaseGoodsCode   ;

        InterfaceCallbackSdk_ = boilerplateWebapi.InterfaceCallbackSdk_;

        // This logs the current config value, which can differ from the instance's copy tested
        // below.
        config.log (" googlePayment(); "+config.mIsServiceConnected);
        config.log (" sku "+sku);

        if( mIsServiceConnected ){

            // googlePayment_checkStuck returns false here, so a connected instance goes to the
            // else branch.
            boolean b = googlePayment_checkStuck(  Activity_   );

            config.log ("googlePayment googlePayment_checkStuck b67 "+b);
            if ( b ) {
                config.log ("PurchaseProcess googlePayment googlePayment_checkStuck Gak Kepake BX2 "  );
                googlePayment_checkStuck_solve( Activity_ );
                config.log ("googlePayment googlePayment_checkStuck_solve "  );
                config.log ("googlePayment Wait some minutes, and please  try again"  );

                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_);
                builder.setMessage( config.getStringXML(R.string.wait_minutes123) )
                        .setCancelable(false)
                        .setNegativeButton(  "Ok" ,  new DialogInterface.OnClickListener() {   @Override public void onClick(   DialogInterface dialog,   int id) {
                            dialog.dismiss();
                        }   }  );
                AlertDialog alert = builder.create();
                alert.show();

            }else{

                // The callback is stored on the shared config, so a later purchase replaces the
                // one stored by an earlier purchase.
                config.InterfaceCallbackSdkPurchaseProcess=  InterfaceCallbackSdk_;


            }

        }else{
            config.log ("google_payment not connected");
        }

    }
    public boolean googlePayment_checkStuck(  Activity Activity_  ) {
        return false;

    }

    public void googlePayment_checkStuck_solve( Activity Activity_) {
    }
    public void googlePayment_consumeAsync(  Activity Activity_) {


    }


}
